/*
 * Shows friends' posts as a paged pull-to-refresh list, plus a QR code for the user's own profile
 * and a camera-only button that scans one. onActivityCreated builds the list, footer and adapter
 * over feedDataList and sets willFeedFetch, so the next onResume calls fetchFriendNum. If the
 * friend count comes back as zero or null, fetchFriendNum shows the empty message; otherwise it
 * calls fetchFriendFeed(0), and scrolling to the bottom or pulling to refresh loads more.
 * loadingFlag is set before each request and cleared in its callbacks, so neither fetch starts
 * while another is pending. A scan result returns through onActivityResult with request code 11
 * and is handed to MainActivity.
 */
package net.calrovex.android.views.time_line;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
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
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZViewUtil;
import net.calrovex.android.logic.feed.FeedLogic;
import net.calrovex.android.logic.feed.FeedLogicModel;
import net.calrovex.android.logic.feed.model.FeedModel;
import net.calrovex.android.logic.friend.FriendLogic;
import net.calrovex.android.logic.member.model.FriendNumModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.feed.FeedListAdapter;
import net.calrovex.android.views.feed.FeedView;
import net.calrovex.android.views.friend.FriendRecommendedListFragment;
import net.calrovex.android.views.qrcode.QRCodeCreator;
import net.calrovex.android.views.qrcode.QRCodeScannerActivity;

/**
 * フレンドの投稿のリスト。
 */
public class TimeLineListFragment extends Fragment {

    private static final int REQUEST_CODE_SHARE = 1;

    /** FooterView のView#setTag() に渡す値。findViewWithTag() でフッターがリストに追加済みか確認するのに使う*/
    private static final int FOOTER_VIEW_TAG = 1;
    /**
     * Paging indicator at the list's end; removed by invisibleFooter once the last page arrives,
     * and re-added by visibleFooter only if the tag lookup misses it.
     */
    private GZListPagerView footerView;
    /** 今いるページ。次に読み込むページ番号はこれに1を足す*/
    Integer currentPageNo = 0;
    /** 次のページがあるかどうか。*/
    Boolean existsNextPage = false;
    /** タイムラインに表示するデータ。この値はonActivityCreated()で初期化する*/
    ArrayList<FeedModel> feedDataList;
    /** 文字通りローディング中かどうか、ローディング中は次のページを読み込まないようする*/
    boolean loadingFlag;

    /**
     * Wraps the same feedDataList instance, so edits to that list show after notifyDataSetChanged;
     * fetchFriendFeed reassigns it from the ListView.
     */
    FeedListAdapter adapter;

    /**
     * Set in onCreateOptionsMenu; onOptionsItemSelected uses it and so needs that call to have
     * happened first.
     */
    private Menu menu;

    /**
     * Last friend count response; a null or zero friendNum shows the empty-friends message instead
     * of the list.
     */
    FriendNumModel friendNumModel;

    /** タイムラインリストビューをスクロールしたときのリスナー*/
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            // NOP
        }

        // Triggers the next page when the last row is fully reached: with 21 rows, first visible
        // 15 and 6 visible, 15 + 6 = 21, so page currentPageNo + 1 is requested.
        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // もしデータがまだ無いなら飛ばす
            if (loadingFlag) return ;
            // Without this, an empty list would pass the end check, since 0 == 0 + 0.
            if(totalItemCount == 0) return;

            // 最後のまでスクロールさせたら無限スクロール
            if (existsNextPage && (totalItemCount == firstVisibleItem + visibleItemCount) && GZReachabilityManager.sharedManager().isReachable(getActivity())) {
                // 次のページ読み込む
                fetchFriendFeed(currentPageNo + 1);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts unlocked so the first fetch in onResume can run.
        loadingFlag = false;
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_line_list,
                container, false);

        ImageView imgQRCode = (ImageView) view.findViewById(R.id.imgView_QRCode);
        // Renders the user's own profile QR code at 240 by 240 pixels.
        imgQRCode.setImageBitmap(QRCodeCreator.createMyProfileQRCodeBitmap(240, 240));

        Button btnScanQRCode = (Button) view.findViewById(R.id.btn_scanQRCode);
        btnScanQRCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent scannerIntent = new Intent(getActivity(), QRCodeScannerActivity.class);
                // Request code 11 is the value onActivityResult checks; the call goes through the
                // override below, which routes it via a parent fragment when nested.
                startActivityForResult(
                        scannerIntent, 11);
            }
        });
        // カメラ搭載機種でないとQRコード読み取りはできないのでチェックする
        if(getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
            btnScanQRCode.setVisibility(View.VISIBLE);
        else
            btnScanQRCode.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*
         * リストビューの作成
         * ViewのgetViewById()を使うので、onActivityCreated()内で呼ぶ
         */

        // データが未初期化の場合は初期化してフラグを立てる
        boolean doFetchNumber = false;
        // When the view is rebuilt on the same fragment instance, the list keeps its rows,
        // doFetchNumber stays false and no reload is scheduled.
        if(feedDataList == null){
            feedDataList = new ArrayList<FeedModel>();
            doFetchNumber = true;
        }


        PullToRefreshListView refreshView = (PullToRefreshListView) getView().findViewById(R.id.pullRefresh_patientFeedList);

        // ScrollListener を追加する
        footerView = new GZListPagerView(getActivity(), null);
        // Added before setAdapter below, because older ListView versions accept footers only
        // before an adapter is set; the adapter then gets wrapped to include it.
        refreshView.getRefreshableView().addFooterView(footerView, null, false);
        // The tag lets visibleFooter detect whether the footer is still attached.
        footerView.setTag(FOOTER_VIEW_TAG); // View#findViewWithTag()で使う
        refreshView.setOnScrollListener(onScrollListener);

        // 引っ張って更新
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The adapter holds this same list instance, so clearing it here and refilling it
                // in fetchFriendFeed updates the list without a new adapter. Offline or while a
                // load runs, fetchFriendNum sends nothing, so the rows are kept and the refresh
                // ends.
                if (GZReachabilityManager.sharedManager().isReachable(getActivity()) && !loadingFlag) {
                    feedDataList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    refreshView.onRefreshComplete();
                }
                fetchFriendNum();
            }
        });

        // ListViewに渡すAdapterを作る
        adapter = new FeedListAdapter(
            getActivity(), this, 0, feedDataList);
        // The callback only redraws the rows after like actions.
        adapter.setFeedViewCallBack(feedViewCallback);

        // リストビューにデータをもたせる
        refreshView.setAdapter(adapter);
        // 初回起動ならonResume()でデータを取得する
        willFeedFetch = doFetchNumber;

        // ドロワーにデータの変更を通知する
        ((MainActivity)getActivity()).notifyDataChangeDrawer();

    }

    /**
     * 友達の数を取得する
     */
    final void fetchFriendNum(){

        // ネットワークの疎通を確認
        if (! GZReachabilityManager.sharedManager().isReachable(getActivity())) {
            // Offline: a dialog is shown and loadingFlag is left unchanged, which is also what a
            // pull to refresh sees when it calls this.
            GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
            return ;
        }

        // ローディング中は実施しない
        if (loadingFlag) return ;
        // Cleared in both callbacks below; on success it is cleared before fetchFriendFeed, which
        // would otherwise return at its own loadingFlag check.
        loadingFlag = true;

        FriendLogic logic = new FriendLogic();
        logic.selectFriendNum(this, new GZDataAccessBaseModel.Callback() {

            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel result) {

                loadingFlag = false;
                // The refresh indicator is stopped in both outcomes so a pull gesture never stays
                // spinning after this request.
                PullToRefreshListView refreshView = (PullToRefreshListView) getView().findViewById(R.id.pullRefresh_patientFeedList);
                refreshView.onRefreshComplete();

                friendNumModel = FriendNumModel.initWithJSONObject(result.resultMap);
                // A null friendNum counts as zero; if friendNumModel itself is null, the else
                // branch loads page 0. friendNum 0 hides the list, friendNum 3 fetches page 0.
                if(friendNumModel != null && (friendNumModel.friendNum == null || friendNumModel.friendNum == 0)){
                    // 友達が居なかった時用メッセージの表示
                    LinearLayout friendEmptyMsg = (LinearLayout)getView().findViewById(R.id.include_friendListEmpty);
                    friendEmptyMsg.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                } else {
                    // リストの表示
                    fetchFriendFeed(0);
                }
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel errResult) {
                loadingFlag = false;
                PullToRefreshListView refreshView = (PullToRefreshListView) getView().findViewById(R.id.pullRefresh_patientFeedList);
                refreshView.onRefreshComplete();
                // Errors with an empty message end silently, with only the refresh indicator
                // stopped.
                if (!TextUtils.isEmpty(errResult.message)) {
                    GZAlertDialogUtil.createErrorMessage(getActivity(), errResult.message).show();
                }
            }

        });
    }

	/**
	 *フレンドの投稿データのフェッチ
	 */
	final void fetchFriendFeed(Integer pageNo){
		// ネットワークの疎通を確認
		if (! GZReachabilityManager.sharedManager().isReachable(getActivity())) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
			return ;
		}

		// ローディング中は実施しない
		if (loadingFlag) return ;
		// Set before the request; showCallback clears it. pageNo is 0 for the first page and
		// currentPageNo + 1 for each scroll load.
		loadingFlag = true;
		FeedLogic logic = new FeedLogic();
		logic.fetchFriendFeed(this, pageNo, new FeedLogicModel.FeedLogicModelCallback() {

			@Override
			public void showCallback(ArrayList<FeedModel> feedDataArrayList, Integer pageNo,
					Boolean existsNext) {
				// ローディング中フラグを下ろす
				loadingFlag = false;

				// ページ情報を保持する
				currentPageNo = pageNo;
				// Page state comes from the callback, so the next scroll request uses the page the
				// server reported, not the one asked for.
				existsNextPage = existsNext;

				// With a null list only the page state is updated; rows, footer and indicator are
				// left as they were.
				if (feedDataArrayList != null) {
					// After the last page the footer is removed, and onScroll stops loading
					// because existsNextPage is false.
					if(!existsNext){
						// 次のページがなければフッターを外す
						invisibleFooter();
					}

					// 取得した分だけ追加する
					for(FeedModel feed : feedDataArrayList){
						// Pages accumulate; only a pull to refresh clears the list before page 0
						// is loaded again.
						feedDataList.add(feed);
					}

					// 更新終了通知を送る
					PullToRefreshListView refreshView = (PullToRefreshListView) getView().findViewById(R.id.pullRefresh_patientFeedList);
					refreshView.onRefreshComplete();

					// リストビューのアダプタを取り直す
					adapter = (FeedListAdapter) ((WrapperListAdapter)(refreshView.getRefreshableView().getAdapter())).getWrappedAdapter();
					adapter.setFeedViewCallBack(feedViewCallback);

					adapter.notifyDataSetChanged();

					// Hides the no-data message when rows exist and shows it when the list is
					// still empty.
					GZViewUtil.setVisibilityGone(getView().findViewById(R.id.include_friendListEmpty), !feedDataList.isEmpty() == true);          // データなしの情報を消す
				}
			}
		});


    }

    /** FeedView.FeedViewCallbackの定義 */
	FeedView.FeedViewCallback feedViewCallback = new FeedView.FeedViewCallback() {

        @Override
        public void likeClicked() {
            // 「いいね」「いいね解除」を反映させたものを再表示する
            // UIの再描画だけで反映する
            adapter.notifyDataSetChanged();
        }

        @Override
        public void likeNumClicked() {
            // いいね！数クリック時。再描画する
            adapter.notifyDataSetChanged();
        }
    };



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Runs for any selected item: it shows the home action, tracks an invite event and pushes
		// the recommended friends screen.
		menu.findItem(R.id.action_home).setVisible(true);
        GZMixpanelManager.track(GZMixpanelManager.Event.FRIEND_INVITE);

		// フレンドのおすすめリストへ
        FriendRecommendedListFragment fragment = new FriendRecommendedListFragment() ;
        ((GZBaseActivity)getActivity()).pushContent(fragment);

		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;
		// Inflates menu_main with the activity's inflater into the menu passed in.
		MenuInflater mi = getActivity().getMenuInflater();
        mi.inflate(R.menu.menu_main, menu);
    }

	/**
	 * Set in onActivityCreated and consumed once in onResume, so only the first resume after a
	 * fresh list fetches data.
	 */
	private boolean willFeedFetch;
	@Override
	public void onResume() {
	    super.onResume();
        if (willFeedFetch) {
    	    willFeedFetch = false;
    	    // 友達の数を取得する
            fetchFriendNum();
        } else {
            // Later resumes only sync the empty message with the rows already loaded.
            GZViewUtil.setVisibilityGone(getView().findViewById(R.id.include_friendListEmpty), !feedDataList.isEmpty());          // データなしの情報を消す
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending select API tasks are cancelled, and loadingFlag is reset so the next view can
        // start a request.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        loadingFlag = false;
    }


    /**
     * リストからFooterを外す
     */
    protected void invisibleFooter() {
        // 見えないようにする
        final PullToRefreshListView refreshView = (PullToRefreshListView) getView().findViewById(R.id.pullRefresh_patientFeedList);
        // Once removed, the footer returns only through visibleFooter.
        refreshView.getRefreshableView().removeFooterView(footerView);
    }

    protected void visibleFooter() {
        PullToRefreshListView refreshView = (PullToRefreshListView) getView().findViewById(R.id.pullRefresh_patientFeedList);
        // Footerがなければ追加する
        if (refreshView.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG) == null) {
            refreshView.getRefreshableView().addFooterView(footerView, null, false);
        }
    }

    /**
     * 親Fragmentがあれば、親Fragmentからアクティビティを起動する
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // When nested, the parent fragment starts the activity.
        Fragment parentFragment = this.getParentFragment();
        if(parentFragment != null){
            parentFragment.startActivityForResult(intent, requestCode);
        }else{
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * QRコード読み取り画面から戻ってきたときの処理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches the scanner request code used in onCreateView.
        if (requestCode == 11) {

            // Without result data, the scan is treated as an invalid QR code.
            if (data == null) {
                Toast.makeText(getActivity(), R.string.msg_invalidQRCode, Toast.LENGTH_SHORT).show();
                return;
            }
            // The scanner returns the decoded text in the "result" extra.
            String qrCodeString = data.getStringExtra("result");

            GZLog.d("scanned QRCode result: " + qrCodeString);
            // カスタムスキームのコンテンツが読み取れたら、深いリンク同様の処理を行う
            if (! ((MainActivity) getActivity()).handleCustomUrlFromQRCode(qrCodeString, true)) {
                Toast.makeText(getActivity(), R.string.msg_invalidQRCode, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
