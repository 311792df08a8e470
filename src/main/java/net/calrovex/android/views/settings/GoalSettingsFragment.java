/*
 * Shows and edits a daily goal: a goal type, picked in a list field, and a count, changed with up
 * and down buttons. When the activity is created, the account is fetched unless a model is already
 * held, and the views are filled from it. Pull-to-refresh drops the held model and fetches again.
 * The done menu item sends the current count and type code. The held model and the bound views are
 * shared by the fetch callback, the save callback and the button handlers. A long press on either
 * button starts a background task that repeats the step until the next non-move touch.
 */
package net.calrovex.android.views.settings;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.text.TextUtils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.cache.GZAccountInfoManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.logic.settings.AccountSettingsLogic;
import net.calrovex.android.logic.settings.AccountSettingsSelectLogicModel;
import net.calrovex.android.logic.settings.GoalSettingsLogic;
import net.calrovex.android.logic.settings.model.AccountModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.settings.view.GoalSettingsDailyTargetTextView;
import net.calrovex.android.views.settings.view.GoalSettingsDailyTargetTypeListSelectEditText;

public class GoalSettingsFragment extends Fragment {
    PullToRefreshScrollView scrollView;

    private TextView dailyTargetTypeTitle;
    private GoalSettingsDailyTargetTypeListSelectEditText dailyTargetType;
    GoalSettingsDailyTargetTextView dailyTargetTextView;
    /**
     * Repeat task for the most recent long press. It is replaced on each long press and cancelled
     * by touches on either button.
     */
    ContinuouslyPressUpDownTask presser;

    /**
     * Null means no account is loaded yet. It is set by the fetch callback and cleared by
     * pull-to-refresh. Because it lives on the fragment rather than the view, a later
     * onActivityCreated on the same instance reuses it and makes no request.
     */
    AccountModel accountModel;
    /**
     * Used only by the save; the fetch uses the activity's own progress dialog instead.
     */
    ProgressDialog progressDialog;

    public GoalSettingsFragment() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The inflated view is not attached here (false), because the fragment manager adds it to
        // the container.
        return inflater.inflate(R.layout.fragment_settings_goal, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // ActionBarオプションメニュー有効
        setHasOptionsMenu(true);

        // getView() returns the layout created in onCreateView, so the lookups below find the
        // views of this fragment.
        final View view = getView();

        // スクロールビュー
        this.scrollView = (PullToRefreshScrollView)view.findViewById(R.id.scrollView);
        // Clearing the model before fetching again means a done tap made while the reload is
        // pending finds no model and sends nothing.
        this.scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                // accountModelを破棄して
                accountModel = null;

                // 再取得する
                fetchProfileAccount();
            }
        });

        // 目標種別タイトルテキストビュー
        this.dailyTargetTypeTitle = (TextView)view.findViewById(R.id.dailyTargetTypeTitle);
        // The label is the string resource followed by " : ", for example "Type : " when the
        // resource is "Type".
        this.dailyTargetTypeTitle.setText(getString(R.string.profile_label_daily_target_type) + " : ");

        // 目標種別選択
        this.dailyTargetType = (GoalSettingsDailyTargetTypeListSelectEditText)view.findViewById(R.id.dailyTargetType);
        this.dailyTargetType.setInvisibleClearButton(true);

        // 目標数テキストビュー
        this.dailyTargetTextView = (GoalSettingsDailyTargetTextView)view.findViewById(R.id.dailyTargetTextView);

        // 上下ボタン
        setCountBtnListener(view);

        // A fetch happens only when no model is held; otherwise the held values are shown again
        // without a request.
        if(accountModel == null) {
            fetchProfileAccount();
        } else {
            // プロフィールの画面に設定
            configureView(this.accountModel);
        }
    }

    // オプションメニューを設定します。
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // オプションメニューを追加
        getActivity().getMenuInflater().inflate(R.menu.settings_sub_done_cancel, menu);
    }

    /**
     * Only the done item is handled here and reported as consumed; every other item, such as
     * cancel, goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean isConsumed = false;

        switch (item.getItemId()) {
            case R.id.done:
                //保存実行
                doSave();
                isConsumed = true;
                break;

            default:
                //親クラスの処理に任せる
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }

        return isConsumed;
    }

    @Override
    public void onDestroyView() {
        // Once the view is gone, a running fetch and a showing save dialog would outlive the
        // screen, so both are stopped here.
        super.onDestroyView();

        // 実行中のAsyncTaskを停止する
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();

        // プログレスダイアログがまだ表示されている場合は閉じておく
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // Process
    //------------------------------------------------------------------------------------------------------------------

    final void fetchProfileAccount() {
        // The hosting activity must be a GZBaseActivity, because both the progress dialog and
        // popContent come from it.
        final GZBaseActivity activity = (GZBaseActivity)this.getActivity();

        // プログレスダイアログの表示
        activity.showProgressDialog();

        // アカウント情報取得のリクエスト
        final AccountSettingsLogic logic = new AccountSettingsLogic();

        // Only a success callback is given. It stores the model for doSave and caches it app-wide
        // for other screens, then fills the views. Only after that does it end the refresh
        // indicator and dismiss the dialog.
        logic.selectAccountInfo(GoalSettingsFragment.this, new AccountSettingsSelectLogicModel.LogicModelCallback() {
            @Override
            public void showCallback(final AccountModel accountInfo) {
                // 取得したアカウント情報を保持する
                accountModel = accountInfo;

                // アプリ内にアカウント情報をキャッシュ
                GZAccountInfoManager.sharedInstance().accountInfo = accountInfo;

                configureView(accountInfo);

                // スクロールビューの更新を終了する
                scrollView.onRefreshComplete();

                // プログレスダイアログを閉じる
                activity.dismissProgressDialog();
            }
        });
    }

    /**
     * 保存処理
     */
    private void doSave() {
        final GZBaseActivity activity = (GZBaseActivity)this.getActivity();

        GZLog.d("doSave");
        // With no model there is nothing to send, so the tap is only logged. Otherwise the edited
        // values are sent, and the held model is overwritten only after the request succeeds. The
        // master count and the target count both get the same counter value. On failure the model
        // keeps its saved values.
        if(this.accountModel == null) {
            // アカウント情報が無いので何もしない
            GZLog.d("accountModel is null");

        } else {
            // The model is captured in a final local so the callback can reach it. If a refresh
            // replaces the field meanwhile, the success handler still updates this captured
            // object.
            final AccountModel model = this.accountModel;

            // プログレスダイアログの表示
            progressDialog = GZProgressDialogUtil.createSendingProgressDialog(getActivity());
            progressDialog.show();

            // 目標設定変更完了時のcallback処理
            final GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {

                // 成功時の処理
                @Override
                public void apiAccessSuccessCallback(final GZJsonResultModel resultModel) {
                    GZLog.d("apiAccessSuccessCallback");

                    // 目標種別の選択結果をmodelに反映
                    model.dailyTargetType = dailyTargetType.getCode();
                    // マスターの目標数をmodelに反映
                    model.dailyMasterTargetNum = dailyTargetTextView.getCount();
                    // 目標数選択の結果をmodelに反映
                    model.dailyTargetNum = dailyTargetTextView.getCount();

                    // プログレスダイアログを閉じる
                    progressDialog.dismiss();

                    // 前の画面へ戻る
                    activity.popContent();
                }

                // 失敗時の処理
                @Override
                public void apiAccessFailedCallback(final GZJsonResultModel resultModel) {
                    GZLog.d("apiAccessFailedCallback");

                    // プログレスダイアログを閉じる
                    progressDialog.dismiss();

                    // エラーメッセージの表示
                    if(!TextUtils.isEmpty(resultModel.message)) {
                        // ダイアログを作成して表示する
                        GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
                    }
                }
            };

            // 目標の更新リクエスト
            final GoalSettingsLogic logic = new GoalSettingsLogic();
            // The count is passed first, then the type code, both read from the views at the
            // moment of the tap.
            logic.sendGoalSettings(GoalSettingsFragment.this, this.dailyTargetTextView.getCount(), this.dailyTargetType.getCode(), callback);
        }
    }

    /**
     * プロフィールの画面に設定
     */
    final void configureView(final AccountModel accountInfo) {
        // 目標の設定(目標が存在しない場合はデフォルトでマスター)
        if(accountInfo.dailyTargetType == null) {
            // マスター
            this.dailyTargetType.setText(getString(R.string.personal_label_daily_master_target));
        } else if(accountInfo.dailyTargetType.equals("MST")) {
            // 'マスター'を表示
            this.dailyTargetType.setText(getString(R.string.personal_label_daily_master_target));
        } else if(accountInfo.dailyTargetType.equals("FLP")) {
            // '得点'を表示
            this.dailyTargetType.setText(getString(R.string.personal_label_daily_flip_target));
        } else if(accountInfo.dailyTargetType.equals("CHK")) {
            // '宿題'を表示
            this.dailyTargetType.setText(getString(R.string.personal_label_daily_check_target));
        } else {
            // マスター
            this.dailyTargetType.setText(getString(R.string.personal_label_daily_master_target));
        }

        // 目標数
        this.dailyTargetTextView.setCount(accountInfo.dailyTargetNum);
    }

    /**
     * A tap moves the count by exactly one step. A long press then starts a task that repeats the
     * step every 100 ms. For example, a press on up triggers ACTION_DOWN, which cancels any
     * earlier task. The long-press timeout then starts a new task, and the release cancels it.
     */
    private void setCountBtnListener(final View view) {
        final Button dailyTargetToUp = (Button) view.findViewById(R.id.dailyTargetToUp);
        final Button dailyTargetToDown = (Button) view.findViewById(R.id.dailyTargetToDown);

        dailyTargetToUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dailyTargetTextView.up();
            }
        });
        dailyTargetToUp.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                // Each long press needs a new instance, because an AsyncTask can be executed only
                // once. It is created on the main thread, where AsyncTask must be started.
                presser = new ContinuouslyPressUpDownTask(dailyTargetTextView, true);
                presser.execute();
                // Returning true consumes the long press, so the release delivers no click.
                return true;
            }
        });
        dailyTargetToUp.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Every touch event except a move cancels the repeat task, including the release.
                // Returning false lets the click and long-click handling still run.
                if (presser != null && event.getActionMasked() != MotionEvent.ACTION_MOVE) presser.cancel(true);
                return false;
            }
        });

        dailyTargetToDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dailyTargetTextView.down();
            }
        });
        dailyTargetToDown.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                // Same as the up button but with isUpper false, so each repeat calls down()
                // instead of up().
                presser = new ContinuouslyPressUpDownTask(dailyTargetTextView, false);
                presser.execute();
                return true;
            }
        });
        dailyTargetToDown.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Both buttons share the one presser field, so touching the down button also stops
                // a repeat that the up button started.
                if(presser!=null && event.getActionMasked() != MotionEvent.ACTION_MOVE)presser.cancel(true);
                return false;
            }
        });
    }

    // 長押し中、一定間隔で目標数を増減するタスク
    class ContinuouslyPressUpDownTask extends AsyncTask<Void, Void, Void> {

        /**
         * The pause in milliseconds between steps, so a held button changes the count about ten
         * times per second.
         */
        private static final int INTERVAL = 100;
        private GoalSettingsDailyTargetTextView view;
        private boolean isUpper;

        public ContinuouslyPressUpDownTask(final GoalSettingsDailyTargetTextView view, final boolean isUpper) {
            super();
            this.view = view;
            this.isUpper = isUpper;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // The loop checks isCancelled() each pass. cancel(true) also interrupts the sleep, and
            // the InterruptedException ends the loop at once. For example, a cancel 250 ms after
            // start leaves two steps, at about 100 and 200 ms.
            while(!isCancelled()) {
                try {
                    Thread.sleep(INTERVAL);
                } catch (final InterruptedException e) {
                    break;
                }
                // The step itself is not done on this background thread; publishProgress hands it
                // to onProgressUpdate.
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(final Void... values) {
            // This runs on the main thread, where view changes must happen. The direction was
            // fixed when the task was built.
            if(isUpper) {
                this.view.up();
            } else {
                this.view.down();
            }
        }
    }
}
