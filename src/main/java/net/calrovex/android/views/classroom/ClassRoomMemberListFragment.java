/*
 * Shows the members of one classroom as a paged pull-to-refresh list, taking the classroom id from
 * the arguments that newInstance builds. fetch asks ClassRoomLogic for a "members" page, and the
 * shared callback parses the JSON, updates the page state, appends each member to dataList and
 * redraws the ProfileListAdapter. The refresh listener, the scroll listener and the callback share
 * loadingFlag, currentPageNo and existsNextPage, which keeps one request running at a time.
 * Tapping a member opens that member's profile, and a dataList kept from earlier lets
 * onActivityCreated rebuild the view without fetching.
 */
package net.calrovex.android.views.classroom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.classroom.ClassRoomLogic;
import net.calrovex.android.logic.classroom.model.ClassMemberModel;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.profile.ProfileTopFragment;
import net.calrovex.android.views.profile.adapter.ProfileListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassRoomMemberListFragment extends Fragment {
	/**
	 * Tag on the footer so that visibleFooter can tell whether it is already attached.
	 */
	private static final int FOOTER_VIEW_TAG = 1;
	
	/**
	 * Set by parseResult from the server result; the scroll listener asks for currentPageNo + 1.
	 */
	Integer currentPageNo;
	/**
	 * False stops scroll loading and removes the footer; parseResult sets it.
	 */
	Boolean existsNextPage;
	/**
	 * A boxed Boolean that is unboxed in comparisons, so onCreate must set it before any listener
	 * reads it.
	 */
	Boolean loadingFlag;
	/**
	 * Null only before the first onActivityCreated, which then starts the initial fetch.
	 */
	ArrayList<MemberModel> dataList;

	protected TextView noUsersMessage;
	private GZListPagerView footerView;
	/**
	 * Classroom whose members are listed; onCreate reads it from the arguments.
	 */
	private Long classRoomId;
	

	public static ClassRoomMemberListFragment newInstance(Long classRoomId) {
		ClassRoomMemberListFragment fragment = new ClassRoomMemberListFragment();
		Bundle args = new Bundle();
		// putLong unboxes classRoomId, so a null id throws here; the bundle keeps the id for a
		// recreated fragment.
		args.putLong("classRoomId", classRoomId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.currentPageNo = 0;
		this.existsNextPage = false;
		this.loadingFlag = false;
		// getArguments is null unless the fragment was created by newInstance, and this line would
		// then throw.
		this.classRoomId = this.getArguments().getLong("classRoomId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.classroom_member_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// view setup
		boolean firstFlag = false;
		if (dataList == null) {
			dataList = new ArrayList<MemberModel>();
			firstFlag = true;
		}
		
		this.noUsersMessage = (TextView) getView().findViewById(R.id.no_users);

		final PullToRefreshListView listView = (PullToRefreshListView) getView()
				.findViewById(R.id.pull_to_refresh_list);
		

		// footer設定
		footerView = new GZListPagerView(getActivity(), null);
		// Added before setAdapter and not selectable; it stays while more pages may load.
		listView.getRefreshableView().addFooterView(footerView, null, false);
		footerView.setTag(FOOTER_VIEW_TAG);
		listView.setOnScrollListener(this.scrollListener);

		// pull to refresh setup
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// While a load is running, the pull ends at once and no second request starts.
				if (loadingFlag == true) {
					refreshView.onRefreshComplete();
					return;
				}
				// Offline, fetch only shows the alert, so the rows are kept.
				if (GZReachabilityManager.sharedManager().isReachable(getActivity())) {
					dataList.clear();
					((ProfileListAdapter)((WrapperListAdapter)refreshView.getRefreshableView().getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
				}
				// A reload from page 0; when offline, fetch shows the alert and closes the pull
				// indicator.
				fetch(0);
			}
		});

		// click event
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the footer returns its null data, which is only logged.
				MemberModel clickModel = (MemberModel) ((ListView) parent)
						.getItemAtPosition(position);

				if (clickModel == null) {
					GZLog.d("item is null");
				} else {
                    // 選択されたユーザーのプロフィール画面に遷移
                    ProfileTopFragment profileTopFragment = ProfileTopFragment.newInstance(clickModel.memberId);
                    ((GZBaseActivity) getActivity())
                            .pushContent(profileTopFragment);
				}
			}
		});

		// adapter setup
		listView.setAdapter(new ProfileListAdapter(getActivity(), dataList));

		// fetch
		if (firstFlag == true) {
			this.fetch(0);
		} else {
			// 次ページが存在しない場合
			if (this.existsNextPage == false) {
				// The footer was re-added above, so it is removed again when no later page exists.
				invisibleFooter();
			}

			if (dataList.size() == 0) {
				this.noUsersMessage.setVisibility(View.VISIBLE);
			} else {
                this.noUsersMessage.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        // Cleared together with the cancel so that a recreated view is not blocked by a load that
        // was in flight.
        loadingFlag = false;
	}
	
	/**
	 * 情報を取得します。
	 */
	protected void fetch(Integer pageNo) {
		// When offline, the alert is shown and the pull indicator is closed; no request is made.
		if (GZReachabilityManager.sharedManager().isReachable(getActivity()) == false) {
			GZAlertDialogUtil
					.createNoNetworkErrorMessage(getActivity())
					.show();
			((PullToRefreshListView) getView().findViewById(R.id.pull_to_refresh_list)).onRefreshComplete();
		} else {
			// フッターを表示
			if (pageNo == 0) {
				// A reload of page 0 brings back a footer that an earlier last page removed.
				visibleFooter();
			}
			
			// 実行中なら何もしない
			if (loadingFlag == false) {
				loadingFlag = true;
				// クラスルームのメンバー一覧を取得します。
				ClassRoomLogic classRoomLogic = new ClassRoomLogic();
				// The result goes to the shared callback field, which clears loadingFlag and
				// appends the rows.
				classRoomLogic.fetchPagingContents(this, "members", this.classRoomId, pageNo, callback);
			}
		}
	}

	/**
	 * DataAccessレイヤからのコールバックです。
	 */
	private Callback callback = new Callback() {

		@Override
		public void apiAccessSuccessCallback(GZJsonResultModel result) {
			// Cleared first so that the next scroll or refresh can load even after an empty
			// result.
			loadingFlag = false;
			
			// parseResult also stores currentPageNo and existsNextPage when the result has a beans
			// array.
			ArrayList<ClassMemberModel> models = parseResult(result);
			
			// データがnullの場合処理を中断
			if (models == null) {
                // With no resultMap, the footer is removed and the rows stay unchanged.
                invisibleFooter();
				return;
			}
			
			// This is the value parseResult just stored, or the earlier one if the result had no
			// beans array.
			if (existsNextPage == false) {
                invisibleFooter();
			}
			
			for(ClassMemberModel model : models) {
				// Only the nested memberModel of each entry is kept, which matches the adapter's
				// MemberModel list.
				dataList.add(model.memberModel);
			}
			
            // The empty message appears only when no members exist after the append.
            if (dataList.isEmpty()) {
                noUsersMessage.setVisibility(View.VISIBLE);
            } else {
                noUsersMessage.setVisibility(View.GONE);
            }

			// ここで画面を再描写
            PullToRefreshListView listView = (PullToRefreshListView) getView()
					.findViewById(R.id.pull_to_refresh_list);
			// Ends the pull-to-refresh state, then the unwrapped adapter is told about the new
			// rows.
			listView.onRefreshComplete();
			
			ListAdapter adapter = listView.getRefreshableView().getAdapter();
			((ProfileListAdapter)((WrapperListAdapter)adapter).getWrappedAdapter()).notifyDataSetChanged();
		}

		@Override
		public void apiAccessFailedCallback(GZJsonResultModel result) {
			GZLog.d("apiAccessFailedCallback");
			// Clears the flag and ends the pull; an alert appears only when the result carries a
			// non-empty message.
			loadingFlag = false;
			((PullToRefreshListView) getView().findViewById(R.id.pull_to_refresh_list)).onRefreshComplete();
			if(TextUtils.isEmpty(result.message) == false) {
				GZAlertDialogUtil
						.createErrorMessage(getActivity(), result.message)
						.show();
			}
		}

	};
	
	/**
	 * APIからの値を解析します。
	 * @param result
	 */
	final ArrayList<ClassMemberModel> parseResult(GZJsonResultModel result) {
		// Returns null without a resultMap and an empty list without beans; otherwise it returns
		// one model per entry, so a beans array of 3 objects yields 3 models.
		ArrayList<ClassMemberModel> models = null;
		JSONObject resultMap = result.resultMap;
		if (resultMap != null) {
			models = new ArrayList<ClassMemberModel>();
			JSONArray beans = GZJSONObjectUtil.getJSONArray(resultMap, "beans");
			if (beans != null) {
				for (int i = 0; i < beans.length(); i++) {
					models.add(ClassMemberModel.initWithJSONObject(beans.optJSONObject(i)));
				}
				// Page state changes only when beans exists, so a result without it keeps the old
				// page number and next-page flag.
				this.currentPageNo = GZJSONObjectUtil.getInt(resultMap, "currentPageNo");
				this.existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(resultMap, "existsNextPage"));
			}
		}
		return models;
	}
	
	/**
	 * ほかのViewでの表示の場合継承すればいいようにしています。
	 */
	protected void invisibleFooter() {
        // フッターを削除です。
		final PullToRefreshListView listView = (PullToRefreshListView) getView()
				.findViewById(R.id.pull_to_refresh_list);
        // Has no effect when the footer is already detached, so repeated calls are harmless.
        listView.getRefreshableView().removeFooterView(this.footerView);
	}
	
	/**
	 * フッター部を表示します。
	 */
	protected void visibleFooter() {
		final PullToRefreshListView listView = (PullToRefreshListView) getView()
				.findViewById(R.id.pull_to_refresh_list);
		// The tag check stops a second copy of the footer from being added.
		if(listView.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG) == null) {
	        listView.getRefreshableView().addFooterView(this.footerView, null, false);
		}
	}
	
	/**
	 * スクロールによるリスナーを設定します。
	 */
	private OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (loadingFlag == true || totalItemCount == 0
					|| existsNextPage == false) {
				return;
			}
			
			// Loads the next page when the last item is visible and the network is reachable; when
			// offline, scrolling does nothing and shows no alert.
			if (totalItemCount == firstVisibleItem + visibleItemCount
					&& GZReachabilityManager.sharedManager().isReachable(getActivity())) {
				// 読み込まれたデータの最後までスクロールしたので表示内容を追加で取得します。
				fetch(currentPageNo + 1);
			}
		}
	};
}
