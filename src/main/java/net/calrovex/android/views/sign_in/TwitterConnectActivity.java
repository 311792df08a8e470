/*
 * Runs a Twitter sign-in or account link. While no access token is held, onResume clicks the
 * Twitter login button itself, and the SDK callback stores the token, secret, user id and name.
 * requestAPI then sends these to the server through TwitterConnectLogic, using connect when the
 * user is already signed in locally and login otherwise. On success the Twitter id and token are
 * saved to preferences and successConnect opens MainActivity; on failure a dialog may be shown
 * before failedConnect finishes the screen. Error broadcasts handled by the inner receiver dismiss
 * the progress dialog and show the matching alert.
 */
package net.calrovex.android.views.sign_in;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.twitter.TwitterConnectLogic;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;

public class TwitterConnectActivity extends GZBaseActivity {
    /**
     * successConnect maps each value to a MainActivity destination: SIGN_IN opens the default
     * screen, and the other two open the SNS settings or friend recommendation fragment.
     */
    public enum Action {
        SIGN_IN,
        CONNECT_FROM_SNS_SETTINGS,
        CONNECT_FROM_FRIEND_RECOMMENDED,
    }
    /**
     * The action is static and set by newIntent, which also puts it in the Intent so onCreate can
     * restore it when the screen is recreated. The last call wins for every instance, and
     * successConnect reads it to pick the destination.
     */
    private static Action action;
    private static final String EXTRA_ACTION = "action";

    private TwitterLoginButton twitterConnectButton;
    /**
     * The success callback fills these four fields. An empty accessToken means Twitter
     * authorization has not finished yet, and onResume relies on that.
     */
    String accessToken;
    String secretKey;
    long userId;
    String userName;

    public static Intent newIntent(Context context, Action act) {

        Intent intent = new Intent(context, TwitterConnectActivity.class);
        intent.putExtra(EXTRA_ACTION, act);
        // The static field is written here, before the activity even starts, so any instance
        // already running also sees the new action.
        action = act;

        return intent;
    }

    /**
     * 接続エラー通知
     */
    class GZErrorSubReceiver extends GZErrorReceiver {
        GZErrorSubReceiver(TwitterConnectActivity activity) {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The progress dialog is dismissed for every broadcast. A missing extras bundle or key
            // leaves type null, so the method returns without an alert.
            GZLog.d("onReceive");

            dismissProgressDialog();
            GZAlertDialogUtil.GZGeneralErrorType type = intent.getExtras() == null ? null : (GZAlertDialogUtil.GZGeneralErrorType) intent.getExtras().get("GZ_GENERAL_ERROR_TYPE_KEY");
            GZLog.d("errorType: " + type);
            if (type == null) {
                return;
            }

            switch (type) {
                // ネットワークエラー
                case GZ_ERROR_TYPE_NETWORK_FAILED:
                    // Except for the unsupported app version case, these alerts leave the activity
                    // open, so the user stays on this screen after closing them.
                    GZAlertDialogUtil.createNetworkFailedErrorMessage(TwitterConnectActivity.this).show();
                    break;
                // ネットワーク無接続
                case GZ_ERROR_TYPE_NO_NETWORK:
                    GZAlertDialogUtil.createNoNetworkErrorMessage(TwitterConnectActivity.this).show();
                    break;

                // 非対応OS
                case GZ_ERROR_TYPE_UNSUPPORTED_OS:
                    GZAlertDialogUtil.createUnsupportedOSErrorMessage(TwitterConnectActivity.this).show();
                    break;

                // 非対応OS(バージョン)
                case GZ_ERROR_TYPE_UNSUPPORTED_OS_VER:
                    GZAlertDialogUtil.createUnsupportedOSVersionErrorMessage(TwitterConnectActivity.this).show();
                    break;

                // 非対応アプリバージョン
                case GZ_ERROR_TYPE_UNSUPPORTED_APP_VER: {
                    // Only this case closes the screen. When the dialog is dismissed, it opens the
                    // Play store page and then calls failedConnect.
                    String errorMessage = GZApplication.getApplication().getResources().getString(R.string.err_api_unsupported_app_version);
                    AlertDialog dialog = GZAlertDialogUtil.createErrorMessage(TwitterConnectActivity.this, errorMessage);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Uri uri = Uri.parse(GZUrlUtil.getGooglePlayUrl());
                            Intent i = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(i);

                            failedConnect();
                        }
                    });
                    dialog.show();
                }
                break;

                // Other error types only get the progress dialog dismissed above.
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mReceiver = new GZErrorSubReceiver(this);
        // The extra takes priority when present, so a recreated activity gets back its own action.
        // Without the extra, the static value set by newIntent stays in use.
        Action extraAction = (Action) getIntent().getSerializableExtra(EXTRA_ACTION);
        if (extraAction != null) {
            action = extraAction;
        }

        setContentView(R.layout.twitter_connect);
        // These must be non-null before onResume runs, because onResume calls isEmpty on
        // accessToken.
        accessToken = "";
        secretKey = "";

        // Twitterコネクト用
        twitterConnectButton = (TwitterLoginButton) findViewById(R.id.twitter_login_button);
        // On success the credentials are copied and the server request starts at once. On failure
        // the screen is finished with no server call.
        twitterConnectButton.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {
                accessToken = result.data.getAuthToken().token;
                secretKey = result.data.getAuthToken().secret;
                userId = result.data.getUserId();
                userName = result.data.getUserName();
                requestAPI();
            }

            @Override
            public void failure(TwitterException e) {
                failedConnect();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The login flow returns here through onActivityResult, so the button is clicked again on
        // each resume until a token has arrived. After success the token is non-empty and there is
        // no further click.
        if (accessToken.isEmpty()) {
            // Twitter連携ボタンを押下した状態にする。
            twitterConnectButton.performClick();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // callback with result to twitterConnectButton
        twitterConnectButton.onActivityResult(requestCode, resultCode, data);
    }

    final void requestAPI() {
        // The callback is attached before any request is sent, so it is in place before connect or
        // login runs.
        TwitterConnectLogic apiRequest = new TwitterConnectLogic(userName);
        apiRequest.model.callback = new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel result) {

                // 新規に登録した時のみ計測する。
                boolean isSignUp = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(result.resultMap, "isSignUp"));
                // The sign-up event is only tracked when the server's isSignUp string parses as
                // true, so a plain login of an existing account is not counted.
                if (isSignUp) {
                    GZMixpanelManager.track(GZMixpanelManager.Event.TUTORIAL_V06_SIGN_UP_DONE);
                }

                // TwitterのIDとアクセストークンを保存する。
                GZPreferenceManager prefManager = GZPreferenceManager.sharedManager();
                // The numeric id is stored as its decimal text, e.g. 12345 becomes "12345". The
                // token secret is sent to the server but not saved here.
                prefManager.setTwitterId(String.valueOf(userId));
                prefManager.setTwitterAccessToken(accessToken);
                successConnect();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel result) {
                GZLog.d("apiAccessFailedCallback");
                // A non-empty message is shown first, and the screen finishes only when that
                // dialog is dismissed. With no message, the screen finishes only if mode is null
                // or empty; a non-empty mode leaves the activity open.
                if (!TextUtils.isEmpty(result.message)) {
                    AlertDialog dialog = GZAlertDialogUtil.createErrorMessage(TwitterConnectActivity.this, result.message);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            failedConnect();
                        }
                    });
                    dialog.show();
                } else {

                    if(result.mode != null){
                        if(result.mode.length() <= 0){
                            failedConnect();
                        }
                    }else{
                        failedConnect();
                    }

                }
            }
        };

        // send api data
        apiRequest.model.twitterId = String.valueOf(userId);
        apiRequest.model.twitterAccessToken = accessToken;
        apiRequest.model.twitterAccessTokenSecret = secretKey;
        apiRequest.model.twitterName = userName;

        // A locally signed-in user links Twitter to the existing account; anyone else signs in
        // with Twitter.
        if (GZPreferenceManager.sharedManager().isLocallySignIn()) {
            // 連携
            apiRequest.connect(this);
        } else {
            // サインイン
            apiRequest.login(this);
        }
    }

    /**
     * Reports RESULT_OK and opens MainActivity at the screen matching the action. This activity is
     * not finished here unless there is no action.
     */
    final void successConnect() {
        setResult(RESULT_OK);
        if (action == null) {
            finish();
            return;
        }

        Intent intent = null;
        // For example, CONNECT_FROM_SNS_SETTINGS opens MainActivity at the SNS_SETTINGS fragment,
        // while SIGN_IN uses the plain MainActivity intent.
        switch (action) {
            // サインアップ
            case SIGN_IN:
                intent = MainActivity.newIntent(this);
                break;

            // 登録情報画面
            case CONNECT_FROM_SNS_SETTINGS:
                intent = MainActivity.newIntent(this, MainActivity.MoveFragmentType.SNS_SETTINGS);
                break;
            // 推薦画面
            case CONNECT_FROM_FRIEND_RECOMMENDED:
                intent = MainActivity.newIntent(this, MainActivity.MoveFragmentType.FRIEND_RECOMMENDED);
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * No result is set here, so the caller receives Android's default RESULT_CANCELED unless
     * successConnect already set RESULT_OK.
     */
    final void failedConnect() {
        finish();
    }
}
