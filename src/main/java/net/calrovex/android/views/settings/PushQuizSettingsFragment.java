/*
 * Builds a settings screen for quiz push notifications and the daily study goal, and sends the
 * edited values back through the goal settings logic. The account is loaded once into
 * accountModel, and every control edits that object: the goal type and counter views, the radio
 * pair that turns notifications on or off, the chosen card set and a list of notification times.
 * showTimePickerDialog adds, changes or deletes times in the model's own time list, then rebuilds
 * the list adapter and resizes its area. The add button is hidden once MAX_COUNT times exist.
 * Tapping the send menu item posts everything, applies the goal values to the model on success and
 * closes the screen.
 */
package net.calrovex.android.views.settings;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZAccountInfoManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.settings.AccountSettingsLogic;
import net.calrovex.android.logic.settings.AccountSettingsSelectLogicModel;
import net.calrovex.android.logic.settings.GoalAndPushQuizSettingsLogic;
import net.calrovex.android.logic.settings.model.AccountModel;
import net.calrovex.android.logic.settings.model.PushQuizSettingModel;
import net.calrovex.android.logic.settings.model.PushQuizTimeSettingModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.quiz.PushQuizMySetListFragment;
import net.calrovex.android.views.settings.adapter.PushQuizSettingsTimeListAdapter;
import net.calrovex.android.views.settings.view.FixedTitleTimePickerDialog;
import net.calrovex.android.views.settings.view.GoalSettingsDailyTargetTextView;
import net.calrovex.android.views.settings.view.GoalSettingsDailyTargetTypeListSelectEditText;

/**
 * クイズプッシュ通知設定 Fragment.
 */
public class PushQuizSettingsFragment extends Fragment
        implements PushQuizMySetListFragment.PushQuizMySetListFragmentCallback {

    /** Adapter。 */
    PushQuizSettingsTimeListAdapter mAdapter;
    /** ListView。 */
    ListView mListView;
    /** プッシュ通知設定エリア。 */
    LinearLayout pushQuizSettingArea;
    /** まとめて設定ボタンエリア。 */
    TextView timeAddButton;

    /** デフォルトの時間（時）。 */
    private int mDefaultHour = 12;
    /** デフォルトの時間（分）。 */
    private int mDefaultMinute = 0;
    /** 時間設定ダイアログ。 */
    private FixedTitleTimePickerDialog mTimepick;
    /** 時間選択の位置。 */
    int mPosition;
    /** 時間選択の処理タイプ。 */
    PushQuizTimeSettingType mProcType;
    /** プッシュ通知時間設定エリア。 */
    private RelativeLayout timeListArea;
    /** 目標タイプ見出し文字列。 */
    private TextView dailyTargetTypeTitle;
    /** ユーザー情報。 */
    AccountModel accountModel;
    /** 設定タイプ選択UI。 */
    private GoalSettingsDailyTargetTypeListSelectEditText dailyTargetTypeEditText;
    /** 1日の目標問題 数UI。 */
    GoalSettingsDailyTargetTextView targetNumTextView;
    /** 通知設定のラジオグループ。 */
    private RadioGroup pushQuizSettingRadioGroup;
    /** ラジオボタン通知ONのボタン。 */
    RadioButton pushquizNotificationLeftRadioButton;
    /** ラジオボタン 通知OFFのボタン。 */
    RadioButton pushquizNotificationRightRadioButton;
    /** スクロールビュー。 */
    PullToRefreshScrollView scrollView;
    /** 押下し続ける処理用インスタンス。 */
    ContinuouslyPressUpDownTask presser;
    /** プログレスダイアログ。 */
    ProgressDialog progressDialog;
    /** アイテムクリックリスナ。 */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // A tapped row opens the picker in update mode, and the row's position picks the entry in
        // accountModel's time list.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // タイムピッカー表示
            showTimePickerDialog(position, PushQuizTimeSettingType.PUSH_QUIZ_TIME_SETTING_TYPE_UPD,
                    getString(R.string.push_quiz_setting_time_settings_title));

        }
    };

    /** 配信できる最大件数。 */
    private static final int MAX_COUNT = 10;

    /**
     * attachToRoot is false because the fragment framework attaches the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pushquiz_settings, container, false);
    }

    /**
     * Wires all views before any data is shown. mAdapter is created here before
     * fetchProfileAccount runs, because that method clears it. If this instance still holds
     * accountModel when its view is rebuilt, the model is drawn again instead of fetched, so
     * unsaved edits such as a newly picked card set stay visible.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        GZGAIManager.sendAppView(GZGAIManager.Screen.Push_Quiz_Settings);
        setHasOptionsMenu(true);

        View v = getView();
        scrollView = (PullToRefreshScrollView) v.findViewById(R.id.pullToRefreshScrollView);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Dropping the model first discards unsaved edits, and until the fetch callback
                // runs, doSendPushQuizSetting and cardSetSelected return early.
                PushQuizSettingsFragment.this.accountModel = null;
                fetchProfileAccount();
            }
        });

        // セット一覧の現在の選択セット 描画処理
        ListView setListView = (ListView)v.findViewById(R.id.nowAppointSetListView);
        // A single empty row gives the user something to tap before the account loads;
        // configureView replaces it with the card set name.
        setListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new String[]{""}));
        setListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The set list screen reports a choice back through cardSetSelected, which only
                // updates the model; the name is redrawn the next time configureView runs.
                PushQuizMySetListFragment fragment = new PushQuizMySetListFragment();
                fragment.setCallback(PushQuizSettingsFragment.this);

                GZBaseActivity activity = (GZBaseActivity)getActivity();
                activity.pushContent(fragment);
            }
        });

        dailyTargetTypeEditText = (GoalSettingsDailyTargetTypeListSelectEditText) v.findViewById(R.id.dailyTargetTypeEditText);
        // 疑似キーボード入力の部分をタップ不可に
        dailyTargetTypeEditText.setInvisibleClearButton(true);
        // setCountBtnListener needs this field set first because its listeners drive this counter
        // view.
        targetNumTextView = (GoalSettingsDailyTargetTextView)v.findViewById(R.id.dailyTargetNumTextView);
        setCountBtnListener(v);

        dailyTargetTypeTitle = (TextView)v.findViewById(R.id.dailyTargetTypeTitle);
        dailyTargetTypeTitle.setText(getString(R.string.push_quiz_stings_goal_title) + " : ");

        // Adapter
        mAdapter = new PushQuizSettingsTimeListAdapter(getActivity(),
                0, new ArrayList<PushQuizTimeSettingModel>());
        // The empty adapter above is not attached to the list yet; configureView attaches an
        // adapter once the account is known.
        mListView = (ListView)v.findViewById(R.id.time_list);

        timeListArea = (RelativeLayout) v.findViewById(R.id.time_list_area);
        timeAddButton = (TextView) v.findViewById(R.id.time_all_registration_btn);

        pushQuizSettingRadioGroup = (RadioGroup)v.findViewById(R.id.pushQuizSettingRadioGroup);
        pushQuizSettingArea = (LinearLayout)v.findViewById(R.id.push_quiz_setting_layout);
        pushquizNotificationLeftRadioButton = (RadioButton)v.findViewById(R.id.pushquizNotificationLeftRadioButton);
        pushquizNotificationRightRadioButton = (RadioButton)v.findViewById(R.id.pushquizNotificationRightRadioButton);
        // Keeps the settings area's visibility and the model's notification flag in step with the
        // radio choice. Before the account loads, only the visibility changes. configureView's
        // setChecked calls also reach this listener, and they write back the same flag value they
        // were read from.
        pushQuizSettingRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.pushquizNotificationLeftRadioButton){
                    pushquizNotificationLeftRadioButton.setChecked(true);
                    pushQuizSettingArea.setVisibility(View.VISIBLE);
                    if (PushQuizSettingsFragment.this.accountModel != null){
                        PushQuizSettingsFragment.this.accountModel.pushQuizNotificationFlg = true;
                    }
                    // プッシュ通知設定エリアを表示
                } else if(checkedId == R.id.pushquizNotificationRightRadioButton){
                    // プッシュ通知設定エリアを非表示
                    pushquizNotificationRightRadioButton.setChecked(true);
                    pushQuizSettingArea.setVisibility(View.GONE);
                    if (PushQuizSettingsFragment.this.accountModel != null){
                        PushQuizSettingsFragment.this.accountModel.pushQuizNotificationFlg = false;
                    }
                }
            }
        });

        // Reuses a model this instance already holds; otherwise the screen fills in when the fetch
        // callback runs.
        if(this.accountModel == null){
            fetchProfileAccount();
        } else {
            this.configureView(this.accountModel);
        }
    }

    // Actionbar初期化用
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the activity's menu inflater for the shared account settings menu, whose send item
        // is handled below.
        getActivity().getMenuInflater().inflate(R.menu.account_settings, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result = false;
        // Only the send item is handled here; any other item goes to the superclass.
        switch (id) {
            case R.id.account_settings_send:
                // 保存ボタン押下
                doSendPushQuizSetting();
                result = true;
                break;
        }
        if (result) {
            return result;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks the API manager to cancel its select task once the view is gone, then closes the
        // sending dialog if it is still showing.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        if(this.progressDialog != null && this.progressDialog.isShowing()){
            this.progressDialog.dismiss();
        }
    }

    /**
     * アカウント情報の取得.
     */
    final void fetchProfileAccount() {

        // The activity's progress dialog stays up until the account callback dismisses it.
        final GZBaseActivity activity = (GZBaseActivity)getActivity();
        activity.showProgressDialog();

        // Empties the time list adapter before the request, so no old times remain while the new
        // account loads.
        mAdapter.clear();
        new AccountSettingsLogic().selectAccountInfo(this, new AccountSettingsSelectLogicModel.LogicModelCallback() {
            @Override
            public void showCallback(AccountModel accountModel) {
                // The loaded account is kept here and in the shared account info cache.
                // configureView then redraws every control from it, and ending the refresh stops
                // the pull-to-refresh spinner.
                PushQuizSettingsFragment.this.accountModel = accountModel;
                GZAccountInfoManager.sharedInstance().accountInfo = accountModel;
                PushQuizSettingsFragment.this.configureView(accountModel);
                PushQuizSettingsFragment.this.scrollView.onRefreshComplete();
                activity.dismissProgressDialog();
            }
        });
    }

    /**
     * 時間設定ダイアログ.
     * @param position リストのポジション
     * @param proctype 処理タイプ
     * @param title ダイアログタイトル
     */
    final void showTimePickerDialog(final int position, final PushQuizTimeSettingType proctype, final String title) {
        // The picker listener reads these fields when the time is set, so the latest call to this
        // method decides what happens.
        mPosition = position;
        mProcType = proctype;

        // Update mode starts the picker at the entry's stored time, for example 07:30 for an entry
        // with startTmHour 7 and startTmMinute 30. Add mode always starts at 12:00.
        if(mAdapter != null && mProcType == PushQuizTimeSettingType.PUSH_QUIZ_TIME_SETTING_TYPE_UPD) {
            // 既存の時間を初期値として設定
            PushQuizTimeSettingModel model = accountModel.pushQuizSettingModel.pushQuizTimeSettingsWebBeans.get(position);

            mDefaultHour = model.startTmHour;
            mDefaultMinute = model.startTmMinute;
        } else {
            // 最初は12:00にしとく
            mDefaultHour = 12;
            mDefaultMinute = 0;
        }

        // The arguments follow TimePickerDialog's constructor order: listener, starting hour,
        // starting minute and a 24-hour flag set to true.
        mTimepick = new FixedTitleTimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                        // Add mode appends a new entry to the model's list. If the account had no
                        // push settings yet, they are created here with an empty list, so the
                        // first time added also makes the settings that doSendPushQuizSetting
                        // needs.
                        switch (mProcType) {
                            case PUSH_QUIZ_TIME_SETTING_TYPE_ADD:
                                // 新しいデータを追加、表示
                                PushQuizTimeSettingModel info = new PushQuizTimeSettingModel();
                                info.startTmHour = hourOfDay;
                                info.startTmMinute = minute;
                                // An account loaded without push quiz settings gets them with its
                                // first time.
                                if (PushQuizSettingsFragment.this.accountModel.pushQuizSettingModel == null) {
                                    PushQuizSettingsFragment.this.accountModel.pushQuizSettingModel = new PushQuizSettingModel();
                                    PushQuizSettingsFragment.this.accountModel.pushQuizSettingModel.pushQuizTimeSettingsWebBeans = new ArrayList<>();
                                }
                                PushQuizSettingsFragment.this.accountModel.pushQuizSettingModel.pushQuizTimeSettingsWebBeans.add(info);
                                // The new adapter wraps the model's own list. The rows and the
                                // data that is sent share one list, and later removals and edits
                                // reach both.
                                mAdapter = new PushQuizSettingsTimeListAdapter(getActivity(),
                                        0, PushQuizSettingsFragment.this.accountModel.pushQuizSettingModel.pushQuizTimeSettingsWebBeans);
                                mListView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                                // Only a change in the row count changes the area height, so add
                                // and delete resize it and update does not.
                                PushQuizSettingsFragment.this.fitToTimeListHeight();
                                break;
                            case PUSH_QUIZ_TIME_SETTING_TYPE_UPD:
                                // 選択中の情報を更新、表示
                                PushQuizTimeSettingModel info1 = PushQuizSettingsFragment.this.accountModel.pushQuizSettingModel.pushQuizTimeSettingsWebBeans.get(mPosition);
                                info1.startTmHour = hourOfDay;
                                info1.startTmMinute = minute;

                                mAdapter = new PushQuizSettingsTimeListAdapter(getActivity(),
                                        0, PushQuizSettingsFragment.this.accountModel.pushQuizSettingModel.pushQuizTimeSettingsWebBeans);
                                mListView.setAdapter(mAdapter);

                                mAdapter.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }

                        // プッシュ通知を追加可能な数によって（10の場合）ボタンの表示/非表示をコントロールする
                        if (mAdapter.getCount() >= MAX_COUNT){
                            // The check runs after either branch. With 9 times, adding one makes
                            // 10, and 10 >= MAX_COUNT hides the add button; deleting back to 9
                            // shows it again.
                            timeAddButton.setVisibility(View.GONE);  // ボタンを非表示にする
                        } else {
                            timeAddButton.setVisibility(View.VISIBLE); // ボタンを表示する
                        }
                    }
                }, mDefaultHour, mDefaultMinute, true); // hour, minutes・・・初期値を渡す

        // Only an existing entry can be deleted, so the neutral delete button exists in update
        // mode alone. Its listener keeps the position from the moment the dialog opens.
        if (mProcType == PushQuizTimeSettingType.PUSH_QUIZ_TIME_SETTING_TYPE_UPD) {
            mTimepick.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.time_setting_dialog_delete_button), new deleteButtonClickListener(mPosition));
        }

        // キャンセルボタン
        mTimepick.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.time_setting_dialog_cancel_button), new cancelButtonClickListener(mTimepick));

        // The negative button's listener closes the dialog without calling onTimeSet, so
        // cancelling leaves the list unchanged.
        mTimepick.setTitle(title);

        mTimepick.show();
    }

    /**
     * Push通知設定の処理タイプ.
     */
    enum PushQuizTimeSettingType {
        /** 新規. */
        PUSH_QUIZ_TIME_SETTING_TYPE_ADD,
        /** 時間選択 登録済みボタン タップ時. */
        PUSH_QUIZ_TIME_SETTING_TYPE_UPD;
    }

    /** キャンセルボタンクリックリスナーを定義しているクラス. */
    class cancelButtonClickListener implements DialogInterface.OnClickListener{

        /** FixedTitleTimePickerDialog。 */
        FixedTitleTimePickerDialog timepick;

        /**
         * コンストラクタ.
         *
         * @param timepick 例コントロールの対象
         */
        cancelButtonClickListener(FixedTitleTimePickerDialog timepick) {
            // Keeps the dialog this listener must close, because the listener is built before the
            // dialog is shown.
            this.timepick = timepick;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only closes the dialog; no model or adapter state is touched.
            this.timepick.dismiss();
        }
    }

    /** 削除ボタンクリックリスナーを定義しているクラス. */
    class deleteButtonClickListener implements DialogInterface.OnClickListener {

        /** 更新するポジション。 */
        int position;

        /**
         * コンストラクタ.
         *
         * @param position 選択された位置
         */
        deleteButtonClickListener(int position) {
            // The position comes from the row tapped when the dialog opened; the button can only
            // be pressed while that dialog is open.
            this.position = position;
        };

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // This listener is only set on the neutral button, so only that case does any work.
            switch (which) {
                case DialogInterface.BUTTON_NEUTRAL:
                    // 選択中の情報を削除、表示
                    PushQuizSettingsFragment.this.accountModel.pushQuizSettingModel.pushQuizTimeSettingsWebBeans.remove(this.position);
                    PushQuizSettingsFragment.this.mAdapter = new PushQuizSettingsTimeListAdapter(getActivity(),
                            0, PushQuizSettingsFragment.this.accountModel.pushQuizSettingModel.pushQuizTimeSettingsWebBeans);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    PushQuizSettingsFragment.this.fitToTimeListHeight();

                    // プッシュ通知を追加可能な数によって（10の場合）ボタンの表示/非表示をコントロールする
                    if (mAdapter.getCount() >= MAX_COUNT){
                        timeAddButton.setVisibility(View.GONE);  // ボタンを非表示にする
                    } else {
                        timeAddButton.setVisibility(View.VISIBLE); // ボタンを表示する
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 目標や、セット設定情報を送信する.
     */
    private void doSendPushQuizSetting() {

        // Nothing is sent until an account has loaded with push settings. An account without them
        // gets settings when its first time is added.
        final GZBaseActivity activity = (GZBaseActivity)getActivity();

        GZLog.d("doSendPushQuizSetting");
        if (this.accountModel == null || this.accountModel.pushQuizSettingModel == null) {
            GZLog.d("accountModel is null");
            return;
        }

        // The goal type code and counter are read now, at the tap, and the callbacks below use
        // these copies instead of reading the views again.
        final AccountModel model = this.accountModel;
        final String dailyTargetType = this.dailyTargetTypeEditText.getCode();
        final Integer dailyTargetNum = this.targetNumTextView.getCount();
        
        // Kept in a field so that onDestroyView can dismiss it if the view goes away during the
        // request.
        this.progressDialog = GZProgressDialogUtil.createSendingProgressDialog(getActivity());
        this.progressDialog.show();

        GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
            public void apiAccessSuccessCallback(GZJsonResultModel result) {
                GZLog.d("apiAccessSuccessCallback");
                // The goal reaches the held model only once it is saved. Both the master target
                // and the daily target take the same counter value.
                model.dailyTargetType = dailyTargetType;
                // If the request fails, the model keeps its old goal values, and the user stays on
                // the screen with the edited controls.
                model.dailyMasterTargetNum = dailyTargetNum;
                model.dailyTargetNum = dailyTargetNum;
                PushQuizSettingsFragment.this.progressDialog.dismiss();
                // Closes this screen once the settings are saved.
                activity.popContent();
            }
            public void apiAccessFailedCallback(GZJsonResultModel result) {
                GZLog.d("apiAccessFailedCallback");
                PushQuizSettingsFragment.this.progressDialog.dismiss();
                // An alert appears only when the server result carries a message; otherwise the
                // dialog just closes.
                if(!TextUtils.isEmpty(result.message)){
                    GZAlertDialogUtil.createErrorMessage(getActivity(), result.message).show();
                }
            }
        };

        // The card set id stays null when no set has been chosen and is passed that way.
        Long cardSetId = null;
        if(this.accountModel.pushQuizSettingModel.contentModel != null){
            cardSetId = this.accountModel.pushQuizSettingModel.contentModel.cardSetId;
        }
        // Sends the goal, the card set, the notification flag and the whole time list in one
        // request. The time list is the same list the screen edits, not a copy.
        new GoalAndPushQuizSettingsLogic().sendGoalAndPushQuizSettings(this,
                dailyTargetNum,
                dailyTargetType,
                cardSetId,
                this.accountModel.pushQuizNotificationFlg,
                this.accountModel.pushQuizSettingModel.pushQuizTimeSettingsWebBeans,
                callback);
    }

    /**
     * Required by the set list callback interface; this screen takes no action when the create set
     * button is tapped.
     */
    @Override
    public void createSetButtonTapped() {
        // 何もしない

    }

    @Override
    public void cardSetSelected(ContentModel model) {
        // Choices made before the account has push settings are ignored. Otherwise the id and name
        // are copied into the settings' content model, which is created if it is missing, and they
        // are sent on the next save.
        GZLog.d("cardSetSelected cardSetId:" + model.cardSetId);
        if(this.accountModel == null || this.accountModel.pushQuizSettingModel == null){
            return;
        }
        if(this.accountModel.pushQuizSettingModel.contentModel == null){
            this.accountModel.pushQuizSettingModel.contentModel = new ContentModel();
        }
        this.accountModel.pushQuizSettingModel.contentModel.cardSetId = model.cardSetId;
        this.accountModel.pushQuizSettingModel.contentModel.cardSetName = model.cardSetName;
    }

    /**
     * A tap moves the counter one step. A long press starts a repeating task that keeps stepping,
     * and releasing or cancelling the touch stops it.
     */
    private void setCountBtnListener(View view){

        Button up = (Button)view.findViewById(R.id.dailyTargetUpButton);
        Button down = (Button)view.findViewById(R.id.dailyTargetDownButton);

        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetNumTextView.up();
            }
        });

        up.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Each long press starts a new task. The field holds only the latest one, and the
                // touch listeners cancel that task.
                presser = new ContinuouslyPressUpDownTask(targetNumTextView, true);
                presser.execute();
                // Returning true consumes the long press, so the release delivers no click.
                return true;
            }
        });

        up.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (presser != null && (e.getActionMasked() == MotionEvent.ACTION_UP
                        || e.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
                    // Runs when the touch on the button is released or cancelled, which ends
                    // the repetition. Returning false keeps the normal click and long-click
                    // handling.
                    presser.cancel(true);
                }
                // Returning false lets the button keep its usual click and long-click handling.
                return false;
            }
        });

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetNumTextView.down();
            }
        });

        down.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presser = new ContinuouslyPressUpDownTask(targetNumTextView, false);
                presser.execute();
                return true;
            }
        });

        down.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (presser != null && (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL)) {
                    // Same release handling as the up button, ending the repeating decrease.
                    presser.cancel(true);
                }
                return false;
            }
        });
    }


    /**
     * 押下し続ける処理用クラス.
     */
    private class ContinuouslyPressUpDownTask extends AsyncTask<Void, Void, Void> {
        /** インターバル. */
        private static final int INTERVAL = 100;

        /** GoalSettingsDailyTargetTextView. */
        private GoalSettingsDailyTargetTextView view;

        /** アップダウンフラグ. */
        private boolean isUpper;

        /**
         * コンストラクタ.
         *
         * @param view GoalSettingsDailyTargetTextView
         * @param isUpper アップダウンフラグ
         */
        public ContinuouslyPressUpDownTask(GoalSettingsDailyTargetTextView view, boolean isUpper) {
            // The task steps only the view and direction it was given.
            this.view = view;
            this.isUpper = isUpper;
        }

        /**
         * バックグラウンド処理.
         *
         * @param args value なし
         * @return value なし
         */
        @Override
        protected Void doInBackground(Void... args) {
            // Loops until cancelled, sending one progress update every INTERVAL milliseconds. Held
            // for 1 second, the counter moves about 10 steps. cancel(true) interrupts the sleep,
            // and the catch leaves the loop at once.
            while (true) {
                if (this.isCancelled()) {
                    break;
                }
                try {
                    Thread.sleep(INTERVAL);
                } catch (InterruptedException e) {
                    break;
                }
                publishProgress();
            }
            return null;
        }

        /**
         * 進捗状況の処理.
         *
         * @param args value なし
         */
        @Override
        protected void onProgressUpdate(Void... args) {
            // AsyncTask runs onProgressUpdate on the main thread, so the counter view can be
            // changed here.
            if (this.isUpper) {
                this.view.up();
            } else {
                this.view.down();
            }
        }

    }

    /**
     * 画面の初期処理.
     *
     * @param model AccountModel
     */
    final void configureView(final AccountModel model) {
        // Goal type codes map to label strings. A null or unrecognised code shows the same label
        // as MST.
        if(model.dailyTargetType == null){
            this.dailyTargetTypeEditText.setText(getString(R.string.edit_text_goal_type_mst));
        } else {
            switch (model.dailyTargetType) {
                case "CHK":
                    this.dailyTargetTypeEditText.setText(getString(R.string.edit_text_goal_type_chk));
                    break;
                case "FLP":
                    this.dailyTargetTypeEditText.setText(getString(R.string.edit_text_goal_type_flp));
                    break;
                case "MST":
                    this.dailyTargetTypeEditText.setText(getString(R.string.edit_text_goal_type_mst));
                    break;
                default:
                    this.dailyTargetTypeEditText.setText(getString(R.string.edit_text_goal_type_mst));
                    break;
            }
        }

        // Sets the counter from the daily target. The save sends this counter for both the daily
        // and the master target.
        this.targetNumTextView.setCount(model.dailyTargetNum);

        // Stays empty when the account has no push settings or no chosen set, so the row shows
        // blank.
        String cardSetName = "";
        if (model.pushQuizSettingModel != null
                && model.pushQuizSettingModel.contentModel != null) {
            cardSetName = model.pushQuizSettingModel.contentModel.cardSetName;
        }
        // A new adapter with a single row replaces the placeholder set in onActivityCreated.
        ListView nowAppointSetListView = (ListView)getView().findViewById(R.id.nowAppointSetListView);
        nowAppointSetListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new String[]{cardSetName}));

        if(model.pushQuizNotificationFlg){
            // These setChecked calls also reach the radio group listener, which shows or hides the
            // same area.
            pushquizNotificationLeftRadioButton.setChecked(true);
            pushQuizSettingArea.setVisibility(View.VISIBLE);
        } else {
            pushquizNotificationRightRadioButton.setChecked(true);
            //設定エリア以外非表示
            pushQuizSettingArea.setVisibility(View.GONE);
        }
        // プッシュ通知設定情報があるか
        if(model.pushQuizSettingModel == null){
            // newデータのため通知設定を追加するボタンを表示
            timeAddButton.setVisibility(View.VISIBLE);
            // ListViewは非表示
            mAdapter.clear();
            // With no push settings, the list stays empty and no row click listener is set in this
            // call. The add button opens the picker in add mode, which creates the settings.
            mListView.setAdapter(mAdapter);

            // 時間設定追加用ボタン 処理追加
            timeAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //空のListView表示・新しくリストを追加
                    showTimePickerDialog(0, PushQuizTimeSettingType.PUSH_QUIZ_TIME_SETTING_TYPE_ADD, getString(R.string.push_quiz_stings_add_goal_title));
                }
            });
        } else {
            // プッシュ通知を追加可能な数によって（10の場合）ボタンの表示/非表示をコントロールする

            if (model.pushQuizSettingModel.pushQuizTimeSettingsWebBeans.size() >= MAX_COUNT){
                // Accounts loaded with 10 or more times start with the add button hidden.
                timeAddButton.setVisibility(View.GONE);  // ボタンを非表示にする
            } else {
                timeAddButton.setVisibility(View.VISIBLE); // ボタンを表示する
            }

            // 時間設定追加用ボタン 処理追加
            timeAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In add mode the position is stored but not used; the new time is always
                    // appended.
                    showTimePickerDialog(model.pushQuizSettingModel.pushQuizTimeSettingsWebBeans.size(), PushQuizTimeSettingType.PUSH_QUIZ_TIME_SETTING_TYPE_ADD, getString(R.string.push_quiz_stings_add_goal_title));
                }
            });

            // プッシュ通知リストデータ
            mAdapter = new PushQuizSettingsTimeListAdapter(getActivity(),
                    0, model.pushQuizSettingModel.pushQuizTimeSettingsWebBeans);
            // The adapter wraps the model's list directly, so picker changes write into the data
            // that is sent.
            mListView.setAdapter(mAdapter);
            // Resizing follows the adapter change, because the height is taken from the list's
            // current row count.
            fitToTimeListHeight();

            // リストのアイテムを選択すると処理が流れる
            mListView.setOnItemClickListener(onItemClickListener);
        }
    }

    /** リストに含まれる時間の数によって異なるリスト高のサイズ指定処理. */
    final void fitToTimeListHeight() {

        //現在リストに含まれている時間の数によって異なるリスト高のサイズ指定
        int pixel = GZViewSizeConvertUtil.getPixelFromDp(getResources(), 50.0F);
        // Each row gets 50dp, plus one extra row of space. For 3 times, the height is 4 × 50dp =
        // 200dp, which is 400 pixels on a screen with a density of 2.0.
        int pixelWithCount = pixel * (mListView.getCount() + 1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                pixelWithCount);
        // The LinearLayout params require timeListArea's parent to be a LinearLayout; the width
        // stays match_parent.
        timeListArea.setLayoutParams(layoutParams);
    }


}
