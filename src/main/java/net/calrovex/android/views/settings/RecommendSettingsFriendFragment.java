/*
 * Shows a paged list of recommended members, each row with a request toggle, and a button labelled
 * next or done whose tap only notifies a registered listener. onActivityCreated builds the list,
 * attaches a loading footer and the scroll listener, then loads page 0. fetch requests one page
 * and appends its members to the adapter. loadingFlag, currentPageNo and existsNextPage are shared
 * by fetch, its callbacks and the scroll listener: the flag blocks overlapping requests, and the
 * page fields decide whether and which page the next scroll to the bottom loads.
 */
package net.calrovex.android.views.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.calrovex.android.R;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.member.MemberListLogic;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.friend.adapter.FriendRequestableAdapter;
import net.calrovex.android.views.friend.adapter.FriendRequestableAdapter.FriendRequestableListRow;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendSettingsFriendFragment extends Fragment {

	protected FriendRequestableAdapter adapter;
	/**
	 * Set as the footer's tag, boxed to Integer 1, so visibleFooter can find out with
	 * findViewWithTag whether the footer is still attached.
	 */
	private static final int FOOTER_VIEW_TAG = 1;
	protected GZListPagerView footerView;
	/**
	 * True from the start of a request until its success or failure callback runs; while it is
	 * true, fetch and the scroll listener do nothing.
	 */
	protected boolean loadingFlag;
	protected Integer currentPageNo;
	protected Boolean existsNextPage;
	private boolean nextable;
	OnDoneClickListener onDoneClickListener;

	public void setOnDoneClickListener(OnDoneClickListener onDoneClickListener) {
		this.onDoneClickListener = onDoneClickListener;
	}

	public interface OnDoneClickListener {
		void onDoneClick();
	}

	/**
	 * The flag is stored as a boxed Boolean and read back in onCreate with getBoolean; it only
	 * picks the done button's label.
	 */
	public static RecommendSettingsFriendFragment newInstance(boolean canNext) {
		RecommendSettingsFriendFragment fragment = new RecommendSettingsFriendFragment();

		Bundle args = new Bundle();
		args.putSerializable("nextable", canNext);
		fragment.setArguments(args);

		return fragment;
	}

	public RecommendSettingsFriendFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nextable = getArguments().getBoolean("nextable");
		currentPageNo = 0;
		existsNextPage = false;
		loadingFlag = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_friend_recommend_settings,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		GZGAIManager
				.sendAppView(GZGAIManager.Screen.ADD_FRIENDS_WIZARD);

		// ViewController
		ListView listView = (ListView) getView().findViewById(R.id.list);
		footerView = new GZListPagerView(getActivity(), null);
		// The footer is added before setAdapter and is not selectable; while attached it is
		// counted in the totalItemCount the scroll listener sees.
		listView.addFooterView(footerView, null, false);
		this.footerView.setTag(FOOTER_VIEW_TAG);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				// Each row carries its own click listener, so the list-level click is handed on to
				// the row that was tapped.
				FriendRequestableListRow row = (FriendRequestableListRow) listView
						.getItemAtPosition(position);
				row.onItemClickListener.onItemClick(listView, view, position,
						id);
			}
		});
		adapter = new FriendRequestableAdapter(getActivity());
		listView.setAdapter(adapter);
		TextView doneButton = (TextView) getView().findViewById(
				R.id.doneButton);

		if (nextable) {
			doneButton.setText(R.string.common__next);
		} else {
			doneButton.setText(R.string.common__done);
		}

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onDoneClickListener != null) {
					onDoneClickListener.onDoneClick();
				}


			}
		});
		// Loads the first page; every later page is requested only by the scroll listener.
		fetch(0);
	}

	protected void fetch(Integer pageNo) {
		// The reachability check runs first, so an offline call shows the no-network dialog even
		// while a load is running; page 0 restores the footer before the in-flight check.
		if (!isReachable()) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity())
					.show();

			return;
		}
		if (pageNo == 0) {
			visibleFooter();
		}
		if (loadingFlag) {

			return;
		}

		loadingFlag = true;
		MemberListLogic memberListLogic = new MemberListLogic();
		memberListLogic.selectFriendRecommendedList(this, pageNo,
				new GZDataAccessBaseModel.Callback() {
					@Override
					public void apiAccessSuccessCallback(GZJsonResultModel result) {
						// Cleared before parsing so the next scroll can request again even when
						// this page has no beans.
						loadingFlag = false;

						JSONArray beans = GZJSONObjectUtil.getJSONArray(
								result.resultMap, "beans");

						// The page fields come from the response, not from pageNo, so the next
						// request asks for the server's currentPageNo plus one.
						currentPageNo = GZJSONObjectUtil.getInt(result.resultMap, "currentPageNo");
						existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(result.resultMap, "existsNextPage"));

						if (beans == null) {
							invisibleFooter();

							return;
						}

						// On the last page the footer is removed, but this page's members are
						// still appended.
						if (!existsNextPage) {

							invisibleFooter();
						}

						for (int i = 0; i < beans.length(); i++) {
							JSONObject o = beans.optJSONObject(i);

							MemberModel member = MemberModel
									.initWithWebBean(o);

							// Rows are only appended, never cleared, so pages accumulate; each row
							// gets its own listener bound to this fragment.
							adapter.add(new FriendRequestableListRow(member,
									new OnFriendRequestableItemClickListener(
											RecommendSettingsFriendFragment.this)));
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void apiAccessFailedCallback(GZJsonResultModel result) {
						// A failure leaves currentPageNo and existsNextPage as they were, so a
						// later scroll to the bottom asks for the same page again.
						if (!TextUtils.isEmpty(result.message)) {
							GZAlertDialogUtil.createErrorMessage(
									getActivity(), result.message).show();
						}
						loadingFlag = false;
					}
				});

	}

	/**
	 * Each row's click handler: it forwards the tap to the requestToggleButton inside the tapped
	 * row view, if that view has one, so a tap anywhere on the row acts as a tap on the toggle.
	 */
	class OnFriendRequestableItemClickListener implements
			AdapterView.OnItemClickListener {

		final RecommendSettingsFriendFragment fragment;

		OnFriendRequestableItemClickListener(
				RecommendSettingsFriendFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> listView, View view,
				int position, long id) {
			ToggleButton joinButton = (ToggleButton) view
					.findViewById(R.id.requestToggleButton);

			if (joinButton != null) {
				joinButton.performClick();
			}
		}

	}

	protected boolean isReachable() {
		return GZReachabilityManager.sharedManager().isReachable(
				getActivity());
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (loadingFlag) {
				return;
			}
			if (totalItemCount == 0) {
				return;
			}
			if (!existsNextPage || !isReachable()) {
				return;
			}
			// Loads only when the last item, which is the footer while it is attached, is on
			// screen: first 10, 5 visible and 15 in total call fetch(currentPageNo + 1), while 16
			// in total does not.
			if (totalItemCount != firstVisibleItem + visibleItemCount) {
				return;
			}

			fetch(currentPageNo + 1);
		}

	};

	protected void invisibleFooter() {
		ListView listView = (ListView) getView().findViewById(R.id.list);

		// Called on the last page and when a response has no beans; the footer comes back only
		// through a page-0 fetch.
		listView.removeFooterView(footerView);
	}

	protected void visibleFooter() {
		ListView listView = (ListView) getView().findViewById(R.id.list);

		// The Integer tag is matched with equals, so this finds the footer only while it is
		// attached and stops it from being added twice.
		if (listView.findViewWithTag(FOOTER_VIEW_TAG) != null) {
			return;
		}

		listView.addFooterView(footerView, null, false);
	}
}
