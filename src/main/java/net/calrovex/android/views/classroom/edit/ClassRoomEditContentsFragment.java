/*
 * Shows the card sets registered to one classroom as a paged list, with pull-to-refresh, infinite
 * scroll and multi-select removal. onActivityCreated builds the list, its pager footer and an
 * adapter over the shared dataList, then fetch asks ClassRoomLogic for one page. The success
 * callback runs parseResult, which also updates currentPageNo and existsNextPage, merges the rows
 * into dataList and notifies the adapter. The scroll listener requests the next page when the last
 * row shows, and loadingFlag keeps requests from overlapping. The delete menu item confirms, then
 * removeClassContents sends the checked ids to ClassRoomEditLogic and pops the screen on success.
 */
package net.calrovex.android.views.classroom.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import android.widget.WrapperListAdapter;
import android.widget.Toast;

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
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.classroom.ClassRoomEditLogic;
import net.calrovex.android.logic.classroom.ClassRoomLogic;
import net.calrovex.android.logic.classroom.model.ClassContentsModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.classroom.edit.adapter.ClassRoomContentsAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassRoomEditContentsFragment extends Fragment {

	/**
	 * Tag put on the footer so visibleFooter can find it with findViewWithTag and not add it
	 * twice.
	 */
	private static final int FOOTER_VIEW_TAG = 1;

	/**
	 * Page number last reported by the server; the scroll listener asks for currentPageNo + 1.
	 */
	Integer currentPageNo;
	/**
	 * Server flag that gates scroll loading and decides whether the footer is removed.
	 */
	Boolean existsNextPage;
	/**
	 * True from the start of a fetch request until either of its callbacks runs.
	 */
	Boolean loadingFlag;
	/**
	 * The same list object is handed to the adapter, so adding or clearing here and calling
	 * notifyDataSetChanged updates the rows. It stays null until the first onActivityCreated.
	 */
	ArrayList<ContentModel> dataList;
	private GZListPagerView footerView;

	/**
	 * Stays null if the fragment has no arguments.
	 */
	private Long classRoomId;

	/**
	 * The id goes into the arguments Bundle, which Android keeps when it recreates the fragment.
	 */
	public static ClassRoomEditContentsFragment newInstance(Long classRoomId) {
		ClassRoomEditContentsFragment f = new ClassRoomEditContentsFragment();
		Bundle args = new Bundle();
		args.putLong("classRoomId", classRoomId);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paging state starts at page 0 with no next page and no request running.
		currentPageNo = 0;
		existsNextPage = false;
		loadingFlag = false;
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_class_room_list,
				container, false);
		Bundle args = getArguments();
		if (args != null) {
			classRoomId = args.getLong("classRoomId");
		}
		GZGAIManager.sendAppView(GZGAIManager.Screen.EDIT_GROUP_CONTENTS);
		getActivity().setTitle(getString(R.string.registerd_cardsets));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		boolean firstAPICall = false;
		// A non-null list means the view is being rebuilt for an existing fragment, so the loaded
		// rows are reused and no new request is made.
		if (dataList == null) {
			dataList = new ArrayList<ContentModel>();
			firstAPICall = true;
		}
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) getView()
				.findViewById(R.id.pull_refresh_list);
		footerView = new GZListPagerView(getActivity(), null);
		// ListView wraps the adapter once a footer is added, which is why fetch unwraps it through
		// WrapperListAdapter before notifying.
		pullToRefreshListView.getRefreshableView().addFooterView(
				footerView, null, false);
		footerView.setTag(FOOTER_VIEW_TAG);
		pullToRefreshListView.setOnScrollListener(scrollListener);
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// The rows are replaced once the first page arrives.
						fetch(0); // 一覧をフェッチ
					}
				});

		// Multiple choice mode keeps the checked positions that selectedCardSetArray reads. Items
		// that cannot take focus let a row tap toggle its check.
		pullToRefreshListView.getRefreshableView()
				.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		pullToRefreshListView.getRefreshableView()
				.setItemsCanFocus(false);

		ClassRoomContentsAdapter adapter = new ClassRoomContentsAdapter(
				getActivity(), 0,
				ClassRoomContentsAdapter.SelectType.SELECT_FOR_DELETE,
				dataList);
		pullToRefreshListView.setAdapter(adapter);

		if (firstAPICall) {
			fetch(0); // 一覧をフェッチ
		} else if (!existsNextPage) {
			invisibleFooter();
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.contents_edit, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// Nothing is deleted here; removeClassContents runs only from the confirm dialog's
		// listener.
		case R.id.delete_from_class_button:
			String title = getString(R.string.classroom_edit_cardset_delete_confirm);
			AlertDialog dialog = GZAlertDialogUtil.createConfirm(
					this.getActivity(), title, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeClassContents();
						}
					});
			dialog.show();
			handled = true;
			break;
		}
		if (!handled) {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Asks the API manager to cancel pending select requests and closes any progress dialog,
		// since the view they would update is gone.
		GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
		((GZBaseActivity) getActivity()).dismissProgressDialog();
	}

	/**
	 * pageNo is the page sent to the server. A pageNo of 0 also re-adds the footer.
	 */
	protected void fetch(final Integer pageNo) {

		// When offline, only a toast appears and the refresh spinner stops. loadingFlag and the
		// list stay as they were.
		if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
			Toast dialog = GZAlertDialogUtil
					.createNoNetworkErrorMessage(getActivity());
			dialog.show();
			((PullToRefreshListView) getView().findViewById(R.id.pull_refresh_list)).onRefreshComplete();
			return;
		}

		// Page 0 re-adds the footer that an earlier last page removed, so a refresh can page
		// again.
		if (pageNo == 0) {
			visibleFooter();
		}

		// A call made while a request runs is dropped. A pull-to-refresh spinner started then is
		// stopped by the running request's callback.
		if (!loadingFlag) {
			loadingFlag = true;
			final MainActivity activity = (MainActivity) getActivity();
			activity.showProgressDialog();

			ClassRoomLogic classRoomLogic = new ClassRoomLogic();
			classRoomLogic.fetchPagingContents(this, "cardsets", classRoomId,
					pageNo, new Callback() {
						@Override
						public void apiAccessSuccessCallback(
								GZJsonResultModel resultModel) {
							GZLog.d("apiAccessSuccessCallback");
							loadingFlag = false;
							// parseResult sets existsNextPage from this response before the check
							// below, so the footer goes away as soon as the last page arrives.
							ArrayList<ContentModel> listData = parseResult(resultModel);
							// A null result means the response had no result map or no beans
							// array; the footer is removed and the rows stay unchanged.
							if (listData == null) {
								invisibleFooter();
							} else {
								// マージ
								if (!existsNextPage) {
									invisibleFooter();
								}
								// Page 0 replaces the rows and later pages append. For example, 20
								// rows from page 0 and then 20 from page 1 leave 40 rows.
								if (pageNo == 0) {
									dataList.clear(); // データをクリア
								}
								for (ContentModel member : listData) {
									dataList.add(member);
								}
							}
							PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) getView()
									.findViewById(R.id.pull_refresh_list);
							pullToRefreshListView.onRefreshComplete();
							((ClassRoomContentsAdapter) ((WrapperListAdapter) pullToRefreshListView
									.getRefreshableView().getAdapter())
									.getWrappedAdapter())
									.notifyDataSetChanged();
							activity.dismissProgressDialog();
						}

						@Override
						public void apiAccessFailedCallback(
								GZJsonResultModel resultModel) {
							GZLog.d("apiAccessFailedCallback");
							loadingFlag = false;
							((PullToRefreshListView) getView()
									.findViewById(R.id.pull_refresh_list)).onRefreshComplete();
							activity.dismissProgressDialog();
							// The error dialog appears only when the server sent a non-empty
							// message.
							if (!TextUtils.isEmpty(resultModel.message)) {
								AlertDialog dialog = GZAlertDialogUtil
										.createErrorMessage(getActivity(),
												resultModel.message);
								dialog.show();
							}
						}
					});
		}

	}

	/**
	 * Each bean becomes a ClassContentsModel whose cardSetModel is converted to a ContentModel.
	 * currentPageNo and existsNextPage change only when a beans array is present; existsNextPage
	 * is read as a string and parsed by GZBooleanUtil.
	 */
	final ArrayList<ContentModel> parseResult(GZJsonResultModel resultModel) {
		ArrayList<ContentModel> data = null;
		JSONObject jsonObject = resultModel.resultMap;

		if (jsonObject != null) {
			JSONArray _beansArray = GZJSONObjectUtil.getJSONArray(jsonObject,
					"beans");
			if (_beansArray != null) {
				data = new ArrayList<ContentModel>();
				for (int i = 0; i < _beansArray.length(); i++) {
					JSONObject jsonObject2 = _beansArray.optJSONObject(i);
					ContentModel contentModel = ClassContentsModel
							.initWithJSONObject(jsonObject2).cardSetModel
							.convertToContentModel();
					data.add(contentModel);
				}
				currentPageNo = GZJSONObjectUtil.getInt(jsonObject,
						"currentPageNo");
				existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil
						.getString(jsonObject, "existsNextPage"));
			}
		}
		return data;
	}

	/**
	 * Detaches the footer from the inner ListView; removing a footer that is not attached has no
	 * effect.
	 */
	protected void invisibleFooter() {
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) getView()
				.findViewById(R.id.pull_refresh_list);
		pullToRefreshListView.getRefreshableView()
				.removeFooterView(footerView);
	}

	protected void visibleFooter() {
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) getView()
				.findViewById(R.id.pull_refresh_list);
		// The footer is added only when no view with FOOTER_VIEW_TAG is found in the list.
		View footer = pullToRefreshListView.getRefreshableView()
				.findViewWithTag(FOOTER_VIEW_TAG);
		if (footer == null) {
			pullToRefreshListView.getRefreshableView()
					.addFooterView(footerView, null, false);
		}
	}

	/**
	 * スクロールリスナー.
	 */
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// A zero total skips the empty list before the first page loads. Loading, no next page
			// or no network also skips.
			if (!loadingFlag && totalItemCount != 0 && existsNextPage && GZReachabilityManager.sharedManager().isReachable(getActivity())) {
				// The last item is visible. For example, first 30, visible 10 and total 40 gives
				// 40 == 40, so page currentPageNo + 1 is fetched.
				if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
					// リストの最後まで到達した場合
					fetch(currentPageNo + 1);
				}
			}
		}
	};

	/**
	 * Gathers the cardSetId of every checked row. getCheckedItemPositions also keeps positions
	 * that were unchecked, with a false value, so valueAt filters them out.
	 */
	private ArrayList<Long> selectedCardSetArray() {
		ArrayList<Long> cardSetIds = new ArrayList<Long>();
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) getView()
				.findViewById(R.id.pull_refresh_list);
		SparseBooleanArray sparseArray = pullToRefreshListView
				.getRefreshableView().getCheckedItemPositions();
		for (int i = 0; i < sparseArray.size(); i++) {
			if (sparseArray.valueAt(i)) {
				ContentModel contentModel = (ContentModel) pullToRefreshListView
						.getRefreshableView().getItemAtPosition(sparseArray
						.keyAt(i));
				cardSetIds.add(contentModel.cardSetId);
			}
		}
		return cardSetIds;
	}

	/**
	 * On success the screen is popped. On failure the list stays as it was and the server's
	 * message, if any, is shown. With nothing checked, the request is sent with an empty id list.
	 */
	final void removeClassContents() {
		final ArrayList<Long> cardsetIds = selectedCardSetArray();
		final MainActivity activity = (MainActivity) getActivity();
		activity.showProgressDialog();
		ClassRoomEditLogic logic = new ClassRoomEditLogic();
		logic.removeCardSetToClassRoom(this, classRoomId, cardsetIds, new Callback() {

			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
				GZLog.d("apiAccessSuccessCallback");
				activity.dismissProgressDialog();
				((GZBaseActivity) getActivity()).popContent();
			}

			@Override
			public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
				GZLog.d("apiAccessFailedCallback");
				activity.dismissProgressDialog();
				if (!TextUtils.isEmpty(resultModel.message)) {
					AlertDialog dialog = GZAlertDialogUtil.createErrorMessage(
							getActivity(), resultModel.message);
					dialog.show();
				}
			}

		});
	}

}
