/*
 * Shows one class room's details: a header (icon, title, counts, group nickname) and a
 * pull-to-refresh list whose rows depend on the checked tab (card sets, members or tests).
 * fetchClassRoom loads the whole room into classRoomModel, resets every tab's page counter, then
 * fills the header, list, footer button and options menu. When the last row scrolls into view,
 * fetchPagingContents requests the next page for the checked tab, adds the rows to classRoomModel
 * and rebuilds the list adapter. The shared loadingFlag keeps at most one full load or paging
 * request in progress. headerView must be inflated in onCreateView before onActivityCreated and
 * the other methods look up the radio group through it.
 */
package net.calrovex.android.views.classroom;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.GZReachabilityManager;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZGAIManager.Screen;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.classroom.ClassRoomEditLogic;
import net.calrovex.android.logic.classroom.ClassRoomLogic;
import net.calrovex.android.logic.classroom.model.ClassContentsModel;
import net.calrovex.android.logic.classroom.model.ClassRankingModel;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.friend.model.FriendPokeModel;
import net.calrovex.android.logic.friend.model.FriendRankingModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZListPagerView;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.browse.adapter.ContentListAdapter;
import net.calrovex.android.views.classroom.adapter.ClassRoomOfficialTestListAdapter;
import net.calrovex.android.views.classroom.edit.ClassRoomAddContentsFragment;
import net.calrovex.android.views.classroom.edit.ClassRoomEditContentsFragment;
import net.calrovex.android.views.classroom.view.ClassRoomCreateTestFragment;
import net.calrovex.android.views.classroom.view.ClassRoomCreateTestInfo;
import net.calrovex.android.views.classroom.view.ClassRoomMoreReadDescriptionView;
import net.calrovex.android.views.classroom.view.EnterGroupNickNameFragment;
import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;
import net.calrovex.android.views.content.detail.ClassSendToFriendFragment;
import net.calrovex.android.views.edit_classroom.EditClassRoomFragment;
import net.calrovex.android.views.friend.adapter.FriendRankingAdapter;
import net.calrovex.android.views.friend.adapter.FriendRankingAdapter.FriendRankingRow;
import net.calrovex.android.views.profile.ProfileTopFragment;

/**
 * Also acts as the click listener for footerButton; onClick routes the click to a handler chosen
 * by the checked tab.
 */
public class ClassRoomDetailFragment extends Fragment  implements View.OnClickListener  {
	
	/**
	 * Picks the tab checked when the view is first set up; reloadListView writes back whichever
	 * tab it last displayed.
	 */
	public enum ClassRoomDetailViewType {
		  CLASS_ROOM_DETAIL_VIEW_TYPE_CARD,
		  CLASS_ROOM_DETAIL_VIEW_TYPE_MEMBER,
		  CLASS_ROOM_DETAIL_VIEW_TYPE_TESTS
	}
	
	/**
	 * コールバック
	 */
	public interface ClassRoomDetailFragmentCallback {
		/**
		 * Called after the current user leaves the room, either when leaveThisClass succeeds or
		 * when the member-edit activity reports leaveMe, just before this fragment is popped.
		 */
		void classRoomLeaveMe();
	}
	
	@SuppressWarnings("unused")
	private final static int REQUEST_CODE = 1;
	/**
	 * Null until setCallback is called; both call sites check for null before using it.
	 */
	ClassRoomDetailFragmentCallback callback = null;
	/**
	 * コールバックをセットする
	 */
	public void setCallback(ClassRoomDetailFragmentCallback cb) {
		this.callback = cb;
	}
	
	/**
	 * Extra key read from the member-edit activity's result intent; true means the user left the
	 * room.
	 */
	public static final String RESULT_KEY_LEAVE_ME = "leaveMe";
	/**
	 * Set as the tag of footerView so visibleFooter can tell, through findViewWithTag, whether the
	 * pager footer is still attached to the list.
	 */
	private final static int FOOTER_VIEW_TAG = 1;

    /**
     * These strings are sent as the access path of ClassRoomLogic.fetchPagingContents and are also
     * compared with accessPath to decide which list in classRoomModel receives the returned rows.
     */
    private final static String FETCH_CONTENT_TYPE_MEMBER = "ranking";
	public final static String FETCH_CONTENT_TYPE_CARD = "cardsets";
	private final static String FETCH_CONTENT_TYPE_TESTS = "tests";
	/**
	 * Only the tests tab uses the two strings below: finished tests are paged, and not-finished
	 * tests are always requested at page 0.
	 */
	private final static String FETCH_CONTENT_TYPE_TESTS_FINISHED = "testsfinished";
	private final static String FETCH_CONTENT_TYPE_TESTS_NOT_FINISHED = "testsnotfinished";
	
	
	private ClassRoomDetailViewType classRoomDetailViewType;
	/**
	 * Read from the arguments with Bundle.getLong, which returns 0 when the key is missing.
	 */
	private Long classRoomId;
	
	/**
	 * Null until the first successful fetchClassRoom; handlers that can run before then check for
	 * null first.
	 */
	ClassRoomModel classRoomModel;
	/**
	 * Bundle keys written by newInstance and read back in onCreate.
	 */
	private static class PrimaryKey {				
        static final String KEY_CLASS_ROOM_ID = "classRoomId"; 
        static final String KEY_CLASS_ROOM_DETAIL_VIEW_TYPE = "classRoomDetailViewType";
    }
	
    /**
     * Inflated in onCreateView and added as the list's header; the radio group, icon, title and
     * nickname views are all found through it.
     */
    View headerView;
    private View groupNickNameLayoutView;
    private TextView nickNameTextView;
    private TextView nickNameSetButton;
    
    /**
     * footerButton belongs to the fragment layout, not the list; footerView is the pager row added
     * to the end of the list.
     */
    private Button footerButton;
    private GZListPagerView footerView;
    
    /**
     * インスタンスを作成する
     */
    public static ClassRoomDetailFragment newInstance(Long classRoomId) {
    	// With no tab given, the card-set tab is checked first.
    	return ClassRoomDetailFragment.newInstance(classRoomId, ClassRoomDetailViewType.CLASS_ROOM_DETAIL_VIEW_TYPE_CARD);
    }
    
    /**
     * インスタンスを作成する
     */
    public static ClassRoomDetailFragment newInstance(Long classRoomId, ClassRoomDetailViewType classRoomDetailViewType) {
        ClassRoomDetailFragment f = new ClassRoomDetailFragment();

        Bundle args = new Bundle();
        // putLong unboxes classRoomId, so a null id throws NullPointerException here.
        args.putLong(PrimaryKey.KEY_CLASS_ROOM_ID, classRoomId);
        args.putSerializable(PrimaryKey.KEY_CLASS_ROOM_DETAIL_VIEW_TYPE, classRoomDetailViewType);
        f.setArguments(args);
        return f;
    }
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // loadingFlag is a boxed Boolean that fetchClassRoom and the scroll listener unbox, so it
        // must be set before either runs.
        loadingFlag = false;
        
        Bundle args = getArguments();
        if (args != null) {
        	// Without arguments, classRoomId and classRoomDetailViewType stay null, and
        	// onActivityCreated then checks no tab.
        	classRoomId = args.getLong(PrimaryKey.KEY_CLASS_ROOM_ID);
        	classRoomDetailViewType = (ClassRoomDetailViewType) args.getSerializable(PrimaryKey.KEY_CLASS_ROOM_DETAIL_VIEW_TYPE);
        } 
        
		// Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
    }
    
    @Override
    public void onResume() {
        super.onResume();            
        View view = getView();
        // Forces the root view to redraw each time the fragment resumes.
        view.invalidate();
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	 // The layout holds the pull-to-refresh list, the footer button and the view flipper used
    	 // by switchToDeletedClassRoomView.
    	 View view = inflater.inflate(R.layout.base_frame_pull_to_refresh_layout, container, false);
    	 // PullToRefreshListView
    	 PullToRefreshListView pullRefreshListView = (PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
    	 
    	 // Inflated with no parent, then added before any adapter is set; older ListView versions
    	 // reject a header added after setAdapter.
    	 headerView = inflater.inflate(R.layout.class_room_detail_header, null);
    	 groupNickNameLayoutView = headerView.findViewById(R.id.group_nick_name_layout);
    	 nickNameTextView = (TextView) headerView.findViewById(R.id.user_nickname_textview);
    	 nickNameSetButton = (TextView) headerView.findViewById(R.id.nickname_set_button);
    	 
    	 pullRefreshListView.getRefreshableView().addHeaderView(headerView);
 
    	return view;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
		//GA
		GZGAIManager.sendAppView(Screen.GROUP_DETAIL);
        
        // RadioGroup
        RadioGroup radioGroup = (RadioGroup) headerView.findViewById(R.id.radio_group);
        // The tab is checked before the change listener is attached, so this does not call
        // reloadListView; the first list fill comes from fetchClassRoom.
        if (classRoomDetailViewType == ClassRoomDetailViewType.CLASS_ROOM_DETAIL_VIEW_TYPE_CARD) {
            radioGroup.check(R.id.card_radio);
        } else if (classRoomDetailViewType == ClassRoomDetailViewType.CLASS_ROOM_DETAIL_VIEW_TYPE_MEMBER) {
        	radioGroup.check(R.id.member_radio);
        } else if (classRoomDetailViewType == ClassRoomDetailViewType.CLASS_ROOM_DETAIL_VIEW_TYPE_TESTS) {
        	radioGroup.check(R.id.class_tests_radio);
        }
        // Changing tabs rebuilds the list from data already in classRoomModel without a new
        // request, and updates the footer button even before the model has loaded.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
           
        	@Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (classRoomModel != null) {
                    reloadListView();
                }
                configureFooterView();
            }
        });
        
        
    	PullToRefreshListView pullRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.pull_refresh_list);
    	
    	// Added as not selectable with no data object, so a tap on it gives no item and
    	// onItemClick returns early.
    	footerView = new GZListPagerView(getActivity(), null);
    	pullRefreshListView.getRefreshableView().addFooterView(footerView, null, false);
    	
    	// TagをつけてProgress表示の消しこみ時際は利用する
    	footerView.setTag(FOOTER_VIEW_TAG);
        
    	pullRefreshListView.setOnScrollListener(scrollListener);        
    	// A pull reloads the whole room, and that resets every tab's paging.
    	pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				fetchClassRoom();
			}
		});
    	
    	// 選択中のタブに応じて詳細画面へ遷移する
    	pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RadioGroup group = (RadioGroup) headerView.findViewById(R.id.radio_group);
				ListView listView = (ListView) parent;
				// Header and footer rows carry no data object, so taps on them stop here.
				if (listView.getItemAtPosition(position) == null) {
					return;
				}
				// Each cast must match the adapter reloadListView installed for the same tab:
				// ContentModel for cards, FriendRankingRow for members, ClassTestModel for tests.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.card_radio:
					RenewalCardSetDetailFragment cardSetDetailFragment = RenewalCardSetDetailFragment.newInstance(((ContentModel) listView.getItemAtPosition(position)).cardSetId);
					((GZBaseActivity) getActivity()).pushContent(cardSetDetailFragment);
					break;
				case R.id.member_radio:
					ProfileTopFragment profileTopFragment = ProfileTopFragment.newInstance(((FriendRankingRow) listView.getItemAtPosition(position)).friendRankingModel.memberId);
					((GZBaseActivity) getActivity()).pushContent(profileTopFragment);
					break;
				case R.id.class_tests_radio:
					ClassRoomOfficialTestDetailFragment testDetailFragment = ClassRoomOfficialTestDetailFragment.newInstanceFromUserTests(((ClassTestModel) listView.getItemAtPosition(position)).classTestId);
					((GZBaseActivity) getActivity()).pushContent(testDetailFragment);
					break;
				}
			}
		});
    	
    	
    	footerButton = (Button)getView().findViewById(R.id.footer_button);
    	// Kept hidden until configureFooterView sets the text and visibility for the checked tab.
    	footerButton.setVisibility(View.INVISIBLE);
    	footerButton.setOnClickListener(this);
    	
		// 教室情報を取得
		fetchClassRoom();
	}
    
    
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates through the activity's MenuInflater instead of the one passed in.
		getActivity().getMenuInflater().inflate(R.menu.class_room_detail, menu);
	}
	
    /**
     * Runs again after fetchClassRoom calls invalidateOptionsMenu; before the model loads, the
     * items keep the visibility set in the menu resource.
     */
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (classRoomModel != null) {
        	MenuItem editClassRoom = menu.findItem(R.id.edit_class_room);
        	editClassRoom.setVisible(classRoomModel.isOwner());
        	
        	// 教材がなければ教材編集削除
        	MenuItem editContents = menu.findItem(R.id.edit_contents);
        	editContents.setVisible(classRoomModel.classRoomContentsNum > 0);
        	
        	// 所有者権限があり、他のメンバーがいる場合のみメンバー編集を表示
        	MenuItem editMember = menu.findItem(R.id.edit_member);
        	// Member editing is shown only when the user owns the room and the member count is
        	// above zero.
        	editMember.setVisible(classRoomModel.isOwner() && classRoomModel.classRoomMemberNum > 0);
        	
        }
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		GZBaseActivity baseActivity;
		switch (item.getItemId()) {
		case R.id.edit_class_room:
			// Before the model loads the tap does nothing, yet it still counts as handled.
			if (classRoomModel != null) {
				EditClassRoomFragment editClassRoomFragment = EditClassRoomFragment.newInstance(classRoomModel);
				baseActivity = (GZBaseActivity) getActivity();
				baseActivity.pushContent(editClassRoomFragment);
			}
			result = true;
			break;
			
		case R.id.edit_contents:
			ClassRoomEditContentsFragment editContentsFragment = ClassRoomEditContentsFragment.newInstance(classRoomId);
			baseActivity = (GZBaseActivity) getActivity();
			baseActivity.pushContent(editContentsFragment);
			result = true;
			
			break;
		case R.id.edit_member:
			// The result comes back through onActivityResult, which either leaves the room or
			// fetches it again.
			startActivityForResult(ClassRoomEditMemberActivity.newIntent(getActivity(), classRoomId), REQUEST_CODE);
			result = true;
			
			break;
		case R.id.leave_me:
			// Leaving is not done directly: only the listener passed to the confirmation dialog
			// calls leaveThisClass.
			GZAlertDialogUtil.createClassRoomDeleteGroupConfirm(getActivity(), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					leaveThisClass();
				}
			}).show();
			
			result = true;
			
			break;
		default:
			// Any other item is passed to the superclass, and its answer is returned.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // タスクを破棄し接続を切る
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        // A cancelled request never calls back, so the flag is cleared here.
        loadingFlag = false;
    }
       

    /**
     * Loading中か否か
     */
    Boolean loadingFlag;
    /**
     * 読み込みのために最後にアクセスした位置
     */
    String accessPath;

    /**
     * 教材
     */
    Integer currentPageNoForCard;
    /**
     * Each full fetch sets this to true along with page 0; after every page it takes the server's
     * existsNextPage value. The scroll listener reads it to decide whether to request more.
     */
    Boolean existsNextPageForCard;
    
    /**
     * メンバー
     */
    Integer currentPageNoForMember;
    Boolean existsNextPageForMember;
    
    /**
     * テスト
     */
    Integer currentPageNoForTests;
    Boolean existsNextPageForTests;
    
    /**
     * Listの表示変換の際に利用
     */
    final void configureFooterView() {
        
    	// The label and visibility follow whichever tab is checked when this runs; the card tab
    	// always shows the button.
    	RadioGroup radioGroup = (RadioGroup) headerView.findViewById(R.id.radio_group);
    	
    	switch (radioGroup.getCheckedRadioButtonId()) {
        case R.id.card_radio:
            footerButton.setText(getActivity().getString(R.string.class_room_detail_add_card_sets));
            footerButton.setVisibility(View.VISIBLE);
            
            break;
        case R.id.member_radio:
        	footerButton.setText(getActivity().getString(R.string.class_room_detail_invite_member));
        	
        	// Only the room owner can invite members, so the button is GONE for everyone else or
        	// while the model is unloaded.
        	if (classRoomModel != null && classRoomModel.isOwner()) {
        		footerButton.setVisibility(View.VISIBLE);
        	} else {
        		footerButton.setVisibility(View.GONE);
        	}
            
            break;
        case R.id.class_tests_radio:
        	footerButton.setText(getActivity().getString(R.string.class_room_detail_add_class_tests));
          
        	// Adding tests follows the same owner-only rule as inviting members.
        	if (classRoomModel != null && classRoomModel.isOwner()) {
        		footerButton.setVisibility(View.VISIBLE);
        	} else {
        		footerButton.setVisibility(View.GONE);
        	}
        	
            break;
    	}
    }
        
    /**
     * ニックネームの表示を行うエリアの制御
     */
    private void configureNickNameView() {
    	// Runs from configureHeaderView as well, so a header refresh with no model leaves the
    	// nickname area unchanged.
    	if (classRoomModel == null) {
    		return;
    	}

    	// The nickname area appears only for business-account rooms.
    	if (!classRoomModel.isBusinessAccount) {
    		groupNickNameLayoutView.setVisibility(View.GONE);
    		return;
    	}
    	
		groupNickNameLayoutView.setVisibility(View.VISIBLE);
		
		String nickName = null;
		
		// With no group-specific nickname, the label uses the nickname saved in preferences.
		if (classRoomModel.groupNickName == null){
			// 普通にユーザーの名前を設定している場合
			nickName = getString(R.string.group_detail_nick_name, GZPreferenceManager.sharedManager().getNickName());
		} else {
			// グループ用のニックネームを設定した場合
			nickName = getString(R.string.group_detail_nick_name, classRoomModel.groupNickName);
		}
		
		nickNameTextView.setText(nickName);
		String nickNameSetString = getString(R.string.set_group_nick_name);
		nickNameSetButton.setText(nickNameSetString);
		// The listener is set again on each header refresh; it reads classRoomModel when clicked,
		// so the nickname screen gets the latest model.
		nickNameSetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EnterGroupNickNameFragment editpointItemFragment = EnterGroupNickNameFragment.newInstance(classRoomModel);
				GZBaseActivity baseActivity = (GZBaseActivity) getActivity();
				baseActivity.pushContent(editpointItemFragment);

			}
		});
    }
    
    
    /**
     * 教室情報を取得する
     */
    final void fetchClassRoom() {
    	// Without a connection, only an alert is shown and the refresh indicator ends.
    	if (!GZReachabilityManager.sharedManager().isReachable(getActivity())) {
    		// The refresh indicator is stopped here because no callback will stop it.
    		GZAlertDialogUtil.createNoNetworkErrorMessage(getActivity()).show();
    		((PullToRefreshListView)getView().findViewById(R.id.pull_refresh_list)).onRefreshComplete();
    		return;
    	}
    	
    	// A previous last-page response may have removed the pager footer; a full reload starts
    	// paging over, so the footer is attached again.
    	visibleFooter();

        // If paging or another full load is running, this call sends no request.
        if (!loadingFlag) {
        	// １回目ロード
            loadingFlag = true;
            // Captured once so the callbacks dismiss the dialog on the same activity that showed
            // it.
            final GZBaseActivity activity = (GZBaseActivity)this.getActivity();
            activity.showProgressDialog();
            
            ClassRoomLogic model = new ClassRoomLogic();
            model.fetchClassRoom(this, classRoomId, new Callback() {
				
				@Override
				public void apiAccessSuccessCallback(GZJsonResultModel result) {
					GZLog.d("apiAccessSuccessCallback");
					loadingFlag = false;
					activity.dismissProgressDialog();
					
					// This local copy shadows the field; the field is set only once parsing yields
					// a model.
					ClassRoomModel classRoomModel = null;
					
					JSONObject resultMap = result.resultMap;
					if (resultMap != null) {
						// 教室削除されているかどうか
						if (GZJSONObjectUtil.getBoolean(result.resultMap, "delFlg")) {
							switchToDeletedClassRoomView();
							return;
						}
						
						JSONObject bean = GZJSONObjectUtil.getJSONObject(resultMap, "bean");
						classRoomModel = ClassRoomModel.initWithJSONObject(bean);
					}
					
					// A missing or unparsable bean removes the pager footer and stops the refresh,
					// leaving the old model and list in place.
					if (classRoomModel == null) {
						GZLog.d("ClassRoomModel is null");
						invisibleFooter();
						((PullToRefreshListView)getView().findViewById(R.id.pull_refresh_list)).onRefreshComplete();
						
					} else {
						// 表示領域設定
						ClassRoomDetailFragment.this.classRoomModel = classRoomModel;
						
						// Each tab's counter is reset to 0 with a next page assumed, so the first
						// scroll to the end requests page 1 of that tab.
						ClassRoomDetailFragment.this.currentPageNoForCard = 0;
						ClassRoomDetailFragment.this.existsNextPageForCard = true;
						
						ClassRoomDetailFragment.this.currentPageNoForMember = 0;
						ClassRoomDetailFragment.this.existsNextPageForMember = true;
						
						ClassRoomDetailFragment.this.currentPageNoForTests = 0;
						ClassRoomDetailFragment.this.existsNextPageForTests = true;

						// ヘッダーの表示を設定する
						configureHeaderView();
						// The description view is configured only here, after a full fetch, and
						// not when a page is added.
						ClassRoomMoreReadDescriptionView descriptionView = (ClassRoomMoreReadDescriptionView) headerView.findViewById(R.id.class_room_more_read_view);
						String description = ClassRoomDetailFragment.this.classRoomModel.classDescription;
						descriptionView.configureView(description);

						// リストの表示を設定する
						reloadListView();
						// フッター設定
						configureFooterView();
						
						// Pull Complete
						PullToRefreshListView pullRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.pull_refresh_list);
						pullRefreshListView.onRefreshComplete();
						
						// Asks for the menu to be rebuilt so onPrepareOptionsMenu can apply
						// ownership and counts from the new model.
						ActivityCompat.invalidateOptionsMenu(getActivity());
					}
				}
				
				@Override
				public void apiAccessFailedCallback(GZJsonResultModel result) {
					GZLog.d("apiAccessFailedCallback");
					// Only the flag, progress dialog and refresh indicator are reset; the model
					// and list stay as they were.
					loadingFlag = false;
					activity.dismissProgressDialog();
					((PullToRefreshListView)getView().findViewById(R.id.pull_refresh_list)).onRefreshComplete();
				}
			});
           
        }
    }
    
    /**
     * 教室詳細のページング処理を実行する
     */
    final void fetchPagingContents() {
    	
    	// Guards against overlapping requests; the scroll listener may call this on every scroll
    	// event.
    	if (loadingFlag) {
    		return;
    	}
	    
    	loadingFlag = true;

        // Starts as the page number last loaded for the checked tab, then gains one to become the
        // page requested.
        Integer currentNextNumber = 0;
        RadioGroup radioGroup = (RadioGroup) headerView.findViewById(R.id.radio_group);
        switch (radioGroup.getCheckedRadioButtonId()) {
        case R.id.card_radio:
            /**
             * カードセット
             */
            accessPath = FETCH_CONTENT_TYPE_CARD;
            currentNextNumber = currentPageNoForCard;        	
            
            break;
        case R.id.member_radio:
        	/**
        	 * メンバー
        	 */
        	accessPath = FETCH_CONTENT_TYPE_MEMBER;
        	currentNextNumber = currentPageNoForMember;
            
            break;
        case R.id.class_tests_radio:
        	/**
        	 * テスト
        	 */
        	accessPath = FETCH_CONTENT_TYPE_TESTS;
    		currentNextNumber = currentPageNoForTests;
        	
        	break;
        default:
            return;
        }

        // Example: after a full fetch currentPageNoForCard is 0, so page 1 is requested; once the
        // server replies with currentPageNo 1, the next scroll requests page 2.
        currentNextNumber += 1;
        
		// The tests tab sends two requests at once; only fetchTests clears loadingFlag, so paging
		// is released when the finished-tests reply arrives.
		if (accessPath.equals(FETCH_CONTENT_TYPE_TESTS)) {
			/**
			 * テスト固有の処理
			 */
			// 実施前テストを取得
			fetchTestsNotFinished();
			// 実施後テストを取得
			fetchTests(currentNextNumber);
		} else {
			new ClassRoomLogic().fetchPagingContents(this, accessPath, classRoomId, currentNextNumber, new Callback() {
				
				@Override
				public void apiAccessSuccessCallback(GZJsonResultModel result) {
					GZLog.d("apiAccessSuccessCallback");
					
					ClassRoomDetailFragment.this.loadingFlag = false;
					
					JSONObject resultMap = result.resultMap;
					if (resultMap != null) {
						// Rows are added to the lists already in classRoomModel, so each page
						// builds on the ones before it.
						JSONArray beans = GZJSONObjectUtil.getJSONArray(resultMap, "beans");
						
						for (int i = 0; i < beans.length(); i++) {
							JSONObject jsObj = beans.optJSONObject(i);
							
							if (accessPath.equals(FETCH_CONTENT_TYPE_CARD)) {
								// 教材
								ClassContentsModel classContectsModel = ClassContentsModel.initWithJSONObject(jsObj);
								ClassRoomDetailFragment.this.classRoomModel.classContentsModels.add(classContectsModel);
							} else if (accessPath.equals(FETCH_CONTENT_TYPE_MEMBER)) {
								// メンバー
								ClassRankingModel classRankingModel = ClassRankingModel.initWithJSONObject(jsObj);
								ClassRoomDetailFragment.this.classRoomModel.classRankingModels.add(classRankingModel);
							}
							
						}
						
						// Poke data is replaced as a whole, not added to, on every member page.
						if (accessPath.equals(FETCH_CONTENT_TYPE_MEMBER)){
							// メンバー取得時はポーク情報も更新する
							ArrayList<FriendPokeModel> pokeModel = FriendPokeModel.toList(GZJSONObjectUtil.getJSONArray(resultMap, "pokeMessageWebBeans")); 
							ClassRoomDetailFragment.this.classRoomModel.friendPokeModels = pokeModel;
						}
						
						// 表示領域設定
						ClassRoomDetailFragment.this.configureHeaderView();
						
						// The counter is taken from the server's currentPageNo, not from the page
						// number sent.
						Integer tempCurrentNextNumber = GZJSONObjectUtil.getInt(resultMap, "currentPageNo");
						Boolean existsNextPageForCard = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(resultMap, "existsNextPage"));
							
						// Despite its name, this value holds existsNextPage for whichever tab was
						// fetched; when false the pager footer is removed until the next full
						// fetch adds it back.
						if (!existsNextPageForCard) {
							invisibleFooter();
						}
						
						if (accessPath.equals(FETCH_CONTENT_TYPE_CARD)) {
							ClassRoomDetailFragment.this.currentPageNoForCard = tempCurrentNextNumber;
							ClassRoomDetailFragment.this.existsNextPageForCard = existsNextPageForCard;
						}  else if (accessPath.equals(FETCH_CONTENT_TYPE_MEMBER)){
							ClassRoomDetailFragment.this.currentPageNoForMember = tempCurrentNextNumber;
							ClassRoomDetailFragment.this.existsNextPageForMember = existsNextPageForCard;
						} else if (accessPath.equals(FETCH_CONTENT_TYPE_TESTS)){
							ClassRoomDetailFragment.this.currentPageNoForTests = tempCurrentNextNumber;
							ClassRoomDetailFragment.this.existsNextPageForTests = existsNextPageForCard;
						}
						
						reloadListView();
						// フッター設定
						configureFooterView();
					} else {
						// An empty result map removes the footer and leaves the page counters
						// unchanged.
						invisibleFooter();
					}
				}
				
				@Override
				public void apiAccessFailedCallback(GZJsonResultModel result) {
					GZLog.d("apiAccessFailedCallback");
					// On failure only the flag is cleared; the counters stay the same, so the next
					// scroll to the end asks for the same page again.
					ClassRoomDetailFragment.this.loadingFlag = false;
				}
			});
		}
    }
    
    /**
     * 実施後テストを取得する
     */
    private void fetchTests(Integer currentNextNumber) {
    	// Same request as the card and member paging, using the finished-tests path and the
    	// computed page number.
    	new ClassRoomLogic().fetchPagingContents(this, FETCH_CONTENT_TYPE_TESTS_FINISHED, classRoomId, currentNextNumber, new Callback() {
			
			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel result) {
				GZLog.d("apiAccessSuccessCallback");
				ClassRoomDetailFragment.this.loadingFlag = false;
				
				JSONObject resultMap = result.resultMap;
				if (resultMap != null) {
					// 完了クリア
					ClassRoomDetailFragment.this.classRoomModel.finishedClassTestModels.clear();
					
					JSONArray beans = GZJSONObjectUtil.getJSONArray(resultMap, "beans");
					for (int i = 0; i < beans.length(); i++) {
						JSONObject jsObj = beans.optJSONObject(i);
						ClassTestModel classtestModel = ClassTestModel.initWithJSONObject(jsObj);
						ClassRoomDetailFragment.this.classRoomModel.finishedClassTestModels.add(classtestModel);
					}

					
					ClassRoomDetailFragment.this.configureHeaderView();
					
					Integer tempCurrentNextNumber = GZJSONObjectUtil.getInt(resultMap, "currentPageNo");
					Boolean existsNextPageForCard = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(resultMap, "existsNextPage"));
					if (!existsNextPageForCard) {
						invisibleFooter();
					}						
					
					// fetchPagingContents sets accessPath to the tests path before calling this
					// method, so this check passes when the call comes from there.
					if (accessPath.equals(FETCH_CONTENT_TYPE_TESTS)) {
						ClassRoomDetailFragment.this.currentPageNoForTests = tempCurrentNextNumber;
						ClassRoomDetailFragment.this.existsNextPageForTests = existsNextPageForCard;
					}
					
					reloadListView();
					// フッター設定
					configureFooterView();
				} else {
					invisibleFooter();
				}
			}
			
			@Override
			public void apiAccessFailedCallback(GZJsonResultModel result) {
				GZLog.d("apiAccessFailedCallback");
				ClassRoomDetailFragment.this.loadingFlag = false;
			}
		});
    }
    
    /**
     * 実施前テストを取得する
     */
    private void fetchTestsNotFinished() {
    	// Not-finished tests are always requested from page 0 and never paged further.
    	new ClassRoomLogic().fetchPagingContents(this, FETCH_CONTENT_TYPE_TESTS_NOT_FINISHED, classRoomId, 0, new Callback() {
    		
    		@Override
    		public void apiAccessSuccessCallback(GZJsonResultModel result) {
    			GZLog.d("apiAccessSuccessCallback");
    			
    			JSONObject resultMap = result.resultMap;
    			if (resultMap != null) {
    				JSONArray beans = GZJSONObjectUtil.getJSONArray(resultMap, "beans");
    				// The list is cleared, then filled from this response, replacing the earlier
    				// rows.
    				ClassRoomDetailFragment.this.classRoomModel.notFinishedClassTestModels.clear();
    				for (int i = 0; i < beans.length(); i++) {
    					JSONObject jsObj = beans.optJSONObject(i);
    					ClassTestModel classtestModel = ClassTestModel.initWithJSONObject(jsObj);
    					ClassRoomDetailFragment.this.classRoomModel.notFinishedClassTestModels.add(classtestModel);
    				}
    			}
    			
    			// Rebuilds the list whether or not a result map came back; loadingFlag and the
    			// footer are left to fetchTests.
    			reloadListView();
    			
    		}
    		
    		@Override
    		public void apiAccessFailedCallback(GZJsonResultModel result) {
    			// A failure leaves the not-finished list as it was.
    			GZLog.d("apiAccessFailedCallback");
    		}
    	});
    }

    
    /**
     * 教室のヘッダー部の表示
     */
    final void configureHeaderView() {
    	
    	configureNickNameView();
    	 
        // アイコン
        GZSmartImageView classIconImage = (GZSmartImageView) headerView.findViewById(R.id.class_icon_image_view);
        // The image URL is derived from the stored icon URL and the image view's layout params,
        // and the default drawable is shown until it loads.
        String classIconImageUrl = GZUrlUtil.convertImageUrl(classRoomModel.classIconImageUrl, classIconImage.getLayoutParams());
        classIconImage.setImageUrl(classIconImageUrl, R.drawable.card_list_default_image);
        
        // Official rooms show a square icon; all other rooms show a circular one.
        if (classRoomModel.isOfficial()) {
        	classIconImage.setDrawCircle(false);
        } else {
        	classIconImage.setDrawCircle(true);
        }
        
        // 教室名
        TextView classTitleTextView = (TextView) headerView.findViewById(R.id.class_title_text_view);
        classTitleTextView.setText(classRoomModel.classTitle);
        
        // コンテンツ・メンバー数
        TextView contentsAndMembernumTextView = (TextView) headerView.findViewById(R.id.contents_and_member_num);
        // The plural form is chosen by the count itself; for example, a count of 1 selects the
        // singular form in English.
        String contentsNumString = getResources().getQuantityString(R.plurals.class_room_contents_unit, classRoomModel.classRoomContentsNum, classRoomModel.classRoomContentsNum);
        String memberNumString = getResources().getQuantityString(R.plurals.class_room_members_unit, classRoomModel.classRoomMemberNum, classRoomModel.classRoomMemberNum);
        contentsAndMembernumTextView.setText(getResources().getString(R.string.class_room_contents_and_member_num_label, contentsNumString, memberNumString));
    }
    
    /**
     * 現在選択されている場所のListViewの表示を設定する
     */
    final void reloadListView() {
    	
		RadioGroup radioGroup = (RadioGroup) headerView.findViewById(R.id.radio_group);
        RadioButton cardRadio = (RadioButton) headerView.findViewById(R.id.card_radio);
        RadioButton memberRadio = (RadioButton) headerView.findViewById(R.id.member_radio);
        RadioButton testsRadio = (RadioButton) headerView.findViewById(R.id.class_tests_radio);
        
		// 選択されてないものreset
		cardRadio.setTextColor(getResources().getColorStateList(R.drawable.text_color_class_room_detail_radio_group_selector));
		memberRadio.setTextColor(getResources().getColorStateList(R.drawable.text_color_class_room_detail_radio_group_selector));
		testsRadio.setTextColor(getResources().getColorStateList(R.drawable.text_color_class_room_detail_radio_group_selector));
		
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.card_radio:
			GZGAIManager.sendAppView(Screen.GROUP_CONTENTS_LIST);
			
			// 全てのパターンを通る。変更のたびに設定
			cardRadio.setTextColor(getResources().getColor(R.color.orange));
			
			// Keeps the stored view type matching the tab just displayed.
			classRoomDetailViewType = ClassRoomDetailViewType.CLASS_ROOM_DETAIL_VIEW_TYPE_CARD;
			
			/**
			 * ContentListAdapterを利用するために変換
			 */
			List<ContentModel> contentModels = new ArrayList<ContentModel>();
			// Card-set models are turned into ContentModels so ContentListAdapter can show them; a
			// null list gives an empty adapter.
			if (classRoomModel.classContentsModels != null) {
				for (ClassContentsModel classContentsModel : classRoomModel.classContentsModels) {
					contentModels.add(classContentsModel.cardSetModel.convertToContentModel());
				}
			}
			
			ContentListAdapter adapter = new ContentListAdapter(this.getActivity(), 0, contentModels);
	        
	        PullToRefreshListView pullRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.pull_refresh_list);
	        // A new adapter is set each time; because the list has a header and footer, the
	        // ListView wraps it, so unwrapping gives back the same adapter.
	        pullRefreshListView.setAdapter(adapter);
	        
	    	ContentListAdapter listAdapter = (ContentListAdapter) ((WrapperListAdapter) pullRefreshListView.getRefreshableView().getAdapter()).getWrappedAdapter();
	        
	        // RefreshListによるadapterの再設定がかからないのでここでreloadの処理を行う
	        listAdapter.notifyDataSetChanged();
	        
			break;
		case R.id.member_radio:
			GZGAIManager.sendAppView(Screen.GROUP_MEMBER_LIST);
			
			memberRadio.setTextColor(getResources().getColor(R.color.orange));
			
			classRoomDetailViewType = ClassRoomDetailViewType.CLASS_ROOM_DETAIL_VIEW_TYPE_MEMBER;
			
			/**
			 * FriendRankingAdapterを利用するために変換
			 */
			List<FriendRankingRow> friendRankingRows = new ArrayList<FriendRankingAdapter.FriendRankingRow>();
			if (classRoomModel.classRankingModels != null) {
				for (ClassRankingModel classRankingModel : classRoomModel.classRankingModels) {
					FriendRankingModel friendRankingModel = new FriendRankingModel();
					friendRankingModel.iconUrl = classRankingModel.iconUrl;
					// masterNum and ranking are boxed values unboxed with intValue, so a null
					// value throws NullPointerException here.
					friendRankingModel.masterNum = classRankingModel.masterNum.intValue();
					friendRankingModel.memberId = classRankingModel.memberId;
					friendRankingModel.memberStatusCd = classRankingModel.memberStatusCd;
					friendRankingModel.myself = classRankingModel.myself;
					friendRankingModel.ranking = classRankingModel.ranking.intValue();
					friendRankingModel.nickName = classRankingModel.nickName;
					
					// Each row gets its own OnItemClickListener instance, the inner class defined
					// at the end of this file.
					friendRankingRows.add(new FriendRankingRow(friendRankingModel, new OnItemClickListener()));
				}
			}
			
			FriendRankingAdapter memberAdapter = new FriendRankingAdapter(this.getActivity(), friendRankingRows);
			// Poke data from the latest member fetch goes into the adapter along with the rows.
			memberAdapter.setFriendPokeModels(classRoomModel.friendPokeModels);
			
			PullToRefreshListView memberPullRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.pull_refresh_list);
			memberPullRefreshListView.setAdapter(memberAdapter);
			
	        // RefreshListによるadapterの再設定がかからないのでここでreloadの処理を行う
	    	FriendRankingAdapter memberListAdapter = (FriendRankingAdapter) ((WrapperListAdapter) memberPullRefreshListView.getRefreshableView().getAdapter()).getWrappedAdapter();
	    	memberListAdapter.notifyDataSetChanged();
	    	
			break;
		case R.id.class_tests_radio:
			GZGAIManager.sendAppView(Screen.GROUP_TEST_LIST);
			
			testsRadio.setTextColor(getResources().getColor(R.color.orange));
			
			classRoomDetailViewType = ClassRoomDetailViewType.CLASS_ROOM_DETAIL_VIEW_TYPE_TESTS;
			
			// Both test lists are copied, so the adapter holds lists separate from the ones in
			// classRoomModel.
			List<ClassTestModel> notFinishedTests = new ArrayList<ClassTestModel>();
			if (classRoomModel.notFinishedClassTestModels != null) {
				notFinishedTests.addAll(classRoomModel.notFinishedClassTestModels);
			}
			
			List<ClassTestModel> finishedTests = new ArrayList<ClassTestModel>();
			if (classRoomModel.finishedClassTestModels != null) {
				finishedTests.addAll(classRoomModel.finishedClassTestModels);
			}
			
			// 教室のテスト
			ClassRoomOfficialTestListAdapter classRoomOfficialTestListAdapter = new ClassRoomOfficialTestListAdapter(
					getActivity(),
					notFinishedTests,
					finishedTests,
					false);
			PullToRefreshListView testPullRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.pull_refresh_list);
			testPullRefreshListView.setAdapter(classRoomOfficialTestListAdapter);

	    	ClassRoomOfficialTestListAdapter classRoomTestListAdapterWrapper = (ClassRoomOfficialTestListAdapter) ((WrapperListAdapter) testPullRefreshListView.getRefreshableView().getAdapter()).getWrappedAdapter();

	    	// RefreshListによるadapterの再設定がかからないのでここでreloadの処理を行う
	    	classRoomTestListAdapterWrapper.notifyDataSetChanged();
	    	
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only footerButton is wired to this listener; any other view is ignored.
		if (v == footerButton) {
	    	RadioGroup radioGroup = (RadioGroup) headerView.findViewById(R.id.radio_group);
	        
	    	switch (radioGroup.getCheckedRadioButtonId()) {
	        case R.id.card_radio:
	            onClickFooterCardSetButton(v);
	            
	            break;
	        case R.id.member_radio:
	        	onClickFooterMemberButton(v);
	            
	            break;
	        case R.id.class_tests_radio:
	        	onClickFooterTestsButton(v);
	        	
	        	break;
	        }
		}
	}
	
	private void onClickFooterCardSetButton(View v) {
		GZLog.d("onClickFooterCardSetButton");
		// The add-contents screen is pushed only when GZClickEventUtil.isClickEvent returns true;
		// the test footer uses the same check.
		if(GZClickEventUtil.isClickEvent()) {
			ClassRoomAddContentsFragment addContentsFragment = ClassRoomAddContentsFragment.newInstance(classRoomId);
			GZBaseActivity baseActivity = (GZBaseActivity) getActivity();
			baseActivity.pushContent(addContentsFragment);
		}
	}
	
	private void onClickFooterMemberButton(View v) {
		// The member-invite screen is tracked as its own screen view, and it receives the whole
		// loaded model.
		GZGAIManager.sendAppView(Screen.INVITE_MEMBER);
		
		ClassSendToFriendFragment classSendToFriendFragment = ClassSendToFriendFragment.newInstance(classRoomModel);
		GZBaseActivity baseActivity = (GZBaseActivity) getActivity();
		baseActivity.pushContent(classSendToFriendFragment);
	}
	
	private void onClickFooterTestsButton(View v) {
		if(GZClickEventUtil.isClickEvent()) {
			ClassRoomCreateTestFragment classRoomCreateTestFragment = ClassRoomCreateTestFragment.newInstance(classRoomId);
			// The shared ClassRoomCreateTestInfo instance is cleared before the create-test screen
			// is pushed.
			ClassRoomCreateTestInfo.getInstance().ClearState();
			GZBaseActivity baseActivity = (GZBaseActivity) getActivity();
			baseActivity.pushContent(classRoomCreateTestFragment);
		}
	}
	
	// 以下コンテンツから帰ってきた場合とかのstatus
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Matches the request code used when the member-edit activity is launched from the options
		// menu.
		case REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {

                // With RESULT_OK, data is expected to be non-null and to carry extras.
                Bundle extras = data.getExtras();
                // getBoolean returns false when the key is missing, so that case leads to a
                // refetch.
                Boolean leaveMe = extras.getBoolean(RESULT_KEY_LEAVE_ME);
                if (leaveMe) {
                    if (callback != null) {
                        callback.classRoomLeaveMe();
                    }
                    GZBaseActivity activity = (GZBaseActivity)getActivity();
                    activity.popContent();
                } else {
                    // メンバー変更を反映するため教室情報を再取得する
                    fetchClassRoom();
                }
			}
			
		}
	}

	/**
	 * メンバーから抜ける 教室のメンバーから抜ける 教室自体からは抜けない
	 */
	final void leaveThisClass() {
		// Captured once so the callbacks dismiss the dialog and pop content on the same activity.
		final GZBaseActivity activity = (GZBaseActivity) getActivity();
		activity.showProgressDialog();

		// 利用するメンバーIDをリストに追加する
		List<Long> memberIdList = new ArrayList<Long>();
		// The list holds only the current user's member id, so only that user is removed.
		memberIdList.add(GZPreferenceManager.sharedManager().getMemberId());
		
		ClassRoomEditLogic model = new ClassRoomEditLogic();
		model.removeMembers(this, classRoomId, memberIdList, new Callback() {
			
			@Override
			public void apiAccessSuccessCallback(GZJsonResultModel result) {
				GZLog.d("apiAccessSuccessCallback");
				activity.dismissProgressDialog();
				if (callback != null) {
					callback.classRoomLeaveMe();
				}
				// The fragment is popped after the callback runs, on success only.
				activity.popContent();
			}
			
			@Override
			public void apiAccessFailedCallback(GZJsonResultModel result) {
				GZLog.d("apiAccessFailedCallback");
				activity.dismissProgressDialog();
				// An empty error message only dismisses the dialog, with no alert shown.
				if (!TextUtils.isEmpty(result.message)) {
					GZAlertDialogUtil.createErrorMessage(getActivity(), result.message).show();
				}
			}
		});
	}

		
	/**
	 * リスト末尾までスクロールした際に次ページを取得するリスナー
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// totalItemCount counts the header and footer rows too, so it is nonzero even before
			// any data loads.
			if (!loadingFlag && totalItemCount != 0) {
                RadioGroup radioGroup = (RadioGroup) headerView.findViewById(R.id.radio_group);

                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.card_radio:
                        // Example: header, 20 rows and footer give totalItemCount 22; with
                        // firstVisibleItem 15 and visibleItemCount 7 the sum is 22, so the next
                        // page is requested.
                        if (existsNextPageForCard && totalItemCount == firstVisibleItem + visibleItemCount) {
                            fetchPagingContents();
                        }
                        break;
                    case R.id.member_radio:
                        if (existsNextPageForMember && totalItemCount == firstVisibleItem + visibleItemCount) {
                            fetchPagingContents();
                        }
                        break;
                    case R.id.class_tests_radio:
                        if (existsNextPageForTests && totalItemCount == firstVisibleItem + visibleItemCount) {
                            fetchPagingContents();
                        }
                        break;
                }
			}
		}
	};
	
	/**
	 * Footerを非表示に設定する
	 */
	protected void invisibleFooter() {
		PullToRefreshListView pullRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.pull_refresh_list);
		// removeFooterView has no effect if the footer is already removed.
		pullRefreshListView.getRefreshableView().removeFooterView(footerView);
	}
	
	/**
	 * Footerを表示する
	 */
	protected void visibleFooter() {
		PullToRefreshListView pullRefreshListView = (PullToRefreshListView)getView().findViewById(R.id.pull_refresh_list);
		// The tag set in onActivityCreated lets this check stop the footer from being added twice.
		View view = pullRefreshListView.getRefreshableView().findViewWithTag(FOOTER_VIEW_TAG);
		if (view == null) {
			pullRefreshListView.getRefreshableView().addFooterView(footerView, null, false);
		}
	}
	
	final void switchToDeletedClassRoomView(){
		
		// The flipper moves to its next child, which is expected to be the TextView at index 1
		// that receives the deleted message.
		ViewFlipper viewFlipper = (ViewFlipper) getView().findViewById(R.id.class_room_detail_view_flipper);
        viewFlipper.showNext();
        
        // 削除されました。
        TextView textView = (TextView) viewFlipper.getChildAt(1);
        textView.setText(getString(R.string.class_room_detail_delete_alert));
	}
	
	
	/**
	 * Rank内のItemのClickイベント
	 */
	class OnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each FriendRankingRow built in reloadListView is given an instance of this class.
			FriendRankingRow friendRankingRow = (FriendRankingRow)((ListView)parent).getItemAtPosition(position);
			FriendRankingModel friendRankingModel = friendRankingRow.friendRankingModel;
			// Rows without a ranking model are logged and do not open a profile.
			if (friendRankingModel == null) {
				GZLog.d("item is null");
				return;
			}
			
			ProfileTopFragment profileTopFragment = ProfileTopFragment.newInstance(friendRankingModel.memberId);
			GZBaseActivity baseActivity = (GZBaseActivity) getActivity();
			baseActivity.pushContent(profileTopFragment);
		}
		
	}
}
