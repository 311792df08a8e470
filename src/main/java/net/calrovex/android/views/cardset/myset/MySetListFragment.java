/*
 * Builds a paged list of card sets for the current user or another member, headed by a push-quiz
 * section and any entry tests. Loading runs as a chain: fetchPushQuizCardSet's callback calls
 * fetchEntryTests, whose callback calls fetchCardSet(0). Later pages load as the list is scrolled
 * to its end. Each step appends rows to dataList, the same list the adapter holds, and then
 * notifies the adapter. loadingFlag is the shared guard that stops overlapping requests.
 * Pull-to-refresh clears the list and restarts the chain.
 */
package net.calrovex.android.views.cardset.myset;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.myset.MySetClassTestLogic;
import net.calrovex.android.logic.myset.MySetListLogic;
import net.calrovex.android.logic.myset.model.MySetClassTestLogicModel.MySetClassTestLogicModelCallback;
import net.calrovex.android.logic.myset.model.MySetListLogicModel.MySetListLogicModelCallback;
import net.calrovex.android.logic.myset.model.MySetModel;
import net.calrovex.android.logic.settings.AccountSettingsLogic;
import net.calrovex.android.logic.settings.AccountSettingsSelectLogicModel.LogicModelCallback;
import net.calrovex.android.logic.settings.model.AccountModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.cardset.detail.CardSetDetailFragmentCallback;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.cardset.myset.adapter.MySetListAdapter;
import net.calrovex.android.views.cardset.myset.adapter.MySetListAdapter.MySetListRow;
import net.calrovex.android.views.cardset.myset.adapter.MySetListAdapter.MySetListRow.RowType;
import net.calrovex.android.views.classroom.ClassRoomOfficialTestDetailFragment;
import net.calrovex.android.views.settings.PushQuizSettingsFragment;

public class MySetListFragment extends Fragment implements CardSetDetailFragmentCallback {

  /**
   * Tag set on the footer view, so that visibleFooter can find the footer with findViewWithTag and
   * avoid adding it twice.
   */
  private static final int FOOTER_VIEW_TAG = 1;
  private GZListPagerView footerView;
  /**
   * Stays -1 when the fragment is created without arguments, and this value is passed unchanged to
   * selectMySet.
   */
  private Long memberId = -1L;
  /**
   * Page number reported by the last card-set callback; onScroll requests currentPageNo + 1.
   */
  Integer currentPageNo;
  Boolean existsNextPage;
  /**
   * True while any of the three requests is in flight. Each callback clears it before starting the
   * next step, so the chain is not blocked by its own guard.
   */
  boolean loadingFlag;
  private TextView headerTextView;
  TextView nocontentsMessage;
  /**
   * The adapter is given this same instance, so rows appear only after an add or clear here is
   * followed by notifyDataSetChanged.
   */
  ArrayList<MySetListAdapter.MySetListRow> dataList;

  /**
   * A null memberId sets no arguments, so memberId keeps its default and onCreateView skips the
   * bundle branch.
   */
  public static MySetListFragment newInstance(Long memberId) {
    MySetListFragment fragment = new MySetListFragment();
    if (memberId != null) {
      Bundle bundle = new Bundle();
      bundle.putLong("memberId", memberId);
      fragment.setArguments(bundle);
    }
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Resets paging state each time the fragment is created; the first card-set request is page 0.
    currentPageNo = 0;
    existsNextPage = false;
    loadingFlag = false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.zk_mycard_activity, container, false);

    Bundle bundle = getArguments();
    if (bundle != null) { // 他のメンバのマイセット

      // Read only when arguments exist, and newInstance puts the key whenever it creates them.
      Long memberId = bundle.getLong("memberId");
      this.memberId = memberId;
    }
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    dataList = new ArrayList<MySetListAdapter.MySetListRow>();

    headerTextView = (TextView) getView().findViewById(R.id.text_label_header);

    headerTextView.setText(R.string.text_myset_label);

    nocontentsMessage = (TextView) getView().findViewById(R.id.text_nocontents_message);

    PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) getView().findViewById(
        R.id.pull_refresh_list);

    // The footer is added before the adapter is set, so the list wraps the adapter. The callbacks
    // unwrap it through WrapperListAdapter to reach MySetListAdapter.
    footerView = new GZListPagerView(getActivity(), null);
    ListView listView = pullToRefreshListView.getRefreshableView();
    listView.addFooterView(footerView, null, false);
    footerView.setTag(FOOTER_VIEW_TAG);

    pullToRefreshListView.setOnScrollListener(scrollListener);

    // A pull gesture clears the list and reloads it from the first step.
    pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshListView();
      }
    });

    pullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row carries its own click listener, so the listener used depends on how the row was
        // built.
        MySetListRow mySetListRow = (MySetListRow) ((ListView) parent).getItemAtPosition(position);
        mySetListRow.onItemClickListener.onItemClick(parent, view, position, id);
      }


    });

    pullToRefreshListView.setAdapter(new MySetListAdapter(getActivity(), 0, dataList));
    // Starts the push-quiz, entry-test, card-set loading chain.
    fetchPushQuizCardSet();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (doCancelAsyncTask()) {
      GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
    }
    // Cleared so that a recreated view can start the chain again even if a request was still
    // pending.
    loadingFlag = false;
  }

  private OnScrollListener scrollListener = new OnScrollListener() {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
        int totalItemCount) {

      if (loadingFlag) {
        return;
      }
      if (totalItemCount == 0) {
        return;
      }

      if (!existsNextPage) {
        return;
      }

      // Loads the next page once the last item is visible. For example, first 10, visible 5 and
      // total 15 gives 15 == 10 + 5, so page currentPageNo + 1 is requested. The earlier checks
      // skip this while loading, on an empty list, or when the server reported no further page.
      if (totalItemCount == firstVisibleItem + visibleItemCount && isReachable()) {
        fetchCardSet(currentPageNo + 1);
      }
    }
  };

  @Override
  public void cardSetDeleted() {
    dataList = null;
  }

  private boolean doCancelAsyncTask() {
    return false;
  }

  /**
   * First step of the chain. With no network it shows an error and stops, so no later step runs.
   */
  protected void fetchPushQuizCardSet() {
    if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
      GZAlertDialogUtil.createNoNetworkErrorMessage(this.getActivity()).show();
      return;
    }

    if (loadingFlag) {
      return;
    }

    loadingFlag = true;
    AccountSettingsLogic accountSettingsLogic = new AccountSettingsLogic();
    accountSettingsLogic.selectAccountInfo(this, new LogicModelCallback() {

      @Override
      public void showCallback(AccountModel accountModel) {
        // Must be cleared before fetchEntryTests runs, because that method returns early while
        // loadingFlag is true.
        loadingFlag = false;

        PullToRefreshListView pullToRefreshListView =
            (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);

        pullToRefreshListView.onRefreshComplete();

        // プッシュクイズの設定
        dataList.add(new MySetListRow(getString(R.string.text_push_quiz_title),
            RowType.SECTION_PUSH_QUIZ, new OnSettingsButtonClickListener()));
        // Any missing link in the account model yields the PUSH_QUIZ_EMPTY row instead. Clicking
        // that row opens the push-quiz settings.
        if ((accountModel != null) && (accountModel.pushQuizSettingModel != null)
            && (accountModel.pushQuizSettingModel.contentModel != null)) {
          dataList.add(new MySetListRow(RowType.PUSH_QUIZ,
              accountModel.pushQuizSettingModel.contentModel, new OnMySetItemClickListener()));
        } else {
          dataList.add(new MySetListRow(RowType.PUSH_QUIZ_EMPTY, new OnMySetItemClickListener()));
        }

        // Once footer views exist, the list wraps the adapter, so the real adapter is reached
        // through getWrappedAdapter.
        MySetListAdapter mySetListAdapter =
            (MySetListAdapter) ((WrapperListAdapter) (pullToRefreshListView.getRefreshableView()
                .getAdapter())).getWrappedAdapter();
        mySetListAdapter.notifyDataSetChanged();
        fetchEntryTests();
      }


    });
  }

  /**
   * エントリー中のテストをサーバから取得する
   */
  protected void fetchEntryTests() {
    if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
      GZAlertDialogUtil.createNoNetworkErrorMessage(this.getActivity()).show();
      return;
    }

    if (loadingFlag) {
      return;
    }

    loadingFlag = true;
    MySetClassTestLogic mySetLogic = new MySetClassTestLogic();
    mySetLogic.selectEntryTests(this, new MySetClassTestLogicModelCallback() {

      @Override
      public void showCallback(ArrayList<ClassTestModel> classTestModels) {
        // Cleared first so that fetchCardSet(0) at the end of this callback is not blocked.
        loadingFlag = false;

        PullToRefreshListView pullToRefreshListView =
            (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
        // The entry-test section header and its rows are added only when at least one test came
        // back. Otherwise nothing is added for this section.
        if ((classTestModels != null) && (classTestModels.size() > 0)) {
          dataList.add(new MySetListRow(getString(R.string.text_class_test_list_title),
              RowType.SECTION_ENTRY_TEST));
          for (ClassTestModel classTestModel : classTestModels) {
            dataList.add(new MySetListRow(RowType.ENTRY_TEST, classTestModel,
                new OnMySetItemClickListener()));
          }
        }
        MySetListAdapter mySetListAdapter =
            (MySetListAdapter) ((WrapperListAdapter) (pullToRefreshListView.getRefreshableView()
                .getAdapter())).getWrappedAdapter();
        mySetListAdapter.notifyDataSetChanged();

        fetchCardSet(0);
      }

    });
  }

  /**
   * マイセットのカード情報をサーバから取得する
   * 
   * @param pageNo 取得するページ番号
   */
  final void fetchCardSet(Integer pageNo) {
    if (!isReachable()) {
      GZAlertDialogUtil.createNoNetworkErrorMessage(this.getActivity()).show();
      return;
    }

    // The footer is restored for a first-page load before the loading guard is checked, so a
    // reload shows it again after an earlier last page removed it.
    if (pageNo == 0) {
      visibleFooter();
    }
    if (loadingFlag) {
      return;
    }

    loadingFlag = true;
    MySetListLogic mySetLogic = new MySetListLogic();
    // Passes memberId as stored, either from the arguments or the -1 default, along with the
    // requested page.
    mySetLogic.selectMySet(this, "myset", memberId, pageNo, new MySetListLogicModelCallback() {

      @Override
      public void showCallback(ArrayList<MySetModel> mySetModels, Integer pageNo,
          Boolean existsNextPage) {
        loadingFlag = false;
        // Paging state comes from the callback's values, not from the page that was requested.
        currentPageNo = pageNo;
        MySetListFragment.this.existsNextPage = existsNextPage;

        // A null result only hides the footer. No rows change, and the refresh indicator is not
        // completed here.
        if (mySetModels == null) {
          invisibleFooter();
          return;
        }
        if (!existsNextPage) {
          invisibleFooter();
        }

        // The my-set section header is added only when the callback reports page 1, so later pages
        // append rows without a header.
        if (pageNo == 1) {
          dataList.add(new MySetListRow(getString(R.string.text_myset_tab), RowType.SECTION_MYSET));
        }

        for (MySetModel mySetModel : mySetModels) {
          dataList.add(new MySetListRow(RowType.MYSET, mySetModel.contentModel,
              new OnMySetItemClickListener()));
        }

        // Emptiness is judged on the whole list, push-quiz and entry-test rows included, not just
        // this page.
        if (dataList.size() == 0) {
          nocontentsMessage.setVisibility(View.VISIBLE);
        } else {
          nocontentsMessage.setVisibility(View.GONE);
        }

        PullToRefreshListView pullToRefreshListView =
            (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
        pullToRefreshListView.onRefreshComplete();

        MySetListAdapter mySetListAdapter =
            (MySetListAdapter) ((WrapperListAdapter) (pullToRefreshListView.getRefreshableView()
                .getAdapter())).getWrappedAdapter();
        // Shows the header layout while the list holds fewer than 5 rows, counting section rows.
        // For example, 2 push-quiz rows plus 1 section plus 1 set gives 4, so the header is shown;
        // at 5 or more it is hidden.
        if (dataList.size() < 5) {
          visibleHeader();
        } else {
          invisibleHeader();
        }
        mySetListAdapter.notifyDataSetChanged();
      }

    });
  }

  private boolean isReachable() {
    return GZReachabilityManager.sharedManager().isReachable(getActivity());
  }

  final void visibleHeader() {
    ViewGroup headerViewGroup = (ViewGroup) getView().findViewById(R.id.layout_my_card_header);
    headerViewGroup.setVisibility(View.VISIBLE);
  }

  final void invisibleHeader() {
    ViewGroup headerViewGroup = (ViewGroup) getView().findViewById(R.id.layout_my_card_header);
    headerViewGroup.setVisibility(View.GONE);
  }

  private void visibleFooter() {
    PullToRefreshListView pullToRefreshListView =
        (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
    // Re-adds the footer only when no view with the tag is found, because addFooterView would
    // otherwise add it a second time.
    if (pullToRefreshListView.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG) == null) {
      pullToRefreshListView.getRefreshableView().addFooterView(footerView, null, false);
    }
  }

  final void invisibleFooter() {
    PullToRefreshListView pullToRefreshListView =
        (PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list);
    pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
  }

  /**
   * 一覧データの更新
   */
  final void refreshListView() {
    // Ends the pull indicator before returning, so it does not keep spinning when offline. The
    // list is left as it was.
    if (!isReachable()) {
      ((PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list)).onRefreshComplete();
      GZAlertDialogUtil.createNoNetworkErrorMessage(this.getActivity()).show();
      return;
    }
    // The list is cleared and the adapter notified before refetching, so the new pages start from
    // an empty list.
    dataList.clear();
    ((MySetListAdapter) ((WrapperListAdapter) ((PullToRefreshListView) getView().findViewById(
        R.id.pull_refresh_list)).getRefreshableView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
    fetchPushQuizCardSet();
  }

  /**
   * Attached to the push-quiz section row and opens the push-quiz settings screen. It acts only
   * when GZClickEventUtil.isClickEvent returns true.
   */
  class OnSettingsButtonClickListener implements OnClickListener {
    @Override
    public void onClick(View v) {
      if (GZClickEventUtil.isClickEvent()) {
        GZBaseActivity activity = (GZBaseActivity) getActivity();
        activity.pushContent(new PushQuizSettingsFragment());
      }
    }
  }

  class OnMySetItemClickListener implements OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (!GZClickEventUtil.isClickEvent()) {
        return;
      }
      MySetListRow mySetListRow = (MySetListRow) ((ListView) parent).getItemAtPosition(position);

      // Chooses the screen by row type: PUSH_QUIZ_EMPTY opens settings, and ENTRY_TEST opens the
      // test detail by classTestId.
      if (mySetListRow.rowType == RowType.PUSH_QUIZ_EMPTY) {
        GZBaseActivity activity = (GZBaseActivity) getActivity();
        activity.pushContent(new PushQuizSettingsFragment());
      } else if (mySetListRow.rowType == RowType.ENTRY_TEST) {
        ClassRoomOfficialTestDetailFragment fragment =
            ClassRoomOfficialTestDetailFragment.newInstance(mySetListRow.classTestModel.classTestId);
        GZBaseActivity activity = (GZBaseActivity) getActivity();
        activity.pushContent(fragment);
      } else {
        // All other rows reaching here, PUSH_QUIZ and MYSET, open the card-set detail by
        // contentModel.cardSetId. This fragment is registered as the detail's callback so it
        // receives cardSetDeleted.
        RenewalCardSetDetailFragment renewalCardSetDetailFragment =
            RenewalCardSetDetailFragment.newInstance(mySetListRow.contentModel.cardSetId);
        renewalCardSetDetailFragment.setCallback(MySetListFragment.this);

        GZBaseActivity activity = (GZBaseActivity) getActivity();
        activity.pushContent(renewalCardSetDetailFragment);
      }
    }
  }
}
