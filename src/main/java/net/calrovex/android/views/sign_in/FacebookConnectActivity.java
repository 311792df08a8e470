/*
 * Signs in or connects with a Facebook account and reports the outcome through the activity
 * result: RESULT_OK on success and RESULT_CANCELED on failure, finishing in both cases. onCreate
 * starts a Facebook login asking for email and user_friends only when no access token exists;
 * otherwise it goes straight to execute. execute chains two asynchronous Graph requests, first the
 * profile and then the friends. requestAPI then sends the profile, token, expiry and friend ids to
 * the backend through FacebookConnectLogic. Backend errors sent as broadcasts are handled by the
 * inner receiver.
 */
package net.calrovex.android.views.sign_in;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZAlertDialogUtil.GZGeneralErrorType;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZDateUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.facebook.FacebookConnectLogic;
import net.calrovex.android.views.base.GZBaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookConnectActivity extends GZBaseActivity {

    /**
     * Receives the login result only because onActivityResult forwards to it; without that
     * forwarding the registered FacebookCallback never fires.
     */
    private CallbackManager callbackManager;

    /**
     * Both trackers have empty change handlers; they are created in onCreate and stopped in
     * onDestroy.
     */
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;

    public static Intent newIntent (Context packageContext) {
        Intent intent = new Intent(packageContext, FacebookConnectActivity.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the base receiver, so broadcast errors get the handling defined in
        // GZErrorSubReceiver below.
        mReceiver = new GZErrorSubReceiver(this);

        // The SDK is initialized before CallbackManager and LoginManager are used in the following
        // lines.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
            }
        };

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        execute();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error are handled alike, so the caller only ever sees
                        // RESULT_CANCELED for either.
                        dismissProgressDialog();
                        failedConnect();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        dismissProgressDialog();
                        failedConnect();
                    }
                });

        // Any existing token skips the login dialog, whatever its expiry date.
        if (AccessToken.getCurrentAccessToken() == null) {
            List<String> permissions = new ArrayList<String>();
            permissions.add("email");
            permissions.add("user_friends");
            LoginManager.getInstance().logInWithReadPermissions(this, permissions);
        } else {
            execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The progress dialog stays up through both Graph requests and the backend call. It is
     * dismissed in the API callbacks or in the error receiver.
     */
    public void execute() {

        showProgressDialog();

        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // Friends are requested only after the profile arrives, and the profile object is
                // carried forward so requestAPI gets both.
                executeFriends(object);
            }
        });
        request.executeAsync();
    }

    final void executeFriends(final JSONObject object) {
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray jsonArray, GraphResponse graphResponse) {
                requestAPI(object, jsonArray);
            }
        });
        request.executeAsync();
    }

    /**
     * Callers tell success from failure only by the result code, because no data intent is set.
     */
    final void successConnect() {
        setResult(RESULT_OK);
        finish();
    }

    final void failedConnect() {
        setResult(RESULT_CANCELED);
        finish();
    }

    //region ViewController

    /**
     * 接続APIを実行
     * 」Facebookに関連付ける処理
     */
    final void requestAPI(final JSONObject object, JSONArray array) {

        // The token is read from the SDK again instead of from a LoginResult, so both the
        // fresh-login path and the existing-token path reach this point the same way.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        final String currentAccessToken = accessToken.getToken();
        String expires = GZDateUtil.stringFromDate(accessToken.getExpires());
        // optString yields an empty string when the profile has no "id".
        final String str_id = object.optString("id");
        FacebookConnectLogic logic = new FacebookConnectLogic(object);
        logic.model.callback = new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel model) {

                // サインアップトラッキング
                boolean isSignUp = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(model.resultMap, "isSignUp"));
                // isSignUp comes from a string in resultMap. Only a response marking a new sign-up
                // fires the tracking event.
                if (isSignUp) {
                    GZMixpanelManager.track(GZMixpanelManager.Event.TUTORIAL_V06_SIGN_UP_DONE);
                }

                // The Facebook id and token are stored only after the backend reports success.
                GZPreferenceManager manager = GZPreferenceManager.sharedManager();
                manager.setFacebookId(str_id);
                manager.setFacebookAccessToken(currentAccessToken);

                dismissProgressDialog();
                successConnect();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel model) {
                dismissProgressDialog();
                // When the server sends a message, it is shown first, and failure is reported only
                // after the user dismisses the dialog.
                if (!TextUtils.isEmpty(model.message)) {
                    AlertDialog alertDialog = GZAlertDialogUtil.createErrorMessage(FacebookConnectActivity.this, model.message);
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            failedConnect();
                        }
                    });
                    alertDialog.show();
                } else {
                    // Without a message, failure is reported only when mode is null or empty. For
                    // example, mode "" calls failedConnect, while a non-empty mode sets no result
                    // here and leaves the activity open.
                    if (model.mode != null) {
                        if (model.mode.length() <= 0) {
                            failedConnect();
                        }
                    } else {
                        failedConnect();
                    }
                }
            }
        };

        // Builds the list of friend ids. A null array gives an empty list. An entry that is not a
        // JSON object is logged and skipped. A friend without an "id" is still added, as an empty
        // string.
        List<String> id_array = new ArrayList<String>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object1 = array.getJSONObject(i);
                    String id = object1.optString("id");
                    id_array.add(id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A local sign-in selects connect and anything else selects login. Both receive the same
        // arguments, and the callback set above handles either outcome.
        if (GZPreferenceManager.sharedManager().isLocallySignIn()) {
            logic.connect(this, str_id, currentAccessToken, expires, object, id_array);
        } else {
            logic.login(this, str_id, currentAccessToken, expires, object, id_array);
        }
    }

    //endregion

    /**
     * 共通エラーレシーバー
     * 」特別処理をしない場合は、GZBaseActivityを継承すればいい。
     */
    class GZErrorSubReceiver extends GZBaseActivity.GZErrorReceiver {
        GZErrorSubReceiver(FacebookConnectActivity activity) {
            super();
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            GZLog.d("onReceive");
            dismissProgressDialog();

            Bundle b = intent.getExtras();
            // With no extras or no error type, only the progress dialog is closed. No result is
            // set and the activity stays open.
            GZGeneralErrorType errorType = b == null ? null : (GZGeneralErrorType) b.get("GZ_GENERAL_ERROR_TYPE_KEY");
            GZLog.d("errorType: " + errorType);
            if (errorType == null) {
                return;
            }
            // Only the app-version case finishes with a failure result, once its dialog closes.
            // The other cases show an alert and leave the activity open.
            switch (errorType) {
                case GZ_ERROR_TYPE_NO_NETWORK:
                    GZAlertDialogUtil.createNoNetworkErrorMessage(FacebookConnectActivity.this).show();
                    break;
                case GZ_ERROR_TYPE_NETWORK_FAILED:
                    GZAlertDialogUtil.createNetworkFailedErrorMessage(FacebookConnectActivity.this).show();
                    break;
                case GZ_ERROR_TYPE_UNSUPPORTED_OS:
                    GZAlertDialogUtil.createUnsupportedOSErrorMessage(FacebookConnectActivity.this).show();
                    break;
                case GZ_ERROR_TYPE_UNSUPPORTED_OS_VER:
                    GZAlertDialogUtil.createUnsupportedOSVersionErrorMessage(FacebookConnectActivity.this).show();
                    break;
                case GZ_ERROR_TYPE_UNSUPPORTED_APP_VER:
                    String errorMessage =
                            GZApplication.getApplication().getResources().getString(R.string.general_error_message_upgrade_available);
                    AlertDialog alertDialog = GZAlertDialogUtil.createErrorMessage(FacebookConnectActivity.this, errorMessage);
                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Opens the store listing from GZUrlUtil first, then ends this
                            // activity with RESULT_CANCELED.
                            Uri uri = Uri.parse(GZUrlUtil.getGooglePlayUrl());
                            Intent updateIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(updateIntent);
                            // 共通エラーの場合は、Facebookとの連携に失敗と返す。
                            failedConnect();
                        }
                    });
                    alertDialog.show();
                    break;
            }
        }
    }
}
