/*
 * Shows a paged, pull-to-refresh list of the members tied to one card set, either those who liked
 * it or those studying it, chosen by the request type stored in the fragment arguments.
 * newInstance packs the id and type into the arguments, onCreateView reads them back, and
 * onActivityCreated wires up the list and then either requests page 0 or restores rows kept in
 * dataList from an earlier view. fetchProfileList hands the request to MemberListLogic with the
 * shared callback, which parses the page, appends it, and updates the footer and the empty
 * message. The scroll listener, the refresh listener and the callback share loadingFlag,
 * currentPageNo and existsNextPage, and the loadingFlag check lets only one request start at a
 * time.
 */
package net.calrovex.android.views.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.text.TextUtils;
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
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.member.MemberListLogic;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.profile.adapter.ProfileListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This fragment has lists of members which user study the card set or liked the card set.
 */
public class ProfileListFragment extends Fragment {
	/**
	 * Tag put on footerView so visibleFooter can use findViewWithTag to tell whether the footer is
	 * already attached before adding it again.
	 */
	private static final int FOOTER_VIEW_TAG = 1;

	/**
	 * Read back from the arguments in onCreateView and passed with every member request.
	 */
	private Long cardSetId;

	/**
	 * Selects which MemberListLogic query fetchProfileList runs.
	 */
	private ProfileListRequestType requestType;

	// リスト表示用データ
	ArrayList<MemberModel> dataList;

	// 現在のページNo
	Integer currentPageNo;

	// 次のページができたらTRUE errorの場合はpageNoを進めない
	Boolean existsNextPage;

	// データロード中フラグ
	Boolean loadingFlag;

	/**
	 * Shown when dataList is empty after a page is applied or restored, and hidden otherwise.
	 */
	protected TextView noUsersMessage;

	/**
	 * Paging footer: added in onActivityCreated, removed once no next page remains, and re-added
	 * when page 0 is fetched.
	 */
	private GZListPagerView footerView;

	/**
	 * Callback for recieving elements which is based on page no
	 */
	private GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {

		@Override
		public void apiAccessSuccessCallback(GZJsonResultModel result) {
			// Cleared before anything else so that later scroll and refresh events can start
			// requests again.
			loadingFlag = false;

			// When the response carries a beans array, parseResult also overwrites currentPageNo
			// and existsNextPage, so the footer check below sees the new page's value.
			ArrayList<MemberModel> models = parseResult(result);

			// A response without a result map drops the footer and ends the refresh; the list and
			// the empty message are left as they were.
			if (models == null) {
				invisibleFooter();
				((PullToRefreshListView) getView().findViewById(R.id.listview))
						.onRefreshComplete();
			} else {
				// With no next page the footer is removed, and the scroll listener's
				// existsNextPage guard stops further page requests.
				if (!existsNextPage) {
					invisibleFooter();
				}

				// Rows are appended, never replaced; a refresh empties dataList when it starts its
				// page 0 request.
				for (MemberModel m : models) {
					dataList.add(m);
				}

				if (dataList.isEmpty()) {
					noUsersMessage.setVisibility(View.VISIBLE);
				} else {
					noUsersMessage.setVisibility(View.GONE);
				}

				@SuppressWarnings("unchecked")
				PullToRefreshListView listView = (PullToRefreshListView) getView()
						.findViewById(R.id.listview);

				listView.onRefreshComplete();

				// Because a footer was added before setAdapter, the ListView wraps the adapter, so
				// the ProfileListAdapter is unwrapped to notify it of the appended rows.
				ProfileListAdapter adapter = (ProfileListAdapter) ((WrapperListAdapter) listView
						.getRefreshableView().getAdapter()).getWrappedAdapter();
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void apiAccessFailedCallback(GZJsonResultModel result) {
			GZLog.d("apiAccessFailedCallback");
			loadingFlag = false;
			((PullToRefreshListView) getView().findViewById(R.id.listview))
					.onRefreshComplete();

			// The error dialog appears only when the failure carries a non-empty message;
			// otherwise the failure just ends the refresh.
			if (!TextUtils.isEmpty(result.message)) {
				GZAlertDialogUtil.createErrorMessage(getActivity(),
						result.message).show();
			}
		}

	};

	/**
	 * Generate instance of this fragment
	 *
	 * @param cardSetId
	 *            Card set id
	 * @param requestType
	 *            Type of request
	 * @return Instance of this fragment
	 */
	public static ProfileListFragment newInstance(final Long cardSetId,
			final ProfileListRequestType requestType) {
		ProfileListFragment fragment = new ProfileListFragment();

		Bundle arguments = new Bundle();
		// Both values go through the arguments Bundle so they are available again when the
		// framework recreates the fragment.
		arguments.putSerializable("cardSetId", cardSetId);
		arguments.putSerializable("requestType", requestType);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paging starts at page 0 with no next page and no load running; dataList is left for
		// onActivityCreated to create.
		currentPageNo = 0;
		existsNextPage = false;
		loadingFlag = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profilelist, container,
				false);

		Bundle bundle = getArguments();

		if (bundle != null) {
			// A missing key leaves the field null; a missing Bundle leaves both fields as they
			// were.
			cardSetId = (Long) bundle.getSerializable("cardSetId");
			requestType = (ProfileListRequestType) bundle
					.getSerializable("requestType");
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		boolean firstFetch = false;

		// dataList survives when only the view is rebuilt, so its rows are shown again instead of
		// being refetched; null means nothing was kept and page 0 must be loaded.
		if (dataList == null) {
			dataList = new ArrayList<>();
			firstFetch = true;
		}

		noUsersMessage = (TextView) getView().findViewById(
				R.id.label_no_users_message);

		@SuppressWarnings("unchecked")
		PullToRefreshListView listView = (PullToRefreshListView) getView()
				.findViewById(R.id.listview);

		footerView = new GZListPagerView(getActivity(), null);
		// Added before setAdapter below, which makes the ListView wrap the adapter; the callback
		// and the refresh listener rely on that wrapper when they unwrap it. The false argument
		// makes the footer row not selectable.
		listView.getRefreshableView().addFooterView(footerView,
				null, false);
		footerView.setTag(FOOTER_VIEW_TAG);

		listView.setOnScrollListener(scrollListener);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh drops every loaded page and restarts at page 0, which also re-adds the
				// footer. While a load runs or offline, the rows stay and the refresh only ends.
				if (loadingFlag) {
					refreshView.onRefreshComplete();
					return;
				}
				ProfileListFragment.this.fetchProfileList(0);
				// loadingFlag is true here only if fetchProfileList passed its reachability check
				// and started a request, so rows are cleared only when a replacement page is on
				// its way.
				if (loadingFlag) {
					dataList.clear();
					((ProfileListAdapter) ((WrapperListAdapter) refreshView
							.getRefreshableView().getAdapter()).getWrappedAdapter())
							.notifyDataSetChanged();
				} else {
					refreshView.onRefreshComplete();
				}
			}
		});

		// プロフィールページへ移動
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				ListView listView = (ListView) adapterView;
				// The footer was added with null data, so a tap on it yields null here and is
				// skipped by the check below.
				final MemberModel model = (MemberModel) listView
						.getItemAtPosition(position);

				if (model == null) {
					GZLog.d("item is null");
					return;
				}

				ProfileTopFragment fragment = ProfileTopFragment
						.newInstance(model.memberId);
				((GZBaseActivity) getActivity()).pushContent(fragment);
			}
		});

		ProfileListAdapter adapter = new ProfileListAdapter(getActivity(),
				dataList);

		listView.setAdapter(adapter);

		// Without a fetch, the footer and the empty message are restored from the kept paging
		// state, because the new list view starts with the footer attached.
		if (firstFetch) {
			fetchProfileList(0);
		} else {
			if (!existsNextPage) {
				invisibleFooter();
			}

			if (dataList.size() == 0) {
				noUsersMessage.setVisibility(View.VISIBLE);
			} else {
				noUsersMessage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels select requests through the shared manager when the view goes away.
		GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
		// A load cut off here may otherwise leave loadingFlag true and block later fetches; an
		// empty dataList is dropped so the next onActivityCreated treats it as a first fetch and
		// requests page 0 again.
		if (loadingFlag) {
			loadingFlag = false;
			if (dataList.isEmpty()) {
				dataList = null;
			}
		}
	}

	/**
	 * Fetch data which is based on cerrent page no
	 */
	protected void fetchProfileList(Integer pageNo) {
		// When offline, the dialog is shown and neither the footer nor loadingFlag changes.
		if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(
					getActivity()).show();
			return;
		}

		// Page 0 starts a fresh list, so a footer removed at the end of an earlier listing is put
		// back.
		if (pageNo == 0) {
			visibleFooter();
		}

		// While a request is running, further calls do nothing, so scroll events in quick
		// succession start only one page load.
		if (!loadingFlag) {
			loadingFlag = true;

			if (requestType == ProfileListRequestType.PL_TYPE_CARD_SET_LIKE) {
				fetchLikedProfileList(pageNo);
			} else if (requestType == ProfileListRequestType.PL_TYPE_CARD_SET_STUDYING) {
				fetchStudyingProfileList(pageNo);
			}
		}
	}

	/**
	 * Fetches liked member
	 *
	 * @param pageNo
	 *            Current page no
	 */
	private void fetchLikedProfileList(Integer pageNo) {
		MemberListLogic logic = new MemberListLogic();
		logic.selectLikedMembers(this, pageNo, cardSetId, callback);
	}

	private void fetchStudyingProfileList(Integer pageNo) {
		MemberListLogic logic = new MemberListLogic();
		logic.selectStudyingMembers(this, pageNo, cardSetId, callback);
	}

	private OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Requests the next page when the last row, counting the footer, is visible: for
			// example, firstVisibleItem 15 plus visibleItemCount 5 equals totalItemCount 20. The
			// request also needs no load running, a non-empty list, a next page reported by the
			// server and network reach.
			if (loadingFlag == false && totalItemCount != 0
					&& existsNextPage == true
					&& GZReachabilityManager.sharedManager().isReachable(getActivity())
					&& totalItemCount == firstVisibleItem + visibleItemCount) {
				// currentPageNo holds the server's value from the last parsed page, so after page
				// 2 this asks for page 3.
				fetchProfileList(currentPageNo + 1);
			}

		}
	};

	/**
	 * Parse json result informaton in order to generate MemberModel instance.
	 *
	 * @param result
	 *            JSON result
	 * @return Reciever of MemberModel instances
	 */
	final ArrayList<MemberModel> parseResult(GZJsonResultModel result) {
		JSONObject object = result.resultMap;

		// A missing resultMap returns null, which the callback treats as the end of the listing:
		// the footer is removed and the rows are left untouched.
		if (object == null) {
			return null;
		}

		ArrayList<MemberModel> ret = new ArrayList<>();

		JSONArray jsonArray = GZJSONObjectUtil.getJSONArray(object, "beans");

		// A missing beans array yields an empty page and leaves currentPageNo and existsNextPage
		// unchanged.
		if (jsonArray == null) {
			return ret;
		}

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.optJSONObject(i);
			ret.add(MemberModel.initWithWebBean(obj));
		}

		// Paging state is taken from the response, not from the page number that was requested.
		currentPageNo = GZJSONObjectUtil.getInt(object, "currentPageNo");
		existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(
				object, "existsNextPage"));

		return ret;
	}

	/**
	 * Hide footer of the list
	 */
	protected void invisibleFooter() {
		@SuppressWarnings("unchecked")
		PullToRefreshListView listView = (PullToRefreshListView) getView()
				.findViewById(R.id.listview);
		// The footer is removed from the inner ListView, but the footerView instance is kept so
		// visibleFooter can add it back.
		listView.getRefreshableView().removeFooterView(footerView);
	}

	/**
	 * Show footer of the list
	 */
	protected void visibleFooter() {
		@SuppressWarnings("unchecked")
		PullToRefreshListView listView = (PullToRefreshListView) getView()
				.findViewById(R.id.listview);

		// The footer is added only when no view carries FOOTER_VIEW_TAG, so repeated page-0
		// fetches don't stack footers.
		if (listView.getRefreshableView()
				.findViewWithTag(FOOTER_VIEW_TAG) == null) {
			listView.getRefreshableView().addFooterView(
					footerView, null, false);
		}
	}

	/**
	 * This class has request types of profile listing fetching
	 */
	public enum ProfileListRequestType {
		/**
		 * Liked or not
		 */
		PL_TYPE_CARD_SET_LIKE,

		/**
		 * Studying or not
		 */
		PL_TYPE_CARD_SET_STUDYING
	}

}
