/*
 * Edits two on/off notification choices, push and email, each shown as a pair of radio buttons
 * where a checked left button means on. Each time the activity is created, and on pull-to-refresh,
 * the account is fetched, stored in the shared account cache and shown in the buttons. Done reads
 * the two left buttons and sends both flags. On success it writes them into the cached model,
 * tells the optional listener and leaves the screen. The fragment holds no model of its own; the
 * save works from the shared cache.
 */
package net.calrovex.android.views.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ScrollView;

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
import net.calrovex.android.logic.settings.model.AccountModel;
import net.calrovex.android.views.base.GZBaseActivity;

public class NotificationSettingsFragment extends Fragment {
    PullToRefreshScrollView scrollView;

    /**
     * Optional listener told after a successful save; while it is null, a save just leaves the
     * screen.
     */
    NotificationSettingsFragmentCallback mCallback = null;
    public void setCallback(final NotificationSettingsFragmentCallback callback) {
        this.mCallback = callback;
    }

    ProgressDialog progressDialog;

    RadioButton pushLeftRadioButton;
    RadioButton pushRightRadioButton;
    RadioButton emailLeftRadioButton;
    RadioButton emailRightRadioButton;


    public NotificationSettingsFragment() {}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the done and cancel items are present before the view exists.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_settings_notification, container, false);

        // The four buttons are looked up once here and then read by both the fetch callback and
        // the save.
        this.pushLeftRadioButton = (RadioButton)view.findViewById(R.id.pushLeftRadioButton);
        this.pushRightRadioButton = (RadioButton)view.findViewById(R.id.pushRightRadioButton);
        this.emailLeftRadioButton = (RadioButton)view.findViewById(R.id.emailLeftRadioButton);
        this.emailRightRadioButton = (RadioButton)view.findViewById(R.id.emailRightRadioButton);

        // スクロールビュー
        this.scrollView = (PullToRefreshScrollView)view.findViewById(R.id.scrollView);
        this.scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                // プッシュ通知の設定を取得
                fetchPushNotificationSettings();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Unlike the goal screen, there is no held model to reuse, so every creation of the
        // activity triggers a request.
        super.onActivityCreated(savedInstanceState);

        // プッシュ通知の設定を取得
        fetchPushNotificationSettings();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // オプションメニューを追加
        getActivity().getMenuInflater().inflate(R.menu.settings_main_done_cancel, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean isConsumed = false;

        switch (item.getItemId()) {
            case R.id.done:
                // 保存処理
                updatePushNotificationSetting();
                isConsumed = true;
                break;

            default:
                // 親クラスの処理に任せる
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }

        return isConsumed;
    }

    @Override
    public void onDestroyView() {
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

    final void fetchPushNotificationSettings() {
        final GZBaseActivity activity = (GZBaseActivity)this.getActivity();

        // プログレスダイアログの表示
        activity.showProgressDialog();

        // 再取得する
        final AccountSettingsLogic logic = new AccountSettingsLogic();
        logic.selectAccountInfo(NotificationSettingsFragment.this, new AccountSettingsSelectLogicModel.LogicModelCallback() {
            @Override
            public void showCallback(final AccountModel accountInfo) {
                // アプリ内にアカウント情報をキャッシュ
                GZAccountInfoManager.sharedInstance().accountInfo = accountInfo;

                // This reads back the object just stored, so the buttons show exactly the fetched
                // account.
                final AccountModel currentAccountInfo = GZAccountInfoManager.sharedInstance().accountInfo;

                // Only the matching button of each pair is checked; for example,
                // pushNotificationFlg false checks the right push button.
                if(currentAccountInfo.pushNotificationFlg) {
                    pushLeftRadioButton.setChecked(true);
                } else {
                    pushRightRadioButton.setChecked(true);
                }

                if(currentAccountInfo.emailFlg) {
                    emailLeftRadioButton.setChecked(true);
                } else {
                    emailRightRadioButton.setChecked(true);
                }

                // スクロールビューの更新を終了する
                scrollView.onRefreshComplete();

                // プログレスダイアログを閉じる
                activity.dismissProgressDialog();
            }
        });
    }

    private void updatePushNotificationSetting() {
        GZLog.d("updatePushNotificationSetting");

        // The choices are read once, before the request. The success handler stores these same
        // values, so the cache matches what was sent.
        final boolean pushNotification = pushLeftRadioButton.isChecked();
        final boolean emailNotification = emailLeftRadioButton.isChecked();

        // The cache is null until some fetch has succeeded; in that case done only logs and
        // nothing is sent.
        final AccountModel accountInfo = GZAccountInfoManager.sharedInstance().accountInfo;

        if(accountInfo != null) {
            // プログレスダイアログの表示
            progressDialog = GZProgressDialogUtil.createSavingProgressDialog(getActivity());
            progressDialog.show();

            // アカウント情報変更完了時のcallback処理
            final GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {

                // 成功時の処理
                @Override
                public void apiAccessSuccessCallback(final GZJsonResultModel resultModel) {
                    GZLog.d("apiAccessSuccessCallback");

                    // プログレスダイアログを閉じる
                    progressDialog.dismiss();

                    // アカウント情報を更新
                    accountInfo.pushNotificationFlg = pushNotification;
                    // The cached object is changed in place, so every holder of this same
                    // reference sees the new flags.
                    accountInfo.emailFlg = emailNotification;

                    // 保存完了を通知
                    if(mCallback!=null)mCallback.notificationSettingsFragmentDidSave();

                    // 前の画面へ戻る
                    ((GZBaseActivity)getActivity()).popContent();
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

            // プッシュ通知の変更リクエスト
            final AccountSettingsLogic logic = new AccountSettingsLogic();
            // The push flag is passed before the email flag.
            logic.updateNotificationSettings(NotificationSettingsFragment.this, pushNotification, emailNotification, callback);
        }
    }

    /**
     * Implemented by whoever registers through setCallback; it is called once for each successful
     * save.
     */
    public interface NotificationSettingsFragmentCallback {
        void notificationSettingsFragmentDidSave();
    }

}
