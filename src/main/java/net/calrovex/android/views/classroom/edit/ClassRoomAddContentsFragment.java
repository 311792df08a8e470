/*
 * Lists the contents that can be added to one class room, page by page, lets the user check
 * several rows, and saves the checked ones through ClassRoomEditLogic. The class room id comes
 * from the arguments set by newInstance. onActivityCreated builds the pull-to-refresh list with a
 * paging footer and calls fetch(0) when it has no rows yet. fetch, parseResult and the scroll
 * listener share currentPageNo, existsNextPage and loadingFlag. loadingFlag stops overlapping
 * requests, parseResult updates the page state from each response, and the footer is removed once
 * no next page is reported. Saving posts the checked card set ids, or just pops back when none are
 * checked.
 */
package net.calrovex.android.views.classroom.edit;

import android.app.Dialog;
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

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
import net.calrovex.android.logic.classroom.ClassRoomEditLogic;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.classroom.edit.adapter.ClassRoomContentsAdapter;
import net.calrovex.android.views.classroom.edit.adapter.ClassRoomContentsAdapter.SelectType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * デッキ追加処理
 * 
 */
public class ClassRoomAddContentsFragment extends Fragment {

	/**
	 * The adapter receives this same list instance, so fetch changes it in place and then calls
	 * notifyDataSetChanged. It stays set when the view is rebuilt, which is how onActivityCreated
	 * knows not to fetch again.
	 */
	ArrayList<ContentModel> dataList;
	private Long classRoomId;
	/**
	 * The page number the server last reported; the scroll listener asks for currentPageNo+1.
	 */
	Integer currentPageNo;
	/**
	 * Set from each parsed response. It gates scroll paging and decides whether the loading footer
	 * stays attached.
	 */
	Boolean existsNextPage;
	/**
	 * True while a selectAddableContent request is in flight. fetch starts nothing new until a
	 * success or failure callback clears it.
	 */
	Boolean loadingFlag;
	private GZListPagerView footerView;

	/**
	 * Both setTag and findViewWithTag box this int to an Integer and compare tags by equals, so
	 * visibleFooter can detect an attached footer only if the same constant is used in both
	 * places.
	 */
	private final static int FOOTER_VIEW_TAG = 1;

	public static ClassRoomAddContentsFragment newInstance(
			Long classRoomId) {
		ClassRoomAddContentsFragment fragment = new ClassRoomAddContentsFragment();
		Bundle args = new Bundle();
		// putLong takes a primitive, so classRoomId must be non-null here or unboxing throws.
		args.putLong("classRoomId", classRoomId);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs once per fragment instance and not on each view rebuild, so the paging
		// state survives while the view is destroyed and rebuilt.
		currentPageNo = 0;
		existsNextPage = false;
		loadingFlag = false;

		// Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not called,
		// and the save item never appears.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		final View view = inflater.inflate(
				R.layout.classroom_add_contents_fragment, container, false);

		final Bundle bundle = this.getArguments();
		if (bundle != null) {
			// If the key is missing, getLong returns 0; if there are no arguments at all,
			// classRoomId stays null.
			classRoomId = bundle.getLong("classRoomId");
		}
		GZGAIManager.sendAppView(GZGAIManager.Screen.ADD_CONTENTS);

		getActivity().setTitle(getString(R.string.DECK_ADD_TITLE));

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A rebuilt view reuses the rows kept in dataList, and only a new instance starts a fetch.
		boolean needFetch = false;
		if (dataList == null) {
			dataList = new ArrayList<ContentModel>();
			needFetch = true;
		}
		View view = getView();
		PullToRefreshListView listView = (PullToRefreshListView) view
				.findViewById(R.id.CLASSROOM_CONTENTS_CONTENTS_LIST);
		footerView = new GZListPagerView(getActivity(), null);
		// The footer is added before setAdapter, as older ListView versions require. Once a footer
		// exists the list wraps the adapter, which is why fetch unwraps it with
		// WrapperListAdapter.
		listView.getRefreshableView().addFooterView(footerView, null, false);
		footerView.setTag(FOOTER_VIEW_TAG);
		listView.setOnScrollListener(scrollListener);
		// Pull-to-refresh calls fetch(0), which re-attaches the footer and replaces the rows once
		// the first page arrives.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				fetch(0);
			}
		});
		// Multiple choice lets rows keep checked states, which selectedCardSetArray reads. Turning
		// off item focus keeps focusable children from taking the taps, so the row itself toggles.
		listView.getRefreshableView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.getRefreshableView().setItemsCanFocus(false);
		listView.setAdapter(new ClassRoomContentsAdapter(getActivity(), 0, SelectType.SELECT_FOR_ADD, dataList));

		if (needFetch) {
			fetch(0);
		} else {
			if (!existsNextPage) {
				invisibleFooter();
			}
		}
	}

	/**
	 * メニュー設定
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The activity's inflater is used instead of the one passed in; both inflate the same save
		// menu.
		getActivity().getMenuInflater().inflate(R.menu.save, menu);
	}

	/**
	 * options準備完了処理
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// 各種ボタンの表示切り替え
		MenuItem saveItem = menu.findItem(R.id.SAVE);
		View view = getView();
		if (view != null) {
			ViewFlipper viewFlipper = (ViewFlipper) view.findViewById(R.id.MAIN_FLIPPER);
			// The save item shows only while the flipper displays the list. After
			// switchToContentEmptyView flips to the empty message it is hidden, and with no view
			// its visibility is left unchanged.
			if (viewFlipper != null
					&& viewFlipper.getCurrentView().getId() == R.id.CLASSROOM_CONTENTS_CONTENTS_LIST) {
				saveItem.setVisible(true);
			} else {
				saveItem.setVisible(false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemID = item.getItemId();
		boolean isSuccess = false;
		if (itemID == R.id.SAVE) {
			pushedSave();
			isSuccess = true;
		} else {
			isSuccess = super.onOptionsItemSelected(item);
		}
		return isSuccess;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels select requests still running through the shared API manager and closes any
		// progress dialog that fetch or saveContents opened.
		GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
		((GZBaseActivity) getActivity()).dismissProgressDialog();
	}

	/**
	 * Loads page pageNo of addable contents: page 0 replaces the rows and later pages append. When
	 * offline it shows a toast, ends the refresh spinner and returns without touching loadingFlag.
	 * Page 0 re-adds the footer before the loadingFlag check, so a refresh during a load shows the
	 * footer although no new request starts.
	 */
	protected void fetch(final Integer pageNo) {

		if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
			final Toast dialog = GZAlertDialogUtil
					.createNoNetworkErrorMessage(getActivity());
			dialog.show();
			((PullToRefreshListView) getView().findViewById(R.id.CLASSROOM_CONTENTS_CONTENTS_LIST)).onRefreshComplete();
			return;
		}
		if (pageNo == 0) {
			visibleFooter();
		}

		if (loadingFlag == false) {
			loadingFlag = true;
			final MainActivity activity = (MainActivity) getActivity();
			activity.showProgressDialog();

			ClassRoomEditLogic logic = new ClassRoomEditLogic();
			logic.selectAddableContent(this, classRoomId, pageNo, new GZDataAccessBaseModel.Callback() {

				@Override
				public void apiAccessSuccessCallback(
						GZJsonResultModel jsonResultModel) {
					GZLog.d("apiAccessSuccessCallback");
					loadingFlag = false;

					currentPageNo = currentPageNo;
					existsNextPage = existsNextPage;

					// This local list hides the field of the same name, so the code below reaches
					// the shown rows through ClassRoomAddContentsFragment.this.dataList.
					final  ArrayList<ContentModel> dataList = parseResult(jsonResultModel);

					// A null result means the response had no resultMap or no "beans" array. It is
					// handled like the end of the list: the footer is removed and no error is
					// shown.
					if (dataList == null) {
						invisibleFooter();
						PullToRefreshListView listView = (PullToRefreshListView) getView()
								.findViewById(R.id.CLASSROOM_CONTENTS_CONTENTS_LIST);
						listView.onRefreshComplete();
						activity.dismissProgressDialog();
					} else {

						// 取得したデータでまだ続きがあるかどうかを判定します
						if (!existsNextPage) {
							invisibleFooter();
						}

						// Clearing on page 0 makes a pull-to-refresh replace the rows instead of
						// adding the first page again.
						if (pageNo == 0) {
							ClassRoomAddContentsFragment.this.dataList.clear();
						}
						for (ContentModel data : dataList) {
							ClassRoomAddContentsFragment.this.dataList.add(data);
						}

						View view = getView();
						PullToRefreshListView listView = (PullToRefreshListView) view
								.findViewById(R.id.CLASSROOM_CONTENTS_CONTENTS_LIST);
						listView.onRefreshComplete();
						// The list wraps the adapter because of the footer and pull-to-refresh
						// views, so the adapter built in onActivityCreated is unwrapped to notify
						// it.
						final ClassRoomContentsAdapter adapter = (ClassRoomContentsAdapter) ((WrapperListAdapter) listView
								.getRefreshableView().getAdapter())
								.getWrappedAdapter();
						adapter.notifyDataSetChanged();
						activity.dismissProgressDialog();
					}
				}

				@Override
				public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
					GZLog.d("apiAccessFailedCallback");
					loadingFlag = false;
					activity.dismissProgressDialog();
					PullToRefreshListView listView = (PullToRefreshListView) getView()
							.findViewById(R.id.CLASSROOM_CONTENTS_CONTENTS_LIST);
					listView.onRefreshComplete();

					// A failure without a message only stops the spinners and shows no dialog.
					if (!TextUtils.isEmpty(jsonResultModel.message)) {
						Dialog dialog = GZAlertDialogUtil.createErrorMessage(
								getActivity(), jsonResultModel.message);
						dialog.show();
					}
				}
			});
		}
	}

	/**
	 * Builds one ContentModel per "beans" entry and, as a side effect, stores currentPageNo and
	 * existsNextPage from the same response. Example: beans of two objects, currentPageNo 2 and
	 * existsNextPage read as true yield two models, and the next scroll requests page 3. When
	 * resultMap or beans is missing it returns null and leaves the page state as it was.
	 */
	final ArrayList<ContentModel> parseResult(
			GZJsonResultModel jsonResultModel) {
		final JSONObject resultMap = jsonResultModel.resultMap;
		ArrayList<ContentModel> result = null;
		if (resultMap != null) {
			JSONArray jsonArray = GZJSONObjectUtil.getJSONArray(resultMap, "beans");
			if (jsonArray != null) {
				result = new ArrayList<ContentModel>();
				for (int i = 0; i < jsonArray.length(); i++) {
					final ContentModel bean = ContentModel
							.initWithJSONObject(jsonArray.optJSONObject(i));
					result.add(bean);
				}
				// 結果データが0件であった場合、空の画面を表示する
				if (result.size() == 0) {
					// An empty beans array on any page flips to the empty message, and rebuilding
					// the menu lets onPrepareOptionsMenu hide save.
					switchToContentEmptyView();
					// optionMenuを再描画する
					ActivityCompat.invalidateOptionsMenu(getActivity());
				}

				currentPageNo = GZJSONObjectUtil.getInt(resultMap, "currentPageNo");
				existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(resultMap, "existsNextPage"));
			}
		}
		return result;
	}

	/**
	 * ListView.removeFooterView only reports false when the footer is not attached, so calling
	 * this repeatedly does no harm.
	 */
	protected void invisibleFooter() {
		View view = getView();
		PullToRefreshListView listView = (PullToRefreshListView) view
				.findViewById(R.id.CLASSROOM_CONTENTS_CONTENTS_LIST);
		listView.getRefreshableView().removeFooterView(footerView);
	}
	
	protected void visibleFooter() {
		View view = getView();
		PullToRefreshListView listView = (PullToRefreshListView) view
				.findViewById(R.id.CLASSROOM_CONTENTS_CONTENTS_LIST);
		// Adding only when no view carries the footer tag keeps a single footer in the list across
		// repeated page-0 fetches.
		if (listView.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG) == null) {
			listView.getRefreshableView().addFooterView(footerView, null, false);
		}
	}
	
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// totalItemCount counts the list's header and footer views too, and the nonzero check
			// keeps a list with no items from paging. Example: firstVisibleItem 14 plus
			// visibleItemCount 6 equals totalItemCount 20, so the last item is on screen and the
			// next page is requested once, since fetch sets loadingFlag right away.
			if (loadingFlag == false && totalItemCount != 0
					&& existsNextPage == true && GZReachabilityManager.sharedManager().isReachable(getActivity())) {
				if (totalItemCount == firstVisibleItem + visibleItemCount) {
					fetch(currentPageNo+1);
				}
			}

		}

	};

	/**
	 * The checked-positions array can also hold false entries for rows that were unchecked, so
	 * valueAt is tested. Its keys are positions in the ListView, header views included, so the
	 * model is read through getItemAtPosition and not by indexing dataList. Example: entries {2:
	 * true, 3: false} give one card set id.
	 */
	private ArrayList<Long> selectedCardSetArray() {
		ArrayList<Long> cardSetArray = new ArrayList<Long>();
		View view = getView();
		PullToRefreshListView listView = (PullToRefreshListView) view
				.findViewById(R.id.CLASSROOM_CONTENTS_CONTENTS_LIST);
		SparseBooleanArray posArray =  listView.getRefreshableView().getCheckedItemPositions();
		for (int i = 0; i < posArray.size(); i++) {
			if (posArray.valueAt(i)) {
				ContentModel data = (ContentModel)listView.getRefreshableView().getItemAtPosition(posArray.keyAt(i));
				cardSetArray.add(data.cardSetId);
			}
		}
		return cardSetArray;
	}

	private void pushedSave() {
		ArrayList<Long> cardSetArray = selectedCardSetArray();
		// With nothing checked there is nothing to post, and the screen is simply left.
		if (cardSetArray.size() > 0) {
			saveContents(cardSetArray);
		} else {
			((GZBaseActivity)getActivity()).popContent();
		}
	}

	private void saveContents(ArrayList<Long> cardSetArray) {
		final MainActivity activity = (MainActivity) getActivity();
		activity.showProgressDialog();
		ClassRoomEditLogic logic = new ClassRoomEditLogic();
		// On success the screen pops back. On failure it stays, with the checked rows intact, so
		// the user can save again; an error dialog shows only when a message is present.
		logic.addContentsToClassRoom(this, classRoomId, cardSetArray, new GZDataAccessBaseModel.Callback() {

			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
				GZLog.d("apiAccessSuccessCallback");
				activity.dismissProgressDialog();
				((GZBaseActivity)getActivity()).popContent();
                
			}

			@Override
			public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
				GZLog.d("apiAccessFailedCallback");
				activity.dismissProgressDialog();

				if (!TextUtils.isEmpty(jsonResultModel.message)) {
					Dialog dialog = GZAlertDialogUtil.createErrorMessage(
							getActivity(), jsonResultModel.message);
					dialog.show();
				}
			}
		});
	}

	private void switchToContentEmptyView() {
		View view = getView();
		ViewFlipper flipper = (ViewFlipper)view.findViewById(R.id.MAIN_FLIPPER);
		// The layout must hold the list as the flipper's first child and a TextView as its second,
		// because showNext moves to the next child and index 1 is cast to TextView.
		flipper.showNext();
		TextView textView = (TextView) flipper.getChildAt(1);
		textView.setText(getString(R.string.CONFIRM_EMPTY_MESSAGE));
	}

}
