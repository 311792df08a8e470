/*
 * Shows the master ranking list for one card set. The fragment reads the card set id and the
 * viewer's ranking model from its arguments, then adds two header views to a pull-to-refresh list:
 * a title view for the viewer's own ranking and a section view with a show-finished toggle. It
 * fetches rows through CardSetRankingLogic into dataList, which backs the QuizRankingListAdapter.
 * Pull-to-refresh and the toggle both clear the list and then refetch. Tapping a row opens that
 * member's profile.
 */
package net.calrovex.android.views.cardset.ranking;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;
import net.calrovex.android.logic.cardset.detail.CardSetRankingLogic;
import net.calrovex.android.logic.cardset.detail.CardSetRankingLogic.RankingType;
import net.calrovex.android.logic.cardset.detail.CardSetRankingLogicModel.CardSetRankingLogicModelCallback;
import net.calrovex.android.logic.cardset.model.MyRankingModel;
import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.cardset.detail.view.MasterRankingSectionView;
import net.calrovex.android.views.cardset.detail.view.MyRankingsTitleView;
import net.calrovex.android.views.profile.ProfileTopFragment;
import net.calrovex.android.views.profile.ProfileTopFragment.ProfileViewType;
import net.calrovex.android.views.quiz.adapter.QuizRankingListAdapter;

public class CardSetMasterRankingFragment extends Fragment {

    /**
     * Tag set on the empty-message footer so visibleFooter can find it in the list and avoid
     * adding it a second time.
     */
    private static final int FOOTER_VIEW_TAG = 1;

    private Long cardSetId;
    private MyRankingModel myRankingModel;

    private MasterRankingSectionView masterRankingSectionView;
    private TextView footerView;

    /**
     * The adapter is given this list, and the fetch callback adds to it and then notifies the
     * adapter. It stays on the fragment when the view is recreated, so a non-null list means a
     * fetch has already run.
     */
    ArrayList<RankingModel> dataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Bundle.getLong returns 0 when the key is absent; the value is then autoboxed into
            // the Long field.
            cardSetId = bundle.getLong("cardSetId");
            myRankingModel = (MyRankingModel) bundle.getSerializable("myRankingModel");
        }

        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cardset_master_ranking, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        boolean shouldTaskSelect = false;

        // Only the first view creation builds the list and triggers a fetch. A recreated view
        // reuses the rows already loaded.
        if (dataList == null) {
            dataList = new ArrayList<RankingModel>();
            shouldTaskSelect = true;
        }

        if (footerView == null) {
            footerView = getNoRankingMessageTextView();
        }

        getActivity().setTitle(R.string.label_ranking);

        final PullToRefreshListView rankingListView = (PullToRefreshListView) getView().findViewById(R.id.ranking_list);
        // Headers go on before setAdapter. This call also creates masterRankingSectionView, which
        // fetchCardSetRanking reads, so it must come before the first fetch.
        addHeaderView(rankingListView);

        rankingListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Results are appended, so the old rows are cleared first; otherwise a refresh
                // would duplicate every row.
                clearDataList();
                fetchCardSetRanking();
            }
        });

        rankingListView.setOnItemClickListener(onRankingListViewItemClickListener);

        final QuizRankingListAdapter listAdopter = new QuizRankingListAdapter(
                getActivity(), 0, dataList);
        // Because the list has header views, ListView wraps this adapter, so later code unwraps it
        // through WrapperListAdapter before notifying it.
        rankingListView.setAdapter(listAdopter);

        if (shouldTaskSelect) {
            fetchCardSetRanking();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels pending select and image tasks and closes the dialog shown by
        // fetchCardSetRanking, which may still be open if the view goes away mid-load.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        GZSmartImageView.cancelAllTasks();
        ((GZBaseActivity)getActivity()).dismissProgressDialog();
    }

    /**
     * Shows the progress dialog, picks the ranking type from the toggle, and queries the logic
     * class. The callback closes the dialog, ends the refresh animation, and appends the new rows;
     * it never clears, so callers clear first when they want a reload.
     */
    final void fetchCardSetRanking() {
        final GZBaseActivity baseActivity = (GZBaseActivity) getActivity();
        baseActivity.showProgressDialog();

        // If the show-finished button is checked, the fetch uses RANKING_TYPE_ALL; otherwise it
        // uses RANKING_TYPE_NIM.
        RankingType rankingType = masterRankingSectionView.showFinishedButtonChecked()
                ? RankingType.RANKING_TYPE_ALL : RankingType.RANKING_TYPE_NIM;

        CardSetRankingLogic logic = new CardSetRankingLogic();
        logic.selectCardSetAllRanking(this, cardSetId, rankingType, new CardSetRankingLogicModelCallback() {

            @Override
            public void showCallback(ArrayList<RankingModel> rankingModels) {
                baseActivity.dismissProgressDialog();

                PullToRefreshListView rankingListView = (PullToRefreshListView) getView()
                        .findViewById(R.id.ranking_list);
                rankingListView.onRefreshComplete();

                // A null result shows the empty footer but leaves any rows already in dataList.
                if (rankingModels == null) {
                    GZLog.d("rankingModels is null");
                    visibleFooter();
                } else {
                    for(RankingModel model : rankingModels) {
                        dataList.add(model);
                    }

                    // This checks the whole list, not just this batch. For example, if 3 rows were
                    // already present and 0 arrive, the footer stays hidden and the 3 rows remain.
                    if (dataList != null && dataList.size() > 0) {
                        invisibleFooter();
                        // The list view wraps the adapter because of the header views
                        QuizRankingListAdapter adapter = (QuizRankingListAdapter) ((WrapperListAdapter) rankingListView
                                .getRefreshableView().getAdapter()).getWrappedAdapter();
                        adapter.notifyDataSetChanged();
                    } else {
                        visibleFooter();
                    }
                }
            }
        });
    }

    /**
     * Builds the empty-message footer: white background, centred green 12sp text, 47dp tall. It
     * uses AbsListView.LayoutParams because the view is added as a list footer.
     */
    private TextView getNoRankingMessageTextView() {
        TextView textView = new TextView(getActivity(), null);
        textView.setBackgroundColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getString(R.string.no_ranking_data));
        textView.setTextColor(getResources().getColor(R.color.green));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTag(FOOTER_VIEW_TAG);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, GZViewSizeConvertUtil.getPixelFromDp(getResources(), 47));
        textView.setLayoutParams(lp);
        return textView;
    }

    /**
     * The title view is added first, then the section view, so the toggle sits just above the
     * rows. Passing false keeps both headers from acting as clickable items.
     */
    private void addHeaderView(PullToRefreshListView rankingListView) {
        MyRankingsTitleView titleView = new MyRankingsTitleView(getActivity(), null);
        titleView.configureView(myRankingModel);
        rankingListView.getRefreshableView().addHeaderView(titleView, null,
                false);

        masterRankingSectionView = new MasterRankingSectionView(getActivity(), null);
        masterRankingSectionView.setOnShowFinishedButtonClickListener(onShowFinishedButtonClickListener);
        rankingListView.getRefreshableView().addHeaderView(masterRankingSectionView, null,
                false);
    }

    protected View.OnClickListener onShowFinishedButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The list is cleared and reloaded only when GZClickEventUtil.isClickEvent() returns
            // true.
            if (GZClickEventUtil.isClickEvent()) {
                clearDataList();
                fetchCardSetRanking();
            }
        }
    };

    /**
     * Empties the shared list and notifies the unwrapped adapter, so the old rows disappear as
     * soon as a reload starts.
     */
    private void clearDataList() {
        dataList.clear();
        PullToRefreshListView rankingListView = (PullToRefreshListView) getView().findViewById(R.id.ranking_list);
        ((QuizRankingListAdapter) ((WrapperListAdapter) rankingListView.getRefreshableView()
                .getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
    }

    protected AdapterView.OnItemClickListener onRankingListViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition on the ListView goes through the wrapping adapter, so the position
            // already counts the two headers. Headers and the footer are not selectable, so only
            // ranking rows reach this listener.
            RankingModel model = (RankingModel) ((ListView) parent).getItemAtPosition(position);

            ProfileTopFragment bodyFragment = ProfileTopFragment.newInstance(model.memberId, ProfileViewType.PROFILE_VIEW_TYPE_BIO);
            ((GZBaseActivity) getActivity()).pushContent(bodyFragment);
        }
    };

    /**
     * Removing a footer that is not present returns false and changes nothing, so this is safe to
     * call repeatedly.
     */
    final void invisibleFooter() {
        ((PullToRefreshListView) getView().findViewById(R.id.ranking_list)).getRefreshableView()
                .removeFooterView(footerView);
    }

    final void visibleFooter() {
        // The view can be gone by the time the fetch callback runs, so the footer is only added
        // while a view exists.
        if (getView() != null) {
            PullToRefreshListView rankingListView = (PullToRefreshListView) getView().findViewById(R.id.ranking_list);
            // findViewWithTag compares tags with equals, so the boxed FOOTER_VIEW_TAG matches the
            // tag set in getNoRankingMessageTextView.
            boolean hasFooter = rankingListView.getRefreshableView()
                    .findViewWithTag(FOOTER_VIEW_TAG) != null;
            if (!hasFooter) {
                rankingListView.getRefreshableView().addFooterView(footerView, null, false);
            }
        }
    }

    /**
     * Stores the arguments in a Bundle so onCreate can read them back when the fragment is
     * recreated. cardSetId must be non-null, because putLong unboxes it.
     */
    public static CardSetMasterRankingFragment newInstance(Long cardSetId, MyRankingModel myRankingModel) {
        final CardSetMasterRankingFragment fragment = new CardSetMasterRankingFragment();
        final Bundle args = new Bundle();

        args.putLong("cardSetId", cardSetId);
        args.putSerializable("myRankingModel", myRankingModel);
        fragment.setArguments(args);

        return fragment;
    }
}
