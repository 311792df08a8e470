/*
 * Lists the card sets of one class room in a pull-to-refresh list with check boxes, so the user
 * can pick contents for a test. Pages come from ClassRoomLogic.fetchPagingContents. Each success
 * appends the page's content models to dataList, which backs the adapter, and parseResult updates
 * currentPageNo and existsNextPage. The scroll listener requests page currentPageNo+1 once the
 * last row is visible, and fetch sends nothing while loadingFlag is set. The save menu item copies
 * the checked rows into the shared ClassRoomCreateTestInfo and pops the screen.
 */
package net.calrovex.android.views.classroom.view;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.classroom.ClassRoomLogic;
import net.calrovex.android.logic.classroom.model.ClassContentsModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.classroom.edit.adapter.ClassRoomTestContentsAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassRoomTestSelectContentsFragment extends Fragment {

    /**
     * Set as the footer's tag so visibleFooter can check, with findViewWithTag, whether the footer
     * is still attached.
     */
    private final static int FOOTER_VIEW_TAG = 1;

    /**
     * Paging footer shown under the rows; it is removed when the server reports no next page and
     * re-added when a fetch starts again at page 0.
     */
    private GZListPagerView footerView;

    /**
     * Read from the arguments in onCreateView and sent with every page request.
     */
    private Long classRoomId;

    /**
     * Backing list handed to the adapter; since it outlives the view, onActivityCreated fetches
     * only while it is still null.
     */
    ArrayList<ContentModel> dataList;

    /**
     * Page number reported by the last parsed response; a scroll to the bottom requests this
     * number plus one.
     */
    Integer currentPageNo;
    /**
     * Parsed from the response's "existsNextPage" string; false hides the footer and stops scroll
     * paging.
     */
    Boolean existsNextPage;
    /**
     * True from the moment fetch sends a request until either callback runs.
     */
    Boolean loadingFlag;

    /**
     * The id is stored under "classRoomId"; putLong takes a primitive long, so a null id throws
     * NullPointerException on unboxing.
     */
    public static ClassRoomTestSelectContentsFragment newInstance(Long classRoomId) {
        ClassRoomTestSelectContentsFragment fragment = new ClassRoomTestSelectContentsFragment();
        Bundle args = new Bundle();
        args.putLong("classRoomId", classRoomId);
        fragment.setArguments(args);
        return fragment;
    }

    public ClassRoomTestSelectContentsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paging state starts over each time the fragment is created.
        currentPageNo = 0;
        existsNextPage = false;
        loadingFlag = false;
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_class_test_select_contents, container, false);
        Bundle args = this.getArguments();
        if (args != null) {
            // getLong yields 0 when the key is absent.
            classRoomId = args.getLong("classRoomId");
        }
        GZGAIManager.sendAppView(GZGAIManager.Screen.ADD_CONTENTS);
        this.getActivity().setTitle(getString(R.string.heading_cardset_list));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean firstFetchFlag = false;
        // dataList is null only on first creation; when the view is rebuilt, the old rows are
        // reused and no request is sent.
        if (dataList == null) {
            dataList = new ArrayList<ContentModel>();
            firstFetchFlag = true;
        }

        final PullToRefreshListView listView = (PullToRefreshListView) this.getView().findViewById(R.id.classRoomContentsList);
        footerView = new GZListPagerView(getActivity(), null);
        // Once a footer is attached, ListView.getAdapter returns a wrapping adapter, which is why
        // adapter access elsewhere unwraps through WrapperListAdapter.
        listView.getRefreshableView().addFooterView(footerView, null, false);
        footerView.setTag(FOOTER_VIEW_TAG);

        listView.setOnScrollListener(scrollListener);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 最新から取得
                // Offline or while a page loads, fetch sends nothing, so the rows are kept and the
                // refresh ends.
                if (GZReachabilityManager.sharedManager().isReachable(getActivity()) && !loadingFlag) {
                    // Rows are cleared before fetch(0) so that the first page does not get
                    // appended after the old rows.
                    dataList.clear();
                    ((ClassRoomTestContentsAdapter) ((WrapperListAdapter) refreshView.getRefreshableView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                } else {
                    refreshView.onRefreshComplete();
                }
                fetch(0);
            }
        });

        // Multiple-choice mode makes the ListView track checked positions, which
        // selectedCardSetArray reads on save.
        listView.getRefreshableView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        // Keeps focusable children inside a row from taking focus, so a tap toggles the row's
        // check state.
        listView.getRefreshableView().setItemsCanFocus(false);
        listView.setAdapter(new ClassRoomTestContentsAdapter(this.getActivity(), 0, dataList));

        if (firstFetchFlag) {
            fetch(0);
        } else {
            // The footer was just re-added above, so on a rebuilt view it has to be removed again
            // when no next page exists.
            if(!existsNextPage) {
                invisibleFooter();
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)   {
        // Uses the activity's inflater rather than the one passed in.
        this.getActivity().getMenuInflater().inflate(R.menu.menu_section_list , menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem pushSaveItem = menu.findItem(R.id.option_save_checked_sections);
        View view = this.getView();
        if(view != null) {
            ViewFlipper viewFlipper = (ViewFlipper) view.findViewById(R.id.flipper);
            // The flipper holds the list and the empty-text view; save is shown only while the
            // list is the current child. When there is no view, the item's visibility stays as it
            // was.
            if(viewFlipper != null && viewFlipper.getCurrentView().getId() == R.id.classRoomContentsList) {
                pushSaveItem.setVisible(true);
            } else {
                pushSaveItem.setVisible(false);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case R.id.option_save_checked_sections:
                pushedSave();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cardセットの一覧取得呼び出しがあるのでキャンセル
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        //ダイアログを消す
        ((GZBaseActivity)this.getActivity()).dismissProgressDialog();
    }

    /**
     * Requests one page and appends its rows. For example, after a response with currentPageNo 2
     * and existsNextPage "true", reaching the bottom calls fetch(3).
     */
    protected void fetch(Integer page) {
        // With no network, an alert is shown, the refresh indicator is ended and loadingFlag is
        // left unchanged.
        if(!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            ((PullToRefreshListView)getView().findViewById(R.id.classRoomContentsList)).onRefreshComplete();
            return;
        }
        // A restart at page 0 brings back a footer that an earlier last page removed.
        if(page == 0) {
            visibleFooter();
        }

        // While a request is in flight the call is dropped; only the footer step above has run.
        if(!loadingFlag) {
            loadingFlag = true;

            // The progress dialog stays up until one of the two callbacks dismisses it.
            final MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.showProgressDialog();
            ClassRoomLogic logic = new ClassRoomLogic();
            logic.fetchPagingContents(this,
                    "cardsets",
                    classRoomId,
                    page,
                    new GZDataAccessBaseModel.Callback() {
                        @Override
                        public void apiAccessSuccessCallback(GZJsonResultModel result) {
                            GZLog.d("apiAccessSuccessCallback");
                            loadingFlag = false;
                            // parseResult returns null when the result has no resultMap or no
                            // "beans" array; in that case the rows and paging fields stay
                            // unchanged.
                            ArrayList<ClassContentsModel> results = parseResult(result);
                            if(results == null) {
                                invisibleFooter();
                                ((PullToRefreshListView)getView().findViewById(R.id.classRoomContentsList)).onRefreshComplete();
                                mainActivity.dismissProgressDialog();
                            } else {
                                // existsNextPage has just been updated by parseResult for this
                                // response.
                                if(!existsNextPage) {
                                    invisibleFooter();
                                }
                                for (ClassContentsModel classContentsModel: results) {
                                    // Only the nested content model of each class content is kept
                                    // for the list.
                                    dataList.add(classContentsModel.contentModel);
                                }
                                //一覧更新
                                PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.classRoomContentsList);
                                listView.onRefreshComplete();
                                ClassRoomTestContentsAdapter myAdapter = (ClassRoomTestContentsAdapter) ((WrapperListAdapter)listView.getRefreshableView().getAdapter()).getWrappedAdapter();
                                myAdapter.notifyDataSetChanged();
                                mainActivity.dismissProgressDialog();
                            }
                        }

                        @Override
                        public void apiAccessFailedCallback(GZJsonResultModel result) {
                            GZLog.d("apiAccessFailedCallback");
                            loadingFlag = false;
                            ((PullToRefreshListView)getView().findViewById(R.id.classRoomContentsList)).onRefreshComplete();
                            mainActivity.dismissProgressDialog();
                            //エラー
                            if(!TextUtils.isEmpty(result.message)){
                                GZAlertDialogUtil.createErrorMessage(getActivity(), result.message).show();
                            }
                        }
                    });
        }
    }


    /**
     * Turns the "beans" array of a page response into ClassContentsModel objects. It returns null
     * without beans and an empty list for an empty array. An empty array also flips the screen to
     * the empty-text view and invalidates the menu, so onPrepareOptionsMenu hides save. Paging
     * fields are updated only when beans exist.
     */
    final ArrayList<ClassContentsModel> parseResult(GZJsonResultModel result) {
        ArrayList<ClassContentsModel> classContentsModels = null;
        JSONObject jsonOb = result.resultMap;
        if (jsonOb != null) {
            JSONArray array = GZJSONObjectUtil.getJSONArray(jsonOb, "beans");
            if (array != null) {
                classContentsModels = new ArrayList<ClassContentsModel>();
                for (int i = 0; i < array.length(); i++) {
                    classContentsModels.add(ClassContentsModel.initWithJSONObject(array.optJSONObject(i)));
                }
                if(classContentsModels.size() == 0) {
                    switchToContentEmptyView();
                    ActivityCompat.invalidateOptionsMenu(getActivity());
                }

                currentPageNo = GZJSONObjectUtil.getInt(jsonOb, "currentPageNo");
                existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonOb, "existsNextPage"));
            }
        }
        return classContentsModels;
    }

    protected void invisibleFooter() {
        PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.classRoomContentsList);
        // Detaches the footer, so the list's item count no longer includes it.
        listView.getRefreshableView().removeFooterView(footerView);
    }

    protected void visibleFooter() {
        PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.classRoomContentsList);
        // Skips adding when the footer is already attached, so repeated page-0 fetches never add
        // it twice; findViewWithTag compares tags with equals, so the boxed 1 matches.
        if (listView.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG) == null) {
            listView.getRefreshableView().addFooterView(footerView, null, false);
        }
    }

    /**
     * スクロールのリスナー
     * 末尾まで表示されたら次ページ取得を行う
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            // Nothing happens while a page loads or while the list reports no items.
            if(!(loadingFlag || totalItemCount == 0)) {
                if(existsNextPage && GZReachabilityManager.sharedManager().isReachable(getActivity())) {
                    // Fires when the last item is visible, for example firstVisibleItem 12 plus
                    // visibleItemCount 8 equals totalItemCount 20.
                    if(totalItemCount == (firstVisibleItem + visibleItemCount)){
                        // 要求
                        fetch(currentPageNo+1);
                    }
                }
            }
        }
    };

    /*
    選択状態を取得
     */
    private ArrayList<ContentModel> selectedCardSetArray() {
        ArrayList<ContentModel> selectContents = new ArrayList<ContentModel>();
        PullToRefreshListView listView = (PullToRefreshListView)getView().findViewById(R.id.classRoomContentsList);
        // The array also holds positions that were checked and then unchecked, with the value
        // false, hence the isChecked test below.
        SparseBooleanArray checkedItemArray = listView.getRefreshableView().getCheckedItemPositions();
        for (int i = 0; i < checkedItemArray.size(); i++) {
            boolean isChecked = checkedItemArray.valueAt(i);
            if (isChecked){
                // Keys are list positions, so the item is read through the list, which accounts
                // for any header or footer views, rather than by indexing dataList.
                ContentModel contentModel = (ContentModel) listView.getRefreshableView().getItemAtPosition(checkedItemArray.keyAt(i));
                selectContents.add(contentModel);
            }
        }
        return selectContents;
    }
    /*
    保存ボタンのクリックリスナー
     */
    private void pushedSave(){
        ArrayList<ContentModel> checkedItemArray = selectedCardSetArray();
        // With nothing checked, the screen is popped without touching ClassRoomCreateTestInfo, so
        // an earlier selection stays in place.
        if(checkedItemArray.size() > 0) {

            //選択したコンテンツを保持する
            saveContents(checkedItemArray);

            ((GZBaseActivity)getActivity()).popContent();


        } else {
            ((GZBaseActivity)getActivity()).popContent();
        }
    }

    private void saveContents(ArrayList<ContentModel> checkedItemArray) {
        ClassRoomCreateTestInfo classRoomCreateTestInfo = ClassRoomCreateTestInfo.getInstance();
        // Replaces the stored selection instead of appending to it.
        classRoomCreateTestInfo.targetContentModels.clear();
        classRoomCreateTestInfo.targetContentModels.addAll(checkedItemArray);
    }

    private void switchToContentEmptyView() {
        // showNext moves the flipper on to its second child, which must be a TextView for the cast
        // below.
        ViewFlipper viewFlipper = (ViewFlipper)getView().findViewById(R.id.flipper);
        viewFlipper.showNext();
        TextView textView = (TextView)viewFlipper.getChildAt(1);
        textView.setText(getString(R.string.empty_cardset));
    }


}
