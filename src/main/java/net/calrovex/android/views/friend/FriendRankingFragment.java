/*
 * Shows the user's friend screen: a QR code of their own profile, a scanner button, and a
 * pull-to-refresh list built by four requests run in a fixed chain. fetchFriendNum loads the
 * friend and request counts, fetchRequestFriendList adds pending requests, fetchFriendRankingList
 * adds a ranking header and the top three ranked friends, and fetchFriendList(0) adds the first
 * page of friends. Each success callback appends rows to the shared dataList, notifies the adapter
 * and starts the next step, while loadingFlag lets only one request run at a time. Scrolling to
 * the end loads more friend pages, and accepting or rejecting a request removes its row or reloads
 * the whole list.
 */
package net.calrovex.android.views.friend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.common.util.GZViewUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.logic.friend.FriendLogic;
import net.calrovex.android.logic.friend.FriendRankingLogic;
import net.calrovex.android.logic.friend.model.FriendPokeModel;
import net.calrovex.android.logic.friend.model.FriendRankingModel;
import net.calrovex.android.logic.member.MemberListLogic;
import net.calrovex.android.logic.member.model.FriendNumModel;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.friend.adapter.FriendRankingAdapter;
import net.calrovex.android.views.friend.adapter.FriendRankingAdapter.FriendRankingRow;
import net.calrovex.android.views.friend.adapter.FriendRankingAdapter.FriendRankingRow.RowType;
import net.calrovex.android.views.profile.ProfileBadgeDetailActivity;
import net.calrovex.android.views.profile.ProfileTopFragment;
import net.calrovex.android.views.qrcode.QRCodeCreator;
import net.calrovex.android.views.qrcode.QRCodeScannerActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be hosted by a GZBaseActivity, because many paths cast getActivity() to it;
 * onActivityResult also casts it to MainActivity.
 */
public class FriendRankingFragment extends Fragment {


    /**
     * Used as the footer's tag so that visibleFooter can check with findViewWithTag whether the
     * footer is still attached.
     */
    private static final int FOOTER_VIEW_TAG = 1;
    /**
     * This same list object is handed to FriendRankingAdapter, so rows added or removed here show
     * up after notifyDataSetChanged. The chain fills it in order: request section and request
     * rows, ranking section and up to three ranking rows, friend section, then friend rows page by
     * page.
     */
    ArrayList<FriendRankingRow> dataList;
    /**
     * Overwritten with the server's currentPageNo by friendListParseResult; the scroll listener
     * asks for currentPageNo + 1.
     */
    Integer currentPageNo;
    /**
     * Set from the server's existsNextPage; false stops scroll paging and makes fetchFriendList
     * remove the footer.
     */
    Boolean existsNextPage;
    /**
     * Set to true when one chain request starts and cleared in its callback, so any other fetch
     * call made meanwhile is silently dropped. Accept and reject requests don't use it.
     */
    boolean loadingFlag;
    private GZListPagerView footerView;
    /**
     * Counts from fetchFriendNum; they supply the section titles and decide whether the list or
     * the introduction shows. refreshFriendRequestRows decrements friendRequestNum locally.
     */
    FriendNumModel friendNumModel;
    /**
     * Saved here because onOptionsItemSelected doesn't receive the menu.
     */
    private Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        currentPageNo = 0;
        existsNextPage = false;
        loadingFlag = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((GZBaseActivity) getActivity()).dismissProgressDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_ranking, container, false);

        //頭にQRコードを生成
        ImageView qrCodeImageView = ((ImageView) view.findViewById(R.id.qr_code_imageview));
        // Draws a 240 by 240 bitmap encoding the user's own profile, so another device can scan
        // it.
        qrCodeImageView.setImageBitmap(QRCodeCreator.createMyProfileQRCodeBitmap(240, 240));

        Button scannerButton = ((Button) view.findViewById(R.id.qr_code_scanner_button));
        scannerButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), QRCodeScannerActivity.class);
                        // Goes through this class's startActivityForResult override; request code
                        // 11 is the one onActivityResult checks.
                        startActivityForResult(intent, 11);
                    }
                }
        );
        // The scanner needs a camera, so the button is hidden on devices that report no camera
        // feature.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            scannerButton.setVisibility(View.VISIBLE);
        } else {
            scannerButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
        // Inflates with the activity's inflater rather than the one passed in; the result goes
        // into the same menu.
        getActivity().getMenuInflater().inflate(R.menu.menu_friend_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Whatever item was picked, it is treated as the invite action: the unread badge item is
        // shown, the event is tracked and the recommended-friends screen is pushed.
        menu.findItem(R.id.unread_friend_list_badge).setVisible(true);

        GZMixpanelManager.track(GZMixpanelManager.Event.FRIEND_INVITE);
        FriendRecommendedListFragment nextFragment = new FriendRecommendedListFragment();
        ((GZBaseActivity) this.getActivity()).pushContent(nextFragment);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created fresh here and then passed to the adapter, so every later add, remove or clear
        // goes through this instance.
        dataList = new ArrayList<FriendRankingRow>();

        PullToRefreshListView listView = ((PullToRefreshListView) getView().findViewById(R.id.list_view));
        footerView = new GZListPagerView(getActivity(), null);
        // Passing false makes the footer row non-selectable. On older Android versions a footer
        // had to be added before setAdapter, which is why this comes first.
        listView.getRefreshableView().addFooterView(footerView, null, false);
        footerView.setTag(FOOTER_VIEW_TAG);
        listView.setOnScrollListener(scrollListener);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh while a step is loading or while offline is ignored. Otherwise rows
                // are cleared and the list is told at once, and the chain rebuilds them in the
                // same order.
                if (loadingFlag || !GZReachabilityManager.sharedManager().isReachable(getActivity())) {
                    // Stops the pull-to-refresh spinner even when the refresh is ignored.
                    refreshView.onRefreshComplete();
                    // A busy chain is skipped silently; only the offline case shows an error
                    // dialog.
                    if (!loadingFlag) {
                        GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
                    }
                    return;
                }
                refreshListView();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row carries its own click listener, so ranking rows, request rows and
                // friend rows each handle clicks their own way.
                FriendRankingRow item = (FriendRankingRow) ((ListView) parent).getItemAtPosition(position);
                item.onItemClickListener.onItemClick(parent, view, position, id);
            }
        });

        FriendRankingAdapter adapter = new FriendRankingAdapter(FriendRankingFragment.this.getActivity(), dataList);
        listView.setAdapter(adapter);

        // Starts the four-step chain that fills the list.
        fetchFriendNum();
        GZApplication app = GZApplication.getApplication();
        // Opening this screen resets the app-wide unread friend request count.
        app.unreadfriendRequestNum = 0;
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Paging is skipped while any step of the chain is loading, before the list has
            // anything in it, after the last page and while offline.
            if (loadingFlag || (totalItemCount == 0) || !existsNextPage || !GZReachabilityManager.sharedManager().isReachable(getActivity())) return;
            // Fires when the last visible item is the last item. For example, with 15 items, 10
            // scrolled past and 5 visible, 10 + 5 == 15 and the next page is requested.
            if (totalItemCount == firstVisibleItem + visibleItemCount) {
                //フレンド一覧のフェッチ
                fetchFriendList(currentPageNo + 1);
            }
        }
    };

    /**
     * Fetch the information about how many friends I have and how many friend requests I have
     */
    final void fetchFriendNum() {
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
        } else {
            // If another chain step is running, this call does nothing, with no retry and no
            // message.
            if (!loadingFlag) {
                loadingFlag = true;
                FriendLogic logic = new FriendLogic();
                logic.selectFriendNum(FriendRankingFragment.this, new GZDataAccessBaseModel.Callback() {
                    @Override
                    public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                        // Cleared first, so the fetchRequestFriendList call below passes its own
                        // loadingFlag check.
                        loadingFlag = false;
                        PullToRefreshListView listView = ((PullToRefreshListView) getView().findViewById(R.id.list_view));
                        listView.onRefreshComplete();

                        friendNumModel = FriendNumModel.initWithJSONObject(jsonResultModel.resultMap);
                        // If both counts are null or zero, for example friendNum 0 and
                        // friendRequestNum null, the introduction shows, the list hides and the
                        // chain stops. A null model still goes on to fetch requests.
                        if (friendNumModel != null
                                && (friendNumModel.friendNum == null || friendNumModel.friendNum == 0)
                                && (friendNumModel.friendRequestNum == null || friendNumModel.friendRequestNum == 0)) {
                            ((LinearLayout) getView().findViewById(R.id.introduction_text_view_linear_layout)).setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            // Second step of the chain; it runs only when there is at least one
                            // friend or request.
                            fetchRequestFriendList();
                        }
                    }

                    @Override
                    public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                        // On failure the chain stops here, so the list stays as it was, empty
                        // after a refresh.
                        loadingFlag = false;
                        PullToRefreshListView listView = ((PullToRefreshListView) getView().findViewById(R.id.list_view));
                        listView.onRefreshComplete();

                        if (!TextUtils.isEmpty(jsonResultModel.message)) {
                            GZAlertDialogUtil.createErrorMessage(getActivity(), jsonResultModel.message).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * フレンドリクエストの一覧を取得する
     */
    protected void fetchRequestFriendList() {
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
        } else {
            if (!loadingFlag) {
                loadingFlag = true;
                MemberListLogic logic = new MemberListLogic();
                logic.selectFriendRequestList(FriendRankingFragment.this, new GZDataAccessBaseModel.Callback() {
                    @Override
                    public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                        loadingFlag = false;
                        // The result is null only when resultMap is missing; a missing beans array
                        // gives an empty list.
                        ArrayList<MemberModel> memberList = requestedFriendsParseResult(jsonResultModel);

                        //データがある場合はセクションヘッダーを表示する
                        if (friendNumModel != null) {
                            if (friendNumModel.friendRequestNum != null && friendNumModel.friendRequestNum > 0) {
                                Integer numRequestFriend = friendNumModel.friendRequestNum;
                                String title = getString(R.string.app_friend_request_N, numRequestFriend);
                                dataList.add(new FriendRankingRow(title, RowType.SECTION_FRIEND_REQUEST));
                            }
                        }

                        if (memberList == null) {
                            memberList = new ArrayList<MemberModel>();
                        }
                        for (MemberModel model : memberList) {
                            // Request rows carry accept and reject listeners besides the profile
                            // click listener; friend rows built later get only the click listener.
                            dataList.add(new FriendRankingRow(
                                    model,
                                    new OnFriendAndFriendRequestItemClickListener(),
                                    new OnAcceptButtonClickListener(),
                                    new OnRejectButtonClickListener()));
                        }
                        PullToRefreshListView listView = ((PullToRefreshListView) getView().findViewById(R.id.list_view));
                        // The footer makes ListView wrap the adapter, so getAdapter returns a
                        // wrapper and the FriendRankingAdapter has to be unwrapped before
                        // notifying.
                        WrapperListAdapter wrapperAdapter = (WrapperListAdapter) listView.getRefreshableView().getAdapter();
                        ((FriendRankingAdapter) wrapperAdapter.getWrappedAdapter()).notifyDataSetChanged();

                        // Third step; loadingFlag is already cleared above, so this call goes
                        // ahead.
                        fetchFriendRankingList();
                    }

                    @Override
                    public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                        loadingFlag = false;
                        if (!TextUtils.isEmpty(jsonResultModel.message)) {
                            GZAlertDialogUtil.createErrorMessage(getActivity(), jsonResultModel.message).show();
                        }
                    }
                });
            }
        }
    }

    final void fetchFriendRankingList() {
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
        } else {
            if (!loadingFlag) {
                loadingFlag = true;
                FriendRankingLogic logic = new FriendRankingLogic();
                // Always asks for page 0; the ranking is loaded once, not paged.
                logic.selectRanking(FriendRankingFragment.this, 0, new GZDataAccessBaseModel.Callback() {
                    @Override
                    public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                        loadingFlag = false;

                        // Besides parsing, friendRankingParseResult has already appended the
                        // ranking section and up to three ranking rows to dataList.
                        ArrayList<FriendRankingModel> memberList = friendRankingParseResult(jsonResultModel);
                        // Null means no resultMap or no beans array; the footer is removed and
                        // fetchFriendList is never called, so no friend rows load.
                        if (memberList == null) {
                            invisibleFooter();
                        } else {

                            FriendRankingAdapter adapter =
                                    (FriendRankingAdapter) ((WrapperListAdapter) ((PullToRefreshListView) getView().findViewById(R.id.list_view)).getRefreshableView().getAdapter()).getWrappedAdapter();

                            // The introduction layout's visibility is set from whether dataList
                            // holds any rows at this point.
                            GZViewUtil.setVisibilityGone(getView().
                                    findViewById(R.id.introduction_text_view_linear_layout), !dataList.isEmpty());

                            adapter.notifyDataSetChanged();

                            // Last step of the chain; it always starts at page 0 so that the
                            // friend section header is added.
                            fetchFriendList(0);
                        }
                    }

                    @Override
                    public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                        loadingFlag = false;
                        PullToRefreshListView listView = ((PullToRefreshListView) getView().findViewById(R.id.list_view));
                        listView.onRefreshComplete();

                        if (!TextUtils.isEmpty(jsonResultModel.message)) {
                            GZAlertDialogUtil.createErrorMessage(getActivity(), jsonResultModel.message).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Send the request to fetch the list of friends stored by the user
     */
    protected void fetchFriendList(final Integer page) {
        if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
        } else {
            if (!loadingFlag) {
                loadingFlag = true;
                MemberListLogic logic = new MemberListLogic();
                // The page number comes from the chain (0) or from the scroll listener
                // (currentPageNo + 1).
                logic.selectFriendMembers(FriendRankingFragment.this, page, new GZDataAccessBaseModel.Callback() {
                    @Override
                    public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                        loadingFlag = false;
                        PullToRefreshListView listView = ((PullToRefreshListView) getView().findViewById(R.id.list_view));
                        // Ends the pull-to-refresh spinner once the last step answers.
                        listView.onRefreshComplete();

                        // Also updates currentPageNo and existsNextPage when the response has a
                        // beans array, so the checks below see the new values.
                        ArrayList<MemberModel> memberList = friendListParseResult(jsonResultModel);
                        if (memberList == null) {
                            invisibleFooter();
                        } else {
                            // On the last page the footer is removed, so no loading row stays
                            // under the final friend.
                            if (!existsNextPage) {
                                invisibleFooter();
                            }

                            // The friend section header goes in only with page 0; later pages
                            // append their rows under the rows already there. With no count model
                            // the title uses 0.
                            if ((page.equals(0))) {
                                Integer friendNum = (friendNumModel != null) ? friendNumModel.friendNum : Integer.valueOf(0);
                                String title = getString(R.string.app_friend_list_N, friendNum);
                                dataList.add(new FriendRankingRow(title, RowType.FRIEND_LIST_SECTION));
                            }
                            for (MemberModel model : memberList) {
                                dataList.add(new FriendRankingRow(model, new OnFriendAndFriendRequestItemClickListener()));
                            }

                            // The footer wraps the adapter, so the real FriendRankingAdapter is
                            // unwrapped before notifying.
                            WrapperListAdapter wrapperAdapter = (WrapperListAdapter) listView.getRefreshableView().getAdapter();
                            ((FriendRankingAdapter) wrapperAdapter.getWrappedAdapter()).notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                        loadingFlag = false;
                        PullToRefreshListView listView = ((PullToRefreshListView) getView().findViewById(R.id.list_view));
                        listView.onRefreshComplete();
                        if (!TextUtils.isEmpty(jsonResultModel.message)) {
                            GZAlertDialogUtil.createErrorMessage(getActivity(), jsonResultModel.message).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * フレンドリクエスト一覧のフェッチ結果を返す
     *
     * @param jsonResultModel GZJsonResultModel
     * @return ArrayList<MemberModel>
     */
    final ArrayList<MemberModel> requestedFriendsParseResult(GZJsonResultModel jsonResultModel) {
        // Returns null when resultMap is missing and an empty list when beans is missing. Unlike
        // friendListParseResult, it touches no paging state.
        JSONObject jsonObject = jsonResultModel.resultMap;
        if (jsonObject != null) {
            ArrayList<MemberModel> memberList = new ArrayList<MemberModel>();
            JSONArray beanArray = GZJSONObjectUtil.getJSONArray(jsonObject, "beans");
            if (beanArray != null) {
                for (int i = 0; i < beanArray.length(); i++) {
                    // optJSONObject gives null for entries that aren't JSON objects, and that
                    // value is passed to initWithWebBean as is.
                    MemberModel model = MemberModel.initWithWebBean(beanArray.optJSONObject(i));
                    memberList.add(model);
                }
            }
            return memberList;
        } else {
            return null;
        }
    }

    /**
     * フレンドランキングのフェッチ結果を返す
     *
     * @param jsonResultModel GZJsonResultModel
     * @return ArrayList<FriendRankingModel>
     */
    final ArrayList<FriendRankingModel> friendRankingParseResult(GZJsonResultModel jsonResultModel) {
        // Parses the ranking and also changes state as it goes: it appends the ranking section
        // row, hands poke messages from pokeMessageWebBeans to the adapter, and appends ranking
        // rows.
        JSONObject jsonObject = jsonResultModel.resultMap;
        if (jsonObject != null) {
            JSONArray beanArray = GZJSONObjectUtil.getJSONArray(jsonObject, "beans");
            if (beanArray != null) {
                // The full parsed list is returned even though only its first three entries become
                // rows.
                ArrayList<FriendRankingModel> list = FriendRankingModel.toList(beanArray);

                //セクション
                String range = GZJSONObjectUtil.getString(jsonObject, "range");
                String title = getString(R.string.app_friend_ranking_N, range);
                // The section title is built from the response's range string, and tapping the
                // header opens AllFriendRankingFragment.
                dataList.add(new FriendRankingRow(title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllFriendRankingFragment nextFragment = new AllFriendRankingFragment();
                        ((GZBaseActivity) getActivity()).pushContent(nextFragment);
                    }
                }));

                //pokeはセットするだけ
                PullToRefreshListView listView = ((PullToRefreshListView) getView().findViewById(R.id.list_view));
                ((FriendRankingAdapter)
                        ((WrapperListAdapter) listView
                                .getRefreshableView()
                                .getAdapter())
                        .getWrappedAdapter())
                        .setFriendPokeModels(
                                FriendPokeModel.toList(
                                        GZJSONObjectUtil.getJSONArray(jsonObject, "pokeMessageWebBeans")));

                // 上位3件だけ行に追加する
                int i = 0;
                // Only the first three models become rows. With five models, i reaches 3 after the
                // third add and the loop breaks, so models four and five are left out.
                for (FriendRankingModel model : list) {
                    dataList.add(new FriendRankingRow(
                            model,
                            new OnItemClickListener()));
                    i++;
                    if (i >= 3) {
                        break;
                    }
                }//end of for
                return list;
            }
            // With no beans array nothing is added to dataList, and the caller then ends the
            // chain.
            return null;
        } else {
            return null;
        }
    }

    /**
     * フレンド一覧のフェッチ結果を返す
     *
     * @param jsonResultModel GZJsonResultModel
     * @return ArrayList<MemberModel>
     */
    final ArrayList<MemberModel> friendListParseResult(GZJsonResultModel jsonResultModel) {
        JSONObject jsonObject = jsonResultModel.resultMap;
        if (jsonObject != null) {
            ArrayList<MemberModel> memberList = new ArrayList<MemberModel>();
            JSONArray beanArray = GZJSONObjectUtil.getJSONArray(jsonObject, "beans");
            if (beanArray != null) {
                // Paging state changes only when beans is present; a response without it leaves
                // the previous page number and flag.
                this.currentPageNo = GZJSONObjectUtil.getInt(jsonObject, "currentPageNo");
                // The flag is read as a string and converted by GZBooleanUtil rather than read as
                // a JSON boolean.
                this.existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "existsNextPage"));
                for (int i = 0; i < beanArray.length(); i++) {
                    MemberModel model = MemberModel.initWithWebBean(beanArray.optJSONObject(i));
                    memberList.add(model);
                }
            }
            return memberList;
        } else {
            return null;
        }
    }

    /**
     * footerViewを消す
     */
    protected void invisibleFooter() {
        PullToRefreshListView listView = ((PullToRefreshListView) getView().findViewById(R.id.list_view));
        // Removes the footer from the ListView inside the pull-to-refresh wrapper.
        listView.getRefreshableView().removeFooterView(footerView);
    }

    /**
     * footerViewを表示する
     */
    protected void visibleFooter() {
        PullToRefreshListView listView = ((PullToRefreshListView) getView().findViewById(R.id.list_view));
        // Looks the footer up by its tag and adds it back only when it is absent, so it can't be
        // added twice.
        View view = listView.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG);
        if (view == null) {
            listView.getRefreshableView().addFooterView(footerView, null, false);
        }
    }

    /**
     * Click handler for ranking rows: opens the profile of the row's friendRankingModel member, or
     * only logs when the row has none.
     */
    class OnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //クリックした項目をリストから取り出す
            FriendRankingRow rankingRow = (FriendRankingRow) ((ListView) parent).getItemAtPosition(position);
            FriendRankingModel rankingModel = rankingRow.friendRankingModel;
            // Rows without a ranking model, such as rows built from a MemberModel, only log here.
            if (rankingModel == null) {
                GZLog.d("item is null");
            } else {
                //プロフィール画面に遷移する
                ProfileTopFragment nextFragment = ProfileTopFragment.newInstance(rankingModel.memberId);
                ((GZBaseActivity) getActivity()).pushContent(nextFragment);
            }
        }
    }

    /**
     * リストの「フレンド」、「フレンドリクエスト」項目をクリックした時の処理
     */
    class OnFriendAndFriendRequestItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Same flow as OnItemClickListener, but reads the row's memberModel; request rows and
         * friend rows use it.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //クリックした項目をリストから取り出す
            FriendRankingRow rankingRow = (FriendRankingRow) ((ListView) parent).getItemAtPosition(position);
            MemberModel rankingModel = rankingRow.memberModel;
            if (rankingModel == null) {
                GZLog.d("item is null");
            } else {
                //プロフィール画面に遷移する
                ProfileTopFragment nextFragment = ProfileTopFragment.newInstance(rankingModel.memberId);
                ((GZBaseActivity) getActivity()).pushContent(nextFragment);
            }
        }
    }

    /**
     * 承認ボタンが押された時の処理
     */
    class OnAcceptButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The request is sent only when GZClickEventUtil.isClickEvent() returns true;
            // otherwise the tap is ignored.
            if (GZClickEventUtil.isClickEvent()) {
                PullToRefreshListView listView = ((PullToRefreshListView) getView().findViewById(R.id.list_view));
                WrapperListAdapter wrapperAdapter = (WrapperListAdapter) listView.getRefreshableView().getAdapter();
                final FriendRankingAdapter adapter = (FriendRankingAdapter) wrapperAdapter.getWrappedAdapter();
                // The clicked button's tag holds the FriendRankingRow it belongs to, which gives
                // the member id here and the row to remove later.
                final FriendRankingRow row = (FriendRankingRow) view.getTag();
                final GZBaseActivity activity = (GZBaseActivity) getActivity();
                // Uses the activity's own progress dialog, which onDestroy also closes.
                activity.showProgressDialog();
                FriendLogic logic = new FriendLogic();
                logic.acceptFriendRequest(activity,
                        row.memberModel.memberId,
                        new GZDataAccessBaseModel.Callback() {
                            @Override
                            public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                                activity.dismissProgressDialog();
                                // Removes the accepted row, or reloads everything if it was the
                                // last request.
                                refreshFriendRequestRows(row, adapter);

                                //バッジの新規追加に対応
                                JSONObject jsonObject = GZJSONObjectUtil.getJSONObject(jsonResultModel.resultMap, "badgeWebBean");
                                // The accept response may carry a newly earned badge; when it
                                // does, its detail screen opens after the row update.
                                if (jsonObject != null) {
                                    BadgeModel model = BadgeModel.initWithJSONObject(jsonObject);
                                    Intent intent = ProfileBadgeDetailActivity.newIntent(getActivity(), model, true, true);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                                activity.dismissProgressDialog();
                                if (!TextUtils.isEmpty(jsonResultModel.message)) {
                                    GZAlertDialogUtil.createErrorMessage(getActivity(), jsonResultModel.message).show();
                                }
                            }
                        });
            }
        }
    }

    /**
     * 拒否ボタンが押された時の処理
     */
    class OnRejectButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Same gate as accept, so taps GZClickEventUtil doesn't count as clicks send nothing.
            if (GZClickEventUtil.isClickEvent()) {
                PullToRefreshListView listView = ((PullToRefreshListView) getView().findViewById(R.id.list_view));
                WrapperListAdapter wrapperAdapter = (WrapperListAdapter) listView.getRefreshableView().getAdapter();
                final FriendRankingAdapter adapter = (FriendRankingAdapter) wrapperAdapter.getWrappedAdapter();
                final FriendRankingRow row = (FriendRankingRow) view.getTag();
                // Unlike accept, reject uses its own saving dialog, which only this request's
                // callbacks dismiss.
                final ProgressDialog progressDialog = GZProgressDialogUtil.createSavingProgressDialog(getActivity());
                progressDialog.show();
                GZBaseActivity activity = (GZBaseActivity) getActivity();
                FriendLogic logic = new FriendLogic();
                logic.rejectFriendRequest(activity,
                        row.memberModel.memberId,
                        new GZDataAccessBaseModel.Callback() {
                            @Override
                            public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                                progressDialog.dismiss();
                                // Uses the same row update as accept, but a reject response gets
                                // no badge check.
                                refreshFriendRequestRows(row, adapter);
                            }

                            @Override
                            public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                                progressDialog.dismiss();
                                if (!TextUtils.isEmpty(jsonResultModel.message)) {
                                    GZAlertDialogUtil.createErrorMessage(getActivity(), jsonResultModel.message).show();
                                }
                            }
                        });
            }
        }
    }

    /**
     * フレンドリクエストの行を再表示するための処理（何も残っていなければリストをリフレッシュする）
     */
    final void refreshFriendRequestRows(FriendRankingRow row, FriendRankingAdapter adapter) {
        // If the count model or its friendRequestNum is null, nothing changes and the handled row
        // stays in the list.
        if (friendNumModel != null) {
            // The local count drops by one per handled request. With 2 pending, the first accept
            // leaves 1, so the header reads 1 and the row is removed; handling the last one leaves
            // 0 and triggers a full reload.
            if (friendNumModel.friendRequestNum != null) {
                //カウントを更新する
                friendNumModel.friendRequestNum = friendNumModel.friendRequestNum - 1;

                //フレンドリクエストの区切り行を更新
                if (friendNumModel.friendRequestNum > 0) {
                    // The adapter finds the request section row; if it can't, the row is still
                    // removed but the header keeps its old number.
                    FriendRankingRow sectionRow = adapter.getFriendRequestSectionRow();
                    if (sectionRow != null) {
                        sectionRow.setTitle(
                                getString(R.string.app_friend_request_N, friendNumModel.friendRequestNum));
                    }
                    // Only the handled row goes; the other rows and sections keep their places.
                    dataList.remove(row);
                    adapter.notifyDataSetChanged();
                } else {
                    // With no requests left, the request section has to disappear too, so the list
                    // is cleared and rebuilt from fetchFriendNum. That rebuild does nothing if a
                    // chain step is already loading.
                    refreshListView();
                }
            }
        }
    }

    /**
     * Reload the displayed list of items
     */
    private void refreshListView() {
        //行を削除
        dataList.clear();
        // The list is told at once, or it draws the removed rows until the reload answers.
        ListView listView = ((PullToRefreshListView) getView().findViewById(R.id.list_view)).getRefreshableView();
        ((FriendRankingAdapter) ((WrapperListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();

        //データを再取得
        fetchFriendNum();
    }

    /////////////////////////////////////////
    // Move to the activity for QRCode reader
    /////////////////////////////////////////
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // When this fragment is nested, the scanner is started from the parent fragment, so its
        // result comes back through the parent.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            parentFragment.startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the scanner request code set in onCreateView; other request codes are ignored
        // here.
        if (requestCode == 11) {
            if (data == null) {
                Toast.makeText(getActivity(), R.string.qr_code_scan_result_error, Toast.LENGTH_SHORT).show();
            } else {
                // The scanner returns its text in the "result" extra.
                String codeString = data.getStringExtra("result");
                GZLog.d("scanned QRCode result: " + codeString);
                // MainActivity decides whether the scanned text is a link it can act on; a false
                // result shows the same error toast as a missing result.
                boolean processFlag = ((MainActivity) getActivity()).handleCustomUrlFromQRCode(codeString, true);
                if (!processFlag) {
                    Toast.makeText(getActivity(), R.string.qr_code_scan_result_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private static final int REQUEST_CODE_SHARE = 1;
}
