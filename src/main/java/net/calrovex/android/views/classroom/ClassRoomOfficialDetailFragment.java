/*
 * Shows one official class room as a pull-to-refresh list. A header holds the icon, the title, the
 * content and member counts, a join or leave button and a three-tab radio group. fetchClassRoom
 * loads the room into classRoomModel and resets each tab's paging. reloadListView then builds a
 * fresh adapter for the checked tab, which ListAdapterWrapper forwards to the list. Scrolling to
 * the last row calls fetchPagingContents to append the next page of the checked tab. loadingFlag
 * keeps the room load, paging, join and leave requests from overlapping, and every success or
 * failure callback clears it.
 */
package net.calrovex.android.views.classroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.classroom.ClassRoomEditLogic;
import net.calrovex.android.logic.classroom.ClassRoomLogic;
import net.calrovex.android.logic.classroom.model.ClassContentsModel;
import net.calrovex.android.logic.classroom.model.ClassNotificationModel;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.browse.adapter.ContentListAdapter;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.classroom.adapter.ClassRoomOfficialNotificationListAdapter;
import net.calrovex.android.views.classroom.adapter.ClassRoomOfficialTestListAdapter;
import net.calrovex.android.views.classroom.view.ClassRoomMoreReadDescriptionView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be created through newInstance so that onCreate can read the room id and the initial tab
 * from the arguments; onActivityCreated starts the first load.
 */
public class ClassRoomOfficialDetailFragment extends Fragment {

	/**
	 * Extra key read by onActivityResult: a true boolean under it means the user left the room.
	 */
	public static final String RESULT_KEY_LEAVE_ME = "leaveMe";
	
	/**
	 * Set from classRoomModel.isJoined on each successful load and flipped after a join or leave
	 * succeeds; the join button's click handler branches on it.
	 */
	boolean isJoinThisClass;
	
	/**
	 * Path keys passed to ClassRoomLogic.fetchPagingContents; the paging callback also compares
	 * against them to decide which model list and which page counter to update.
	 */
	private static final String FETCH_CONTENT_TYPE_NOTIFICATIONS = "notifications";
	private static final String FETCH_CONTENT_TYPE_CONTENTS = "contents";
	private static final String FETCH_CONTENT_TYPE_TESTS_FINISHED = "testsfinished";
	public static final String FETCH_CONTENT_TYPE_MEMBERS = "members";
	private static final String FETCH_CONTENT_TYPE_TESTS_NOT_FINISHED = "testsnotfinished";

	/**
	 * Starts as the tab passed to newInstance and picks the radio button checked first;
	 * reloadListView rewrites it to follow the tab currently shown.
	 */
	private ClassRoomOfficialDetailViewType classRoomOfficialDetailViewType;
	/**
	 * The only request code onActivityResult handles; results with any other code are ignored
	 * here.
	 */
	private static final int REQUEST_CODE = 1;
	
	/**
	 * Adapter for the checked tab, replaced on each reloadListView; ListAdapterWrapper reads it on
	 * every call, so the ListView's own adapter never has to change.
	 */
	ListAdapter adapter;

	ClassRoomModel classRoomModel;
	/**
	 * Guard shared by fetchClassRoom, fetchPagingContents, registerThisClass, leaveThisClass and
	 * the scroll listener; a second request started while it is true is dropped, not queued.
	 */
	Boolean loadingFlag;
	/**
	 * Set on the ListView once, in onActivityCreated; notifyDataSetChanged on it redraws the list
	 * after the inner adapter is swapped.
	 */
	private ListAdapterWrapper adapterWrapper;
	Long classRoomId;
	/**
	 * Last page number loaded per tab; they, and the next-page flags below, stay null until the
	 * first successful fetchClassRoom, and every reader runs only after classRoomModel is set.
	 */
	Integer currentPageNoForNotifications;
	Integer currentPageNoForContents;
	Integer currentPageNoForTests;

	/**
	 * Per-tab flag for whether the server reported more pages; both the scroll trigger and the
	 * pager footer depend on it.
	 */
	Boolean existsNextPageForNote;
	Boolean existsNextPageForCard;
	Boolean existsNextPageForTests;

	/**
	 * Tag put on footerView so visibleFooter can tell whether it is already attached;
	 * findViewWithTag compares with equals, so the boxed 1 matches.
	 */
	private static final int FOOTER_VIEW_TAG = 1;
	/**
	 * Pager footer shared by all three tabs; it is removed and added back rather than hidden.
	 */
	private GZListPagerView footerView;

	/**
	 * The callback is optional; each use checks it for null.
	 */
	public void setCallback(ClassRoomOfficialDetailFragmentCallback callback) {
		this.callback = callback;
	}

	/**
	 * Notified after the user leaves the room, either through leaveThisClass or through an
	 * activity result carrying RESULT_KEY_LEAVE_ME.
	 */
	ClassRoomOfficialDetailFragmentCallback callback = null;

	/**
	 * Lets the host react when the current user stops being a member of this room.
	 */
	public interface ClassRoomOfficialDetailFragmentCallback {
		void classRoomLeaveMe();
	}

	/**
	 * 初期状態のView種別
	 */
	public enum ClassRoomOfficialDetailViewType {
		/**
		 * お知らせ
		 */
		CLASS_ROOM_OFFICIAL_DETAIL_VIEW_TYPE_NOTIFICATION,
		/**
		 * クラルーコンテンツ
		 */
		CLASS_ROOM_OFFICIAL_DETAIL_VIEW_TYPE_CONTENTS,
		/**
		 * テスト
		 */
		CLASS_ROOM_OFFICIAL_DETAIL_VIEW_TYPE_TESTS,
	}

	/**
	 * Opens on the contents tab when no tab is given.
	 */
	public static ClassRoomOfficialDetailFragment newInstance(Long passClassRoomId) {
		return newInstance(passClassRoomId, ClassRoomOfficialDetailViewType.CLASS_ROOM_OFFICIAL_DETAIL_VIEW_TYPE_CONTENTS);
	}
	
	/**
	 * Stores the id and tab in the arguments bundle so that onCreate can read them back.
	 */
	public static ClassRoomOfficialDetailFragment newInstance(Long passClassRoomId, ClassRoomOfficialDetailViewType passClassRoomOfficialDetailViewType) {
		ClassRoomOfficialDetailFragment fragment = new ClassRoomOfficialDetailFragment();
		Bundle args = new Bundle();
		args.putLong("classRoomId", passClassRoomId);
		args.putSerializable("classRoomOfficialDetailViewType", passClassRoomOfficialDetailViewType);
		fragment.setArguments(args);
		return fragment;
	}

	View headerView;
	/**
	 * Kept as a field because the load, join and leave callbacks restyle it after onCreateView has
	 * returned.
	 */
	Button joinClassRoomBtn;
	/**
	 * Forces a redraw of the whole fragment view each time it resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		View v = getView();
		v.invalidate();
	}
	
	/**
	 * Only reads arguments here; the views and the first request come later, in onCreateView and
	 * onActivityCreated.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingFlag = false;

		Bundle args = getArguments();
		if (args != null) {
			// Bundle.getLong returns 0 when the key is absent; with no arguments at all
			// classRoomId stays null.
			classRoomId = args.getLong("classRoomId");
			classRoomOfficialDetailViewType = (ClassRoomOfficialDetailViewType) args.getSerializable("classRoomOfficialDetailViewType");
		}

		// Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called, which add the
		// share action and hide it until a room is loaded.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.maintenance_paging_pulltorefresh_include, container, false);
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) content.findViewById(R.id.list_view);
		// The header is inflated without a parent and added to the inner ListView before any
		// adapter is set; the tabs and the no-data text live inside it.
		headerView = inflater.inflate(R.layout.class_room_official_detail_header_view, null);
		
		pullToRefreshListView.getRefreshableView().addHeaderView(headerView);

		// クラス参加ボタン動的変更に伴う紐付け
		joinClassRoomBtn = (Button)headerView.findViewById(R.id.joinClassRoomBtn);
		// One listener serves both actions: the current isJoinThisClass picks leave or join, and
		// both handlers refuse to start while another request is loading.
		joinClassRoomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isJoinThisClass) {
					leaveThisClass(classRoomId);
				} else {
					registerThisClass(classRoomId);
				}
			}
		});
		
		return content;
	}

	/**
	 * Wires the views built in onCreateView and ends by starting the first room load; every
	 * listener set here reads headerView, so onCreateView must have run first.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// GA PV送信
		GZGAIManager.sendAppView(GZGAIManager.Screen.OFFICIAL_GROUP_DETAIL);
		
		// Mixpanel PV送信
		GZMixpanelManager.track(GZMixpanelManager.Event.OFFICIAL_GROUP_DETAIL_PV);

		// Opens the member list for this room on the activity's content stack.
		Button classRoomMemberShowBtn = (Button) headerView.findViewById(R.id.classRoomMemberShowBtn);
		classRoomMemberShowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassRoomMemberListFragment classRoomMemberListFragment = ClassRoomMemberListFragment.newInstance(classRoomId);
				((GZBaseActivity) getActivity()).pushContent(classRoomMemberListFragment);
			}
		});

		// Checking a button here fires no listener yet, since the listener is attached only
		// afterwards, so no reload starts before the room is fetched.
		RadioGroup radioGroup = (RadioGroup) headerView.findViewById(R.id.tab);
		if (classRoomOfficialDetailViewType == ClassRoomOfficialDetailViewType.CLASS_ROOM_OFFICIAL_DETAIL_VIEW_TYPE_NOTIFICATION) {
			radioGroup.check(R.id.officialNoteTabBtn);
		} else if (classRoomOfficialDetailViewType == ClassRoomOfficialDetailViewType.CLASS_ROOM_OFFICIAL_DETAIL_VIEW_TYPE_CONTENTS) {
			radioGroup.check(R.id.officialContentsTabBtn);
		} else if (classRoomOfficialDetailViewType == ClassRoomOfficialDetailViewType.CLASS_ROOM_OFFICIAL_DETAIL_VIEW_TYPE_TESTS) {
			radioGroup.check(R.id.officialTestTabBtn);
		}

		// Each tab switch rebuilds the list from data already held in classRoomModel; it does not
		// ask the server.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Before the first successful load there is no model to list yet.
				if (classRoomModel != null) {
					reloadListView();
				}
			}
		});

		View content = getView();
		final PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) content.findViewById(R.id.list_view);

		// 接続するアダプターのセットアップ
		adapterWrapper = new ListAdapterWrapper(ClassRoomOfficialDetailFragment.this);
		// The wrapper stays the list's adapter for the fragment's lifetime; reloadListView changes
		// only the adapter it forwards to.
		pullToRefreshListView.setAdapter(adapterWrapper);

		// ページングのフッター設置
		footerView = new GZListPagerView(getActivity(), null);
		pullToRefreshListView.getRefreshableView().addFooterView(footerView, null, false);
		// The footer is added as not selectable, and visibleFooter uses this tag to detect it.
		footerView.setTag(FOOTER_VIEW_TAG);

		// スクロールリスナーのセットアップ
		pullToRefreshListView.setOnScrollListener(scrollListener);

		// スワイプ処理設定
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			// Pull-to-refresh reloads the whole room, which also resets every tab's paging.
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				fetchClassRoom();
			}
		});

		// リスト項目選択(item選択)イベント設定
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The checked tab decides the type each row item is cast to and which detail screen is
			// pushed.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RadioGroup radioGroup = (RadioGroup) headerView.findViewById(R.id.tab);

				ListView listView = (ListView) parent;
				switch (radioGroup.getCheckedRadioButtonId()) {
				case R.id.officialContentsTabBtn:
					// getItemAtPosition is called on the ListView so the position counts the
					// header row, matching the position passed in.
					ContentModel contentModel = (ContentModel) listView.getItemAtPosition(position);
					RenewalCardSetDetailFragment renewalCardSetDetailFragment = RenewalCardSetDetailFragment.newInstance(contentModel.cardSetId);
					((GZBaseActivity) getActivity()).pushContent(renewalCardSetDetailFragment);
					break;
				case R.id.officialNoteTabBtn:
					ClassNotificationModel classNotificationModel = (ClassNotificationModel) listView.getItemAtPosition(position);
					ClassRoomOfficialNotificationFragment classRoomOfficialNotificationFragment = ClassRoomOfficialNotificationFragment.newInstance(classNotificationModel.classNotificationId);
					((GZBaseActivity) getActivity()).pushContent(classRoomOfficialNotificationFragment);
					break;
				case R.id.officialTestTabBtn:
					ClassTestModel classTestModel = (ClassTestModel) listView.getItemAtPosition(position);
					ClassRoomOfficialTestDetailFragment classRoomOfficialTestDetailFragment = ClassRoomOfficialTestDetailFragment.newInstance(classTestModel.classTestId);
					((GZBaseActivity) getActivity()).pushContent(classRoomOfficialTestDetailFragment);
					break;
				}
			}
		});

		// The first load; the list stays empty until it succeeds, because the wrapper reports 0
		// rows while adapter is null.
		fetchClassRoom();
	}

	/**
	 * Share is handled here and reported as consumed; every other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnSuper = true;
		switch (item.getItemId()) {
		case R.id.action_share:
			share();
			returnSuper = false;
			break;
		}
		// The value returned is true for share and whatever the superclass returns otherwise.
		return returnSuper ? super.onOptionsItemSelected(item) : true;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.activity_class_room_official_detail, menu);
	}
	
	/**
	 * Runs again when fetchClassRoom invalidates the menu after a load, which is what makes share
	 * appear.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Share needs the title and invitation URL from classRoomModel, so it stays hidden until a
		// room has loaded.
		MenuItem action_share = menu.findItem(R.id.action_share);
		action_share.setVisible(classRoomModel != null);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops pending API requests of the select kind, so callbacks are not delivered to a
		// fragment whose view is gone.
		GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
		// A cancelled request never calls back, so the flag is cleared here.
		loadingFlag = false;
	}

	/**
	 * Loads the class room and, on success, replaces classRoomModel, resets all paging state,
	 * redraws the header and list, ends the pull-to-refresh spinner and refreshes the menu.
	 * Without network only an error dialog is shown and the spinner ends. A call while loadingFlag
	 * is set is ignored.
	 */
	final void fetchClassRoom() {
		// Ends the pull-to-refresh spinner even without network, so a pull does not leave it
		// spinning.
		if(!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
			((PullToRefreshListView) getView().findViewById(R.id.list_view)).onRefreshComplete();
			//いったんここでリターン
			return;
		}
		// While another request is running the call does nothing, and the spinner of a pull is
		// left as it is.
		if (!loadingFlag) {
			loadingFlag = true;

			// プログレスダイアログ表示
			final GZBaseActivity activity = (GZBaseActivity) getActivity();
			// Every callback below dismisses this dialog, on success and on failure.
			activity.showProgressDialog();

			final ClassRoomLogic classRoomLogic = new ClassRoomLogic();
			classRoomLogic.fetchClassRoom(ClassRoomOfficialDetailFragment.this, classRoomId, new GZDataAccessBaseModel.Callback() {

				@SuppressWarnings("unchecked")
				@Override
				public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
					GZLog.d("apiAccessSuccessCallback");

					// Cleared before anything else, so that later steps can start new requests.
					loadingFlag = false;

					// プログレスダイアログ消す
					activity.dismissProgressDialog();

					ClassRoomModel resultClassRoomModel = null;
					JSONObject resultMap = resultModel.resultMap;
					if (resultMap != null) {
						// The room is read from the "bean" object of the response.
						resultClassRoomModel = ClassRoomModel.initWithJSONObject(GZJSONObjectUtil.getJSONObject(resultMap, "bean"));
					}
					// A missing or unreadable "bean" keeps the previous classRoomModel, removes the
					// footer and ends the spinner.
					if (resultClassRoomModel == null) {
						GZLog.d("ClassRoomModel is null");
						invisibleFooter();
						((PullToRefreshListView) getView().findViewById(R.id.list_view)).onRefreshComplete();
					} else {
						// The new model replaces the old one wholesale, dropping every page
						// appended to it by earlier paging.
						classRoomModel = resultClassRoomModel;
						
						//参加者かどうかを司る
						isJoinThisClass = classRoomModel.isJoined;
		    			//参加していたら参加中に変える
		    			if (isJoinThisClass) {
		    				// The joined style uses the inactive drawable with white text; the
		    				// not-joined style uses the active drawable with green text, the same
		    				// pairs that registerThisClass and leaveThisClass set.
		    				joinClassRoomBtn.setText(getActivity().getString(R.string.joinedClassRoom));
		    				joinClassRoomBtn.setBackgroundResource(R.drawable.join_button_enactive);
		    				joinClassRoomBtn.setTextColor(getResources().getColor(R.color.white));
		    			} else {
		    				joinClassRoomBtn.setText(getActivity().getString(R.string.notJoinClassRoom));
		    				joinClassRoomBtn.setBackgroundResource(R.drawable.join_button_active);
		    				joinClassRoomBtn.setTextColor(getResources().getColor(R.color.main_green));
		    			}

						// 各ページ番号初期化
						currentPageNoForContents = 0;
						// With the page numbers at 0 and the flags true, the first scroll to the
						// bottom of any tab asks for page 1.
						existsNextPageForCard = true;
						currentPageNoForNotifications = 0;
						existsNextPageForNote = true;
						currentPageNoForTests = 0;
						existsNextPageForTests = true;

						// The header texts and the description view are filled before the list is
						// rebuilt.
						configureHeaderView();
						ClassRoomMoreReadDescriptionView classRoomMoreReadDescriptionView = (ClassRoomMoreReadDescriptionView) headerView.findViewById(R.id.classRoomMoreReadDescriptionView);
						classRoomMoreReadDescriptionView.configureView(classRoomModel.classDescription);
						
						PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.list_view);
						// Rebuilds the checked tab from the new model and shows or removes the
						// footer according to that tab's flag.
						reloadListView();
						pullToRefreshListView.onRefreshComplete();
						// Triggers onPrepareOptionsMenu again so share becomes visible.
						ActivityCompat.invalidateOptionsMenu(getActivity());
					}
				}

				// Failure keeps the old model and only ends the dialog and the spinner.
				@Override
				public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
					GZLog.d("apiAccessFailedCallback");
					loadingFlag = false;
					// プログレスダイアログ消す
					activity.dismissProgressDialog();
					((PullToRefreshListView) getView().findViewById(R.id.list_view)).onRefreshComplete();
				}
			});
		}
	}

	/**
	 * Loads the next page of the checked tab and appends it to the matching list in
	 * classRoomModel. The page asked for is the stored one plus 1: with currentPageNoForContents
	 * at 2 it requests page 3, then stores the currentPageNo the server returns.
	 */
	final void fetchPagingContents() {
		if (!loadingFlag) {
			loadingFlag = true;

			// プログレスダイアログ表示
			final GZBaseActivity activity = (GZBaseActivity) getActivity();
			activity.showProgressDialog();

			// Final so the callback can tell which list the page belongs to, even if the user
			// switches tabs while the request is running.
			final String accessPath;
			Integer currentPageNo;
			RadioGroup radioGroup = (RadioGroup) headerView.findViewById(R.id.tab);
			switch (radioGroup.getCheckedRadioButtonId()) {
			case R.id.officialContentsTabBtn:
				accessPath = FETCH_CONTENT_TYPE_CONTENTS;
				currentPageNo = currentPageNoForContents;
				break;
			case R.id.officialNoteTabBtn:
				accessPath = FETCH_CONTENT_TYPE_NOTIFICATIONS;
				currentPageNo = currentPageNoForNotifications;
				break;
			// The tests tab sends two requests: the not-finished tests are reloaded in full, and
			// only the finished tests are paged.
			case R.id.officialTestTabBtn:
				// This request runs outside loadingFlag and calls reloadListView when it returns,
				// independently of the finished-tests page.
				fetchTestsNotFinished();
				accessPath = FETCH_CONTENT_TYPE_TESTS_FINISHED;
				currentPageNo = currentPageNoForTests;
				break;
			default:
				return;
			}

			final ClassRoomLogic classRoomLogic = new ClassRoomLogic();
			// Page numbers start at 0 after a room load, so the first request here sends 1.
			classRoomLogic.fetchPagingContents(ClassRoomOfficialDetailFragment.this, accessPath, classRoomId, (currentPageNo + 1),new GZDataAccessBaseModel.Callback() {

				@SuppressWarnings("unchecked")
				@Override
				public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
					GZLog.d("apiAccessSuccessCallback");

					loadingFlag = false;

					JSONObject resultMap = resultModel.resultMap;
					if (resultMap != null) {
						JSONArray resultArray = GZJSONObjectUtil.getJSONArray(resultMap, "beans");
						// Each bean is parsed by the model type for accessPath and appended to the
						// end, so pages pile up in the order they arrive.
						for (int index = 0; index < resultArray.length(); index++) {
							JSONObject jsonObject = resultArray.optJSONObject(index);
							if (accessPath.equals(FETCH_CONTENT_TYPE_NOTIFICATIONS)) {
								ClassNotificationModel classNotificationModel = ClassNotificationModel.initWithJSONObject(jsonObject);
								classRoomModel.classOfficialNotificationModels.add(classNotificationModel);
							} else if (accessPath.equals(FETCH_CONTENT_TYPE_CONTENTS)) {
								ClassContentsModel classContentsModel = ClassContentsModel.initWithJSONObject(jsonObject);
								classRoomModel.classOfficialContentsModels.add(classContentsModel);
							} else if (accessPath.equals(FETCH_CONTENT_TYPE_TESTS_FINISHED)) {
								ClassTestModel classTestModel = ClassTestModel.initWithJSONObject(jsonObject);
								classRoomModel.finishedClassTestModels.add(classTestModel);
							}
						}
						// The page number and flag come from the response, not from the value
						// sent: if the server answers currentPageNo 3 and existsNextPage "false",
						// the tab stores 3 and stops asking.
						Integer currentPageNoNew = GZJSONObjectUtil.getInt(resultMap, "currentPageNo");
						// existsNextPage arrives as a string and is parsed by GZBooleanUtil.
						Boolean existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(resultMap, "existsNextPage"));
						// The footer is shared by all tabs; reloadListView shows or removes it
						// again for the checked tab.
						if (!existsNextPage) {
							invisibleFooter();
						}

						// Only the tab that was requested is updated; the other tabs keep their
						// own counters.
						if (accessPath.equals(FETCH_CONTENT_TYPE_NOTIFICATIONS)) {
							currentPageNoForNotifications = currentPageNoNew;
							existsNextPageForNote = existsNextPage;
						} else if (accessPath.equals(FETCH_CONTENT_TYPE_CONTENTS)) {
							currentPageNoForContents = currentPageNoNew;
							existsNextPageForCard = existsNextPage;
						} else if (accessPath.equals(FETCH_CONTENT_TYPE_TESTS_FINISHED)) {
							currentPageNoForTests = currentPageNoNew;
							existsNextPageForTests = existsNextPage;
						}

						// Rebuilds the list for the tab checked now, which may differ from the tab
						// the page was loaded for.
						reloadListView();
						// プログレスダイアログ消す
						activity.dismissProgressDialog();

					} else {
						// A response without a result map removes the footer but leaves the tab's
						// next-page flag unchanged.
						invisibleFooter();
						// プログレスダイアログ消す
						activity.dismissProgressDialog();
					}
				}

				// On failure the page number is not advanced, so the next scroll to the bottom
				// asks for the same page again.
				@Override
				public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
					GZLog.d("apiAccessFailedCallback");
					loadingFlag = false;
					// プログレスダイアログ消す
					activity.dismissProgressDialog();
				}
			});
		}
	}

	/**
	 * Requests page 0 of the tests not yet finished and replaces the whole not-finished list with
	 * it.
	 */
	private void fetchTestsNotFinished() {
		final ClassRoomLogic classRoomLogic = new ClassRoomLogic();
		classRoomLogic.fetchPagingContents(ClassRoomOfficialDetailFragment.this, FETCH_CONTENT_TYPE_TESTS_NOT_FINISHED, classRoomId, 0,new GZDataAccessBaseModel.Callback() {

			@SuppressWarnings("unchecked")
			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
				GZLog.d("apiAccessSuccessCallback");
				JSONObject resultMap = resultModel.resultMap;
				if (resultMap != null) {
					JSONArray resultArray = GZJSONObjectUtil.getJSONArray(resultMap, "beans");
					// Cleared before refilling, so repeated calls do not duplicate entries.
					classRoomModel.notFinishedClassTestModels.clear();
					for (int index = 0; index < resultArray.length(); index++) {
						ClassTestModel classTestModel = ClassTestModel.initWithJSONObject(resultArray.optJSONObject(index));
						classRoomModel.notFinishedClassTestModels.add(classTestModel);
					}
				}
				// Runs even when the result map is null, redrawing with the unchanged lists.
				reloadListView();
			}

			// A failure leaves the not-finished list as it was and shows nothing.
			@Override
			public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
				GZLog.d("apiAccessFailedCallback");
			}
		});
	}

	/**
	 * Fills the header from classRoomModel; callers must have set the model first.
	 */
	final void configureHeaderView() {
		GZSmartImageView iconImageView = (GZSmartImageView) headerView.findViewById(R.id.iconImageView);
		// The icon URL is adjusted with the view's layout params before loading, and default_image
		// is used as the placeholder.
		final String iconImageViewUrl = GZUrlUtil.convertImageUrl(classRoomModel.classIconImageUrl, iconImageView.getLayoutParams());		
		iconImageView.setImageUrl(iconImageViewUrl, R.drawable.default_image);
		
		//クラスのタイトルを表示
		TextView classTitleText = (TextView) headerView.findViewById(R.id.classTitleText);
		classTitleText.setText(classRoomModel.classTitle);
		
		headerView.findViewById(R.id.classRoomInfoLayout).setVisibility(View.VISIBLE);
		TextView classRoomContentsNumText = (TextView) headerView.findViewById(R.id.classRoomContentsNumText);
		// The count picks the plural form and is also the number formatted into the text.
		classRoomContentsNumText.setText(getResources().getQuantityString(R.plurals.classRoomContentsNum,classRoomModel.classRoomContentsNum,classRoomModel.classRoomContentsNum));
		Button classRoomMemberShowBtn = (Button) headerView.findViewById(R.id.classRoomMemberShowBtn);
		classRoomMemberShowBtn.setText(this.getResources().getQuantityString(R.plurals.classRoomMemberNum,classRoomModel.classRoomMemberNum, classRoomModel.classRoomMemberNum));
	}

	/**
	 * Makes the checked tab current: sets the tab colors, records the view type, builds a new
	 * adapter from copies of the model lists, shows the empty message when there are no rows, sets
	 * the footer from the tab's flag and redraws through the wrapper.
	 */
	final void reloadListView() {
		RadioGroup radioGroup = (RadioGroup) headerView.findViewById(R.id.tab);
		final RadioButton radioButtonForNote = (RadioButton) headerView.findViewById(R.id.officialNoteTabBtn);
		final RadioButton radioButtonForContents = (RadioButton) headerView.findViewById(R.id.officialContentsTabBtn);
		final RadioButton radioButtonForTests = (RadioButton) headerView.findViewById(R.id.officialTestTabBtn);

		// All three tabs are reset to the off color list first, and the checked one is then
		// overridden with the main green color.
		radioButtonForNote.setTextColor(getResources().getColorStateList(R.drawable.class_room_detail_tab_off_color));
		radioButtonForContents.setTextColor(getResources().getColorStateList(R.drawable.class_room_detail_tab_off_color));
		radioButtonForTests.setTextColor(getResources().getColorStateList(R.drawable.class_room_detail_tab_off_color));

		TextView noDataView = (TextView) headerView.findViewById(R.id.noDataView);
		// When no tab is checked, nothing else here runs, so the adapter and footer stay as they
		// were.
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.officialContentsTabBtn:
			radioButtonForContents.setTextColor(getResources().getColor(R.color.main_green));

			// タブ種別登録
			classRoomOfficialDetailViewType = ClassRoomOfficialDetailViewType.CLASS_ROOM_OFFICIAL_DETAIL_VIEW_TYPE_CONTENTS;

			// Each ClassContentsModel is reduced to its inner ContentModel, which is what
			// ContentListAdapter and the contents click handler expect.
			List<ContentModel> contentModels = new ArrayList<ContentModel>();
			if (classRoomModel.classOfficialContentsModels != null) {
				for (ClassContentsModel classContentsModel : classRoomModel.classOfficialContentsModels) {
					contentModels.add(classContentsModel.contentModel);
				}
			}

			// The list handed to the adapter is a new copy, so pages appended to the model later
			// show only after the next reloadListView.
			adapter = new ContentListAdapter<ContentModel>(getActivity(), 0, contentModels);
			// The empty message is judged on the adapter's row count; with zero rows the tab's
			// message text is shown in the header.
			switchToNoDataView(noDataView, adapter.getCount(), R.string.class_room_detail_activity_no_article);
			switchFooter(existsNextPageForCard);
			break;
		case R.id.officialNoteTabBtn:
			radioButtonForNote.setTextColor(getResources().getColor(R.color.main_green));

			classRoomOfficialDetailViewType = ClassRoomOfficialDetailViewType.CLASS_ROOM_OFFICIAL_DETAIL_VIEW_TYPE_NOTIFICATION;

			List<ClassNotificationModel> classNotificationModelList = new ArrayList<ClassNotificationModel>();
			if (classRoomModel.classOfficialNotificationModels != null) {
				classNotificationModelList.addAll(classRoomModel.classOfficialNotificationModels);
			}

			adapter = new ClassRoomOfficialNotificationListAdapter(getActivity(), classNotificationModelList);
			switchToNoDataView(noDataView, adapter.getCount(),R.string.class_room_detail_activity_no_article_note);
			switchFooter(existsNextPageForNote);
			break;
		case R.id.officialTestTabBtn:
			radioButtonForTests.setTextColor(getResources().getColor(R.color.main_green));

			classRoomOfficialDetailViewType = ClassRoomOfficialDetailViewType.CLASS_ROOM_OFFICIAL_DETAIL_VIEW_TYPE_TESTS;

			// Not-finished and finished tests are passed to the adapter as two separate lists.
			List<ClassTestModel> notFinishedClassTestList = new ArrayList<ClassTestModel>();
			if (classRoomModel.notFinishedClassTestModels != null) {
				notFinishedClassTestList.addAll(classRoomModel.notFinishedClassTestModels);
			}

			List<ClassTestModel> finishedClassTestList = new ArrayList<ClassTestModel>();
			if (classRoomModel.finishedClassTestModels != null) {
				finishedClassTestList.addAll(classRoomModel.finishedClassTestModels);
			}

			adapter = new ClassRoomOfficialTestListAdapter(getActivity(), notFinishedClassTestList, finishedClassTestList, false);
			switchToNoDataView(noDataView, adapter.getCount(),R.string.class_room_detail_activity_no_article);
			switchFooter(existsNextPageForTests);
			break;
		default:
			return;
		}
		// The wrapper now forwards to the new adapter, and this call makes the ListView query it
		// again.
		adapterWrapper.notifyDataSetChanged();

	}

	/**
	 * Sends the room title, the user's nickname and the invitation URL to any app that accepts
	 * plain text.
	 */
	private void share(){
		// Nothing is sent when GZClickEventUtil.isClickEvent returns false.
		if (GZClickEventUtil.isClickEvent()) {
		    // GA send
		    GZGAIManager.sendAppView(GZGAIManager.Screen.INVITE_MEMBER);

		    String String = getString(R.string.class_room_detail_share_subject, classRoomModel.classTitle);
		    // The message body is the localized text, a blank line and then the invitation URL.
		    String text = getString(R.string.class_room_detail_share_text, 
		        GZPreferenceManager.sharedManager().getNickName(),
		        classRoomModel.classTitle) + "\n\n" + classRoomModel.invitationUrl;

		    Intent intent = new Intent();
		    intent.setAction(Intent.ACTION_SEND);
		    intent.setType("text/plain");
		    intent.putExtra(Intent.EXTRA_SUBJECT, String);
		    intent.putExtra(Intent.EXTRA_TEXT, text);

		    startActivity(intent);
		}
	}

	/**
	 * Fixed adapter that forwards each call to fragment.adapter as it stands at the time of the
	 * call; while that is null it reports no rows, so getView is never asked for one.
	 */
	static class ListAdapterWrapper extends BaseAdapter {

		ClassRoomOfficialDetailFragment fragment;

		ListAdapterWrapper(ClassRoomOfficialDetailFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public int getCount() {
			// Reading the field on every call is what lets reloadListView swap adapters without
			// calling setAdapter again.
			return fragment.adapter == null ? 0 : fragment.adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return fragment.adapter == null ? null : fragment.adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return fragment.adapter == null ? 0 : fragment.adapter.getItemId(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return fragment.adapter == null ? false : fragment.adapter.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return fragment.adapter == null ? null : fragment.adapter.getView(position, convertView, parent);
		}
	}

	/**
	 * Starts the next page when the last row, header and footer included, comes into view on a tab
	 * that still has pages.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView listView, int scrollState) {}

		@Override
		public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Nothing starts while a request runs, before the first room load or while the list is
			// empty.
			if (loadingFlag || classRoomModel == null || totalItemCount == 0) {
				return;
			}
			RadioGroup radioGroup = (RadioGroup) headerView.findViewById(R.id.tab);

			switch (radioGroup.getCheckedRadioButtonId()) {
			case R.id.officialContentsTabBtn:
				if (existsNextPageForCard) {
					// The last row is visible when the rows before the screen plus the rows on it
					// equal the total: for example, 15 + 8 = 23 of 23 rows triggers a fetch.
					if (totalItemCount == firstVisibleItem + visibleItemCount) {
						fetchPagingContents();
					}
				}
				break;
			case R.id.officialNoteTabBtn:
				if (existsNextPageForNote) {
					if (totalItemCount == firstVisibleItem + visibleItemCount) {
						fetchPagingContents();
					}
				}
				break;
			case R.id.officialTestTabBtn:
				if (existsNextPageForTests) {
					if (totalItemCount == firstVisibleItem + visibleItemCount) {
						fetchPagingContents();
					}
				}
				break;
			}
		}
	};

	/**
	 * Handles a result for REQUEST_CODE only when it is RESULT_OK; a canceled result changes
	 * nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				// data and its extras must be present when the result is OK; a missing key reads
				// as false.
				Boolean isLeave = data.getExtras().getBoolean(ClassRoomOfficialDetailFragment.RESULT_KEY_LEAVE_ME);
				// Leaving notifies the host and leaves this screen; any other OK result reloads
				// the room.
				if (isLeave) {
					if (callback != null) {
						callback.classRoomLeaveMe();
					}
					// ユーザがメンバーから外れた場合は画面を戻す
					((GZBaseActivity) getActivity()).popContent();
				} else {
					fetchClassRoom();
				}
			}
			break;
		}
	}
	
	/**
	 * Detaches footerView from the inner ListView; visibleFooter adds it back when a tab with more
	 * pages is shown.
	 */
	protected void invisibleFooter() {
		PullToRefreshListView refreshListView = (PullToRefreshListView) getView().findViewById(R.id.list_view);
		refreshListView.getRefreshableView().removeFooterView(footerView);
	}

	protected void visibleFooter() {
		PullToRefreshListView refreshListView = (PullToRefreshListView) getView().findViewById(R.id.list_view);
		// Adds the footer only if no view carrying FOOTER_VIEW_TAG is attached, so repeated calls
		// never stack two footers.
		if (refreshListView.getRefreshableView().findViewWithTag(ClassRoomOfficialDetailFragment.FOOTER_VIEW_TAG) == null) {
			refreshListView.getRefreshableView().addFooterView(footerView,null,false);
		}
	}

	/**
	 * existsNextPage must not be null here, as it is unboxed.
	 */
	private void switchFooter(Boolean existsNextPage) {
		if (existsNextPage) {
			visibleFooter();
		} else {
			invisibleFooter();
		}
	}
	
	/**
	 * Joins the current user to the room and then reloads it; the passed id is not read, since the
	 * request uses the classRoomId field.
	 */
	final void registerThisClass(final Long passClassRoomId) {
		if(!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
			//いったんここでリターン
			return;
		}
		// Skipped without feedback while another request is running.
		if (!loadingFlag) {
			loadingFlag = true;
			
			// プログレスダイアログ表示
			final GZBaseActivity activity = (GZBaseActivity)getActivity();
			activity.showProgressDialog();

			final ClassRoomEditLogic classRoomEditLogic = new ClassRoomEditLogic();
			// The join is tracked in Mixpanel only after the server accepts it.
			classRoomEditLogic.joinToClassRoom(ClassRoomOfficialDetailFragment.this, classRoomId, new GZDataAccessBaseModel.Callback() {
				
				@Override
				public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
					GZLog.d("apiAccessSuccessCallback");
					
					// ミクスパネルクラスルー参加登録
					GZMixpanelManager.track(GZMixpanelManager.Event.OFFICIAL_GROUP_JOIN);
					
					// Cleared before fetchClassRoom below, which would otherwise see the flag
					// still set and do nothing.
					loadingFlag = false;
					// プログレスダイアログ消す
					activity.dismissProgressDialog();
					//参加していたら参加しているに変える
    				joinClassRoomBtn.setText(getActivity().getString(R.string.joinedClassRoom));
    				joinClassRoomBtn.setBackgroundResource(R.drawable.join_button_enactive);
    				joinClassRoomBtn.setTextColor(getResources().getColor(R.color.white));
    				//参加の状態を切り替え
    				isJoinThisClass = !isJoinThisClass;
					((PullToRefreshListView) getView().findViewById(R.id.list_view)).onRefreshComplete();
					// The reload refreshes the member count and sets isJoinThisClass again from
					// the server.
					fetchClassRoom();
				}
				
				@Override
				public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
					GZLog.d("apiAccessFailedCallback");
					loadingFlag = false;
					// プログレスダイアログ消す
					activity.dismissProgressDialog();
					
					// A server error message is shown only when it is not empty; otherwise a
					// failure shows nothing.
					if(!TextUtils.isEmpty(resultModel.message)){
						GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
					}
				}
			});
		}
	}

	/**
	 * Removes the current user, by the member id held in preferences, from the room, notifies the
	 * callback and reloads the room; the passed id is not read.
	 */
	final void leaveThisClass(final Long passClassRoomId) {
		if(!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
			GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
			//いったんここでリターン
			return;
		}
		// Skipped without feedback while another request is running.
		if (!loadingFlag) {
			loadingFlag = true;
			
			// プログレスダイアログ表示
			final GZBaseActivity activity = (GZBaseActivity)getActivity();
			activity.showProgressDialog();		
			// removeMembers takes a list, and here it holds only the current user's own member id.
			List<Long> deleteMemberIdList = new ArrayList<Long>();
			deleteMemberIdList.add(GZPreferenceManager.sharedManager().getMemberId());
			
			final ClassRoomEditLogic classRoomEditLogic = new ClassRoomEditLogic();
			classRoomEditLogic.removeMembers(ClassRoomOfficialDetailFragment.this, classRoomId, deleteMemberIdList, new GZDataAccessBaseModel.Callback() {
				
				@Override
				public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
					
					GZLog.d("apiAccessSuccessCallback");
					
					loadingFlag = false;
					// プログレスダイアログ消す
					activity.dismissProgressDialog();
					// The host is told before the button changes and before the room is reloaded.
					if (callback != null) {
						callback.classRoomLeaveMe();
					}
					joinClassRoomBtn.setText(getActivity().getString(R.string.notJoinClassRoom));
	    			joinClassRoomBtn.setBackgroundResource(R.drawable.join_button_active);
   				    joinClassRoomBtn.setTextColor(getResources().getColor(R.color.main_green));
   				    //参加の状態を切り替え
   				    isJoinThisClass = !isJoinThisClass;
					((PullToRefreshListView) getView().findViewById(R.id.list_view)).onRefreshComplete();
					// As with joining, loadingFlag is already clear, so this reload starts.
					fetchClassRoom();
				}
				
				@Override
				public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
					GZLog.d("apiAccessFailedCallback");
					loadingFlag = false;
					
					// プログレスダイアログ消す
					activity.dismissProgressDialog();
					
					// Only a non-empty server message is shown; an empty one fails without a
					// dialog.
					if(!TextUtils.isEmpty(resultModel.message)){
						GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
					}
				}
			});
		}
	}
	
	/**
	 * Shows the text for resId in noDataView when contentSize is 0 or less, and hides the view
	 * otherwise.
	 */
	private void switchToNoDataView(TextView noDataView,int contentSize,int resId) {
		if (contentSize > 0) {
			noDataView.setVisibility(View.GONE);
		} else {
			noDataView.setText(getString(resId));
			noDataView.setVisibility(View.VISIBLE);
		}
	}
}
