/*
 * Shows an official account's profile page: a header with icon, nickname, set count and a
 * collapsible description, above an expandable list of the member's created card sets that loads
 * page by page. The profile and the first page of sets come from GZProfileManager's cache when
 * present, otherwise from the member and content-list APIs, and fetched results are written back
 * to that cache. dataList, currentPageNo, existsNextPage and loadingFlag are shared by the scroll
 * listener, the fetch callbacks and the refresh handler, and they outlive the view, so
 * onActivityCreated can redraw without fetching when dataList is still set. Pull-to-refresh and
 * onDestroyView both clear the cached profiles and sets. Tapping a set pushes its detail fragment
 * with this fragment registered as its callback.
 */
package net.calrovex.android.views.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZProfileManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.content.list.ContentListLogic;
import net.calrovex.android.logic.content.list.ContentListLogicModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.member.MemberLogic;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.cardset.detail.CardSetDetailFragmentCallback;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.profile.adapter.OPProfileDetailExpandableListAdapter;
import net.calrovex.android.views.profile.view.OPProfileDetailExpandableListView;
import net.calrovex.android.views.profile.view.ProfileHeaderView;

/**
 * 公式アカウントのユーザーページフラグメント。
 *
 */
public class OPProfileDetailFragment extends Fragment implements CardSetDetailFragmentCallback {
    /**
     * Tag placed on footerView so that visibleFooter can find it inside the list and avoid adding
     * it a second time.
     */
    private static final int FOOTER_VIEW_TAG = 1;
    /**
     * Member whose page is shown, read from the "memberId" argument in onCreateView; it stays null
     * if the fragment was created without arguments.
     */
    Long mMemberId;
    MemberModel memberModel;
    private OPProfileDetailExpandableListView expandableListView;
    OPProfileDetailExpandableListAdapter adapter;
    private ProfileHeaderView profileHeaderView;

    /**
     * Sets shown in the list. Null means not loaded: onActivityCreated then creates it and fetches
     * everything, and cardSetDeleted sets it back to null.
     */
    protected ArrayList<ContentModel> dataList;
    
    /**
     * Page number last reported by showCallback; the scroll listener requests currentPageNo + 1.
     */
    protected Integer currentPageNo;
    /**
     * False removes the footer and stops the scroll listener from requesting more pages.
     */
    protected Boolean existsNextPage;
    protected GZListPagerView footerView;
    /**
     * True while a page request is in flight; it blocks a second request and makes pull-to-refresh
     * end at once.
     */
    protected Boolean loadingFlag;

    LinearLayout moreLayout;
    TextView introductionTextView;
    /**
     * Description lines kept when the text is longer; see configureHeaderMoreWithAfterAction.
     */
    static int DEFAULT_DESCRIPTION_NUMBER_OF_LINES = 2;

    /**
     * インスタンスを生成する
     *
     * @param memberId メンバーID
     */
    public static OPProfileDetailFragment newInstance(Long memberId) {
        OPProfileDetailFragment fragment = new OPProfileDetailFragment();
        Bundle args = new Bundle();
        // Stored under the "memberId" key, which onCreateView reads back with the same key.
        args.putSerializable("memberId", memberId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs once per fragment instance rather than once per view, so this paging state
        // carries over when only the view is rebuilt.
        currentPageNo = 0;
        existsNextPage = false;
        loadingFlag = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_detail, container, false);
        
        // 各種値の初期化
        Bundle bundle = getArguments();
        if(bundle != null) {
            // Cast from Serializable; the value may be null if no member id was stored.
            mMemberId = (Long)bundle.getSerializable("memberId");
        }

        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Analytics Tracker
        GZGAIManager.sendAppView(GZGAIManager.Screen.PROFILE_OFFICIAL);

        // Set only when dataList was null, that is on first creation or after cardSetDeleted; it
        // selects a full fetch instead of a redraw from fields.
        boolean initializedFlag = false;
        
        if(dataList == null) {
            dataList = new ArrayList<ContentModel>();
            initializedFlag = true;
        }
        
        expandableListView = (OPProfileDetailExpandableListView)getView().findViewById(R.id.list_view);
        
        profileHeaderView = new ProfileHeaderView(getActivity(), null);
        profileHeaderView.changeOfficialPartnerLayout();
        // The header and footer are added before setAdapter, because ListView on older Android
        // versions accepted headers and footers only before an adapter was set.
        expandableListView.getRefreshableView().addHeaderView(profileHeaderView, null, false);
        
        // profileHeaderViewの中にプロフィール説明文のより詳しく、が押された時の処理を追加
        introductionTextView = (TextView)profileHeaderView.findViewById(R.id.description_text_view);
        moreLayout = (LinearLayout)profileHeaderView.findViewById(R.id.more_layout);
        TextView moreView = (TextView)profileHeaderView.findViewById(R.id.more_view);
        
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the line limit expands the description;
                // configureHeaderMoreWithAfterAction will not collapse it again, since the tag it
                // checks is already set by the time this link is visible.
                introductionTextView.setMaxLines(Integer.MAX_VALUE);
                moreLayout.setVisibility(View.GONE);
            }
        });
        
        footerView = new GZListPagerView(getActivity(), null);
        expandableListView.getRefreshableView().addFooterView(footerView, null, false);
        footerView.setTag(FOOTER_VIEW_TAG);
        
        adapter = new OPProfileDetailExpandableListAdapter(getActivity(), null);
        expandableListView.getRefreshableView().setAdapter(adapter);
        expandableListView.getRefreshableView().setOnChildClickListener(new ExpandableListViewOnChildClickListener());
        expandableListView.setOnScrollListener(scrollListener);
        expandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> view) {
                // While a page loads, its result would be appended to the cleared list, so the
                // rows are kept and the refresh ends.
                if (loadingFlag) {
                    view.onRefreshComplete();
                    return;
                }
                GZProfileManager manager = GZProfileManager.sharedInstance();
                // The cache is emptied first so that fetchProfileInfoAll misses it and calls both
                // APIs.
                manager.removeAllProfile();
                manager.removeAllCreatedSets();

                // Cleared so that the reloaded first page is not appended after the old rows.
                dataList.clear();

                fetchProfileInfoAll();
            }
        });

        if(initializedFlag == true) {
            fetchProfileInfoAll();
        } else {
            // footerView was created and added afresh above, so it has to be removed again when
            // the last known state had no next page.
            if(!existsNextPage) {
                invisibleFooter();
            }
            
            // Redraws from memberModel and dataList kept on the fragment, without any request.
            configureProfileHeaderView();
            configureProfileDescriptionView();
            configureCreatedSetsView(dataList);
        }
    }

    /*
     * super.onDestroyView()を呼ばないとエラーになる
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        loadingFlag = false;

        ((GZBaseActivity)getActivity()).dismissProgressDialog();

        // The cache is cleared on every view teardown, so a rebuild with dataList null reaches the
        // APIs, while a rebuild with dataList kept redraws from the fragment's fields.
        GZProfileManager manager = GZProfileManager.sharedInstance();
        manager.removeAllProfile();
        manager.removeAllCreatedSets();
    }

    @Override
    public void cardSetDeleted() {
        // Forces a full fetch in the next onActivityCreated.
        dataList = null;
    }

    /**
     * Cache-first load. With a cached member, the header and description are drawn at once and the
     * sets come from the cache or from page 0 of the API; with no cached member, fetchProfileInfo
     * loads both from the APIs. The last two calls run right away, before any pending request
     * returns.
     */
    final void fetchProfileInfoAll() {
        GZProfileManager manager = GZProfileManager.sharedInstance();

        MemberModel mem = manager.getMemberForId(mMemberId);
        if(mem != null) {
            memberModel = mem;
            configureProfileHeaderView();
            configureProfileDescriptionView();

            ArrayList<ContentModel> createdSets = manager.getCreatedSetsForId(mMemberId);
            if(createdSets != null) {
                // The cached list replaces the list that onActivityCreated created.
                dataList = createdSets;
                configureCreatedSetsView(dataList);

                // existsNextPage holds the value from this fragment's last showCallback, or false
                // if none ran, in which case a cache hit removes the footer.
                if(!existsNextPage) {
                    invisibleFooter();
                }
            } else {
                fetchCreatedSets(0);
            }
        } else {
            fetchProfileInfo();
        }

        expandableListView.updateGroupExpand();
        expandableListView.onRefreshComplete();
    }

    private void fetchProfileInfo() {
        final GZBaseActivity activity = (GZBaseActivity)getActivity();
        // Dismissed on failure, on a cache hit for the sets, or in showCallback after
        // fetchCreatedSets runs.
        activity.showProgressDialog();

        GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel apiResultModel) {
                GZLog.d("apiAccessSuccessCallback");

                memberModel = MemberModel.initWithJSONObject(apiResultModel.resultMap);
                configureProfileHeaderView();
                configureProfileDescriptionView();

                GZProfileManager manager = GZProfileManager.sharedInstance();
                // Cached under mMemberId so that a later fetchProfileInfoAll can skip this
                // request.
                manager.setMember(memberModel, mMemberId);

                ArrayList<ContentModel> cardSets = manager.getCreatedSetsForId(mMemberId);
                if(cardSets != null) {
                    dataList = cardSets;
                    configureCreatedSetsView(dataList);

                    if(!existsNextPage) {
                        invisibleFooter();
                    }

                    activity.dismissProgressDialog();
                } else {
                    fetchCreatedSets(0);
                }

                // Only this API path schedules the description line check.
                configureHeaderMoreWithAfterAction();
            }
            
            @Override
            public void apiAccessFailedCallback(GZJsonResultModel apiResultModel) {
                GZLog.d("apiAccessFailedCallback");
                activity.dismissProgressDialog();
                
                String errorMessage = apiResultModel.message;
                // An error dialog appears only when the server sent a message; otherwise the
                // progress dialog simply closes.
                if (!TextUtils.isEmpty(errorMessage)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), errorMessage).show();
                }
            }
        };
        
        MemberLogic memberLogic = new MemberLogic();
        memberLogic.searchMemberProfile(this, mMemberId, callback);
    }

    final void fetchCreatedSets(Integer pageNo) {
        // When offline, a no-network alert is shown and loadingFlag is left unchanged.
        if ( ! isReachable()) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
        } else {

            // Page 0 re-adds the footer, since an earlier last page or empty result may have
            // removed it.
            if(pageNo == 0) {
                visibleFooter();
            }

            // Guards against duplicate requests from repeated onScroll calls. It is cleared in
            // showCallback, and in onDestroyView, which cancels the request.
            if(!loadingFlag) {
                loadingFlag = true;
                final GZBaseActivity activity = (GZBaseActivity)getActivity();
                activity.showProgressDialog();

                ContentListLogic lectureLogic = new ContentListLogic();

                ContentListLogicModel.ContentListLogicModelCallback callback = new ContentListLogicModel.ContentListLogicModelCallback() {
                    @Override
                    public void showCallback(ArrayList<ContentModel> results, Integer currentPageNo, Boolean existsNextPage) {
                        loadingFlag = false;
                        // The callback's parameters shadow the fields, so the fields are qualified
                        // with the outer instance.
                        OPProfileDetailFragment.this.currentPageNo = currentPageNo;
                        OPProfileDetailFragment.this.existsNextPage = existsNextPage;

                        // A null result is treated as the end of the list: the footer is removed
                        // and dataList is left as it was.
                        if(results == null) {
                            invisibleFooter();
                            activity.dismissProgressDialog();
                        } else {
                            if(!existsNextPage) {
                                invisibleFooter();
                            }

                            // After a refresh, page 0 lands in the cleared list; each later page
                            // extends it.
                            dataList.addAll(results);

                            GZProfileManager manager = GZProfileManager.sharedInstance();
                            // The sets are stored only when the member has no cache entry, such as
                            // for the first page after a cache clear.
                            if(manager.getCreatedSetsForId(mMemberId) == null) {
                                manager.setCreatedSets(dataList, mMemberId);
                            }

                            configureCreatedSetsView(dataList);

                            activity.dismissProgressDialog();
                        }
                    }
                };

                lectureLogic.selectCardSet(OPProfileDetailFragment.this, "created/content", mMemberId, pageNo, callback);
            }
        }
    }

    /**
     * Requires memberModel and its officialPartnerProfileModel to be non-null. The icon URL is
     * always set, while a null nickname, count or description leaves that view's current text in
     * place.
     */
    final void configureProfileHeaderView() {
        GZSmartImageView mainIcon = (GZSmartImageView)profileHeaderView.findViewById(R.id.main_icon);
        TextView nickName = (TextView)profileHeaderView.findViewById(R.id.nick_name);
        TextView cardSetNum = (TextView)profileHeaderView.findViewById(R.id.card_set_num);

        mainIcon.setImageUrl(memberModel.officialPartnerProfileModel.mainImageUrl);

        if(memberModel.nickName != null) {
            nickName.setText(memberModel.nickName);
        }
        if(memberModel.cardSetNum != null) {
            // The count is formatted into the card_set_value string resource.
            cardSetNum.setText(getString(R.string.card_set_value, memberModel.cardSetNum));
        }
        if(memberModel.officialPartnerProfileModel.officialPartnerDescription != null) {
            introductionTextView.setText(memberModel.officialPartnerProfileModel.officialPartnerDescription);
        }
    }

    final void configureProfileDescriptionView() {
        // The adapter takes the member for the description rows.
        adapter.setMemberModel(memberModel);
    }

    final void configureCreatedSetsView(ArrayList<ContentModel> models) {
        adapter.setCreatedSetsModels(models);
    }

    protected boolean isReachable() {
        return GZReachabilityManager.sharedManager().isReachable(getActivity());
    }

    protected void invisibleFooter() {
        // The list is looked up again through getView(), so this needs the fragment's view to
        // exist.
        OPProfileDetailExpandableListView luv = (OPProfileDetailExpandableListView)getView().findViewById(R.id.list_view);
        luv.getRefreshableView().removeFooterView(footerView);
    }

    protected void visibleFooter() {
        OPProfileDetailExpandableListView luv = (OPProfileDetailExpandableListView)getView().findViewById(R.id.list_view);
        // The tag check keeps page 0 from adding the footer twice while it is still attached, for
        // example on pull-to-refresh.
        if(luv.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG) == null) {
            luv.getRefreshableView().addFooterView(footerView, null, false);
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            OPProfileDetailExpandableListView elv = (OPProfileDetailExpandableListView)getView().findViewById(R.id.list_view);
            // Paging happens only while the created-sets group, found by its ordinal as the group
            // position, is expanded.
            if(elv.getRefreshableView().isGroupExpanded(OPProfileDetailExpandableListAdapter.GroupType.GROUP_CREATED_SETS.ordinal())) {
                if (!loadingFlag && totalItemCount != 0 && existsNextPage && isReachable()) { // 最後までスクロールされたかの判定, 次ページが存在するかどうか
                    // The bottom is reached when the visible rows end at the last item: with 25
                    // items, first visible 15 and 10 visible, 15 + 10 = 25, so the next page is
                    // requested, and loadingFlag then blocks repeats until it arrives.
                    if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
                        fetchCreatedSets(currentPageNo + 1);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    };

    final void pushContentDetailFragment(ContentModel.ContentTypeCd contentTypeCd, Long cardSetId) {
        RenewalCardSetDetailFragment fragment = RenewalCardSetDetailFragment.newInstance(cardSetId);
        // Registers this fragment as the callback of the detail fragment, the route by which
        // cardSetDeleted can be reached.
        fragment.setCallback(this);
        ((GZBaseActivity)getActivity()).pushContent(fragment);
    }

    final void configureHeaderMoreWithAfterAction() {
        // Posted so that it runs after layout; before the text is laid out, getLineCount reports
        // 0.
        getView().post(new Runnable() {
            @Override
            public void run() {
                // 存在確認
                Boolean moreDispChecked = (Boolean)introductionTextView.getTag();
                // The tag records that the check already ran, so a later call will not collapse a
                // description that the user expanded.
                if(moreDispChecked != null && moreDispChecked) {
                    return;
                }
                // 行数確認
                if(introductionTextView.getLineCount() > DEFAULT_DESCRIPTION_NUMBER_OF_LINES) {
                    moreLayout.setVisibility(View.VISIBLE);
                    introductionTextView.setMaxLines(DEFAULT_DESCRIPTION_NUMBER_OF_LINES);
                } else {
                    moreLayout.setVisibility(View.GONE);
                }
                introductionTextView.setTag(true);
            }
        });
    }

    class ExpandableListViewOnChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
            // Only rows of the created-sets group open a detail; returning false leaves the click
            // marked as not handled.
            if(groupPosition == OPProfileDetailExpandableListAdapter.GroupType.GROUP_CREATED_SETS.ordinal()) {
                ContentModel model = adapter.getCreatedSetsModel(childPosition);
                if(model != null) {
                    pushContentDetailFragment(model.contentTypeCd, model.cardSetId);
                }
            }
            return false;
        }
    }

}
