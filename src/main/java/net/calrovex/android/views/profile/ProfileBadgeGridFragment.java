/*
 * Shows a member's badges in a pull-to-refresh grid. dataList is shared by the grid adapter and
 * the fetch callback: fetchProfileBadge appends the server results to it and then notifies the
 * adapter. The first fetch runs only when the list did not yet exist, so when the view is rebuilt
 * the retained list is shown again without refetching. Pulling to refresh clears the list and
 * fetches again. Tapping a badge opens ProfileBadgeDetailActivity with a flag telling whether the
 * profile is the viewer's own.
 */
package net.calrovex.android.views.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZGAIManager.Screen;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.tracking.GZMixpanelManager.Event;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;
import net.calrovex.android.logic.profile.ProfileBadgeLogic;
import net.calrovex.android.logic.profile.model.ProfileBadgeLogicModel;
import net.calrovex.android.views.profile.adapter.ProfileBadgeGridAdapter;
import net.calrovex.android.views.profile.view.ProfileBadgeView.ProfileBadgeViewCallback;

public class ProfileBadgeGridFragment extends Fragment implements ProfileBadgeViewCallback {
	private Long memberId;
	/**
	 * The adapter holds this same list object, so it must be changed in place, never reassigned,
	 * for the grid to see updates.
	 */
	ArrayList<BadgeModel> dataList;

	public static ProfileBadgeGridFragment newInstance(Long memberId) {
		ProfileBadgeGridFragment fragment = new ProfileBadgeGridFragment();
		Bundle args = new Bundle();
		args.putSerializable("memberId", memberId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.profile_badge_grid_fragment, container, false);
		Bundle arg = getArguments();
		// memberId stays null when no arguments were set.
		if (arg != null) memberId = (Long) arg.getSerializable("memberId");
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		GZGAIManager.sendAppView(Screen.PROFILE_BADGE);

		// 最大取得数
		int maxCount = 0;
		// バッジデータ
		boolean initializable = false;
		// dataList is a field of the fragment instance and outlives its view, so it is null only
		// on the first onActivityCreated; only then is the initial fetch made.
		if (dataList == null) {
			initializable = true;
			dataList = new ArrayList<BadgeModel>();
		}

		// Grid PullToRefreshの設定
		PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) getView().findViewById(R.id.profileBadgeGridView);

		// Refreshの設定
		pullToRefreshGridView.setOnRefreshListener(new OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Clearing first makes the fetched results replace the old list instead of
				// appending after it.
				dataList.clear();
				int maxCount = 0;
				fetchProfileBadge(maxCount);
			}
		});

		// AdapterViewの設定
		pullToRefreshGridView.setOnItemClickListener(
			new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			}
		);

		// Adapterの設定
		pullToRefreshGridView.setAdapter(
			new ProfileBadgeGridAdapter(getActivity(), 0, dataList, this)
		);

		// Badgeの取得
		if(initializable){
			fetchProfileBadge(maxCount);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// 進行中のAsyncTaskをキャンセルする
		GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
	}

	/**
	 * Badgeの取得
	 */
	protected void fetchProfileBadge(Integer maxCount)
	{
		// Offline: the error dialog is shown, the refresh spinner is stopped and the adapter is
		// notified, so a refresh that already cleared the list shows an empty grid.
		if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
			PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) getView().findViewById(R.id.profileBadgeGridView);
			pullToRefreshGridView.onRefreshComplete();
			ProfileBadgeGridAdapter adapter = (ProfileBadgeGridAdapter) pullToRefreshGridView.getRefreshableView().getAdapter();
			adapter.notifyDataSetChanged();
			return;
		}

		// バッジ一覧取得
		new ProfileBadgeLogic().getBadgeData(this, memberId, new ProfileBadgeLogicModel.ProfileBadgePageLogicModelCallback() {
			@Override
			public void showCallback(ArrayList<BadgeModel> models) {
				// A null result adds nothing to the list.
				if(models != null) {
					// Results are appended in server order; with a null result the list keeps what
					// it had.
					for (BadgeModel model : models) {
						dataList.add(model);
					}
				}

				PullToRefreshGridView pullToRefreshGridView = (PullToRefreshGridView) getView().findViewById(R.id.profileBadgeGridView);
				// Stops the pull-to-refresh spinner before the grid is redrawn.
				pullToRefreshGridView.onRefreshComplete();
				ProfileBadgeGridAdapter adapter = (ProfileBadgeGridAdapter) pullToRefreshGridView.getRefreshableView().getAdapter();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * ProfileBadgeViewクリック
	 */
	@Override
	public void profileBadgeViewClicked(BadgeModel model) {
		// 自身のプロフィール画面か否か
		Long selfMemberId = GZPreferenceManager.sharedManager().getMemberId();
		boolean mine = false;
		// Compared by longValue, so equal ids match even as distinct Long objects; with no stored
		// id the profile counts as someone else's.
		if(selfMemberId!=null && selfMemberId.longValue() == memberId.longValue()){
			mine = true;
		}

		// 計測
		GZMixpanelManager.track(Event.BADGE_OVERLAY_TAP);

		// The acquire flag is always false from the grid.
		Intent intent = ProfileBadgeDetailActivity.newIntent(getActivity(), model, mine, false);
		startActivityForResult(intent, 0);
	}
}
