/*
 * Runs one Studyplus account operation, chosen by the Action extra, and then finishes, reporting
 * the outcome to its caller through the activity result. CONNECT starts the Studyplus SDK's OAuth
 * screen, stores the returned credentials and sends the user name and access token to the server
 * through StudyplusConnectLogic, saving the user name as the Studyplus id on success. DISCONNECT
 * asks the server to unlink the stored id and clears it. The activity sets no layout of its own
 * and only waits for the OAuth result and the server callbacks.
 */
package net.calrovex.android.views.sign_in;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;

import jp.studyplus.android.sdk.service.api.ApiRequestListener;
import jp.studyplus.android.sdk.service.auth.AuthTransit;
import jp.studyplus.android.sdk.service.auth.CertificationStore;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.logic.studyplus.StudyplusConnectLogic;

public class StudyplusConnectActivity extends ActionBarActivity implements ApiRequestListener {
    public enum Action {
        CONNECT,
        DISCONNECT,
    }

    public static final String RESULT_KEY_BADGE_MODEL = "badgeModel";

    /**
     * The Action enum is serializable, so it travels as an extra under the key "action", which
     * onCreate reads back.
     */
    public static Intent newIntent(Context context, Action action) {
        Intent intent = new Intent(context, StudyplusConnectActivity.class);
        intent.putExtra("action", action);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra gives null, which falls through to the error branch and finishes with no
        // result set.
        this.action = (Action)intent.getSerializableExtra("action");
        if (this.action == Action.CONNECT) {
            startOAuth(this);
        } else if (this.action == Action.DISCONNECT) {
            disconnect();
        } else {
            GZLog.e("Bad action.");
            finish();
        }
    }

    private void startOAuth(StudyplusConnectActivity activity) {
        try {
            // Throws ActivityNotFoundException when nothing can handle the SDK's request;
            // otherwise the outcome arrives in onActivityResult.
            AuthTransit.from(this).startActivity(STUDYPLUS_CONSUMER_KEY, STUDYPLUS_CONSUMER_KEY_SECRET);
        } catch (ActivityNotFoundException e) {
            GZLog.e("Studyplus connect failed.", e);

            // Studyplus app is not installed; open its store page
            Uri uri = Uri.parse("market://details?id=jp.studyplus.android.app");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            failedConnect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result, including a cancel, is handed to CertificationStore before the intent is checked.
        // requestCode and resultCode are not examined.
        CertificationStore.create(this).update(intent);

        // A non-null intent is taken as a completed authorisation that carries the user name and
        // access token in its extras.
        if (intent != null) {
            String userName = intent.getExtras().getString("sp_auth_user_name");
            String accessToken = intent.getExtras().getString("sp_auth_access_token");
            requestAPI(userName, accessToken);
        } else {
            // cancel.
            finish();
        }
    }

    private void requestAPI(final String userName, String accessToken) {
        GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel result) {
                GZLog.d("apiAccessSuccessCallback");
                // The id saved here is what disconnect later reads to decide whether there is
                // anything to unlink.
                GZPreferenceManager.sharedManager().setStudyplusId(userName);
                successConnect();
            }
            @Override
            public void apiAccessFailedCallback(GZJsonResultModel result) {
                GZLog.d("apiAccessFailedCallback");
                if (!TextUtils.isEmpty(result.message)) {
                    AlertDialog errorDialog = GZAlertDialogUtil.createErrorMessage(StudyplusConnectActivity.this, result.message);
                    // failedConnect runs when the dialog is dismissed rather than right away, so
                    // the activity stays open while the error is on screen.
                    errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                        public void onDismiss(DialogInterface dialog) {
                            failedConnect();
                        }
                    });
                    errorDialog.show();
                } else {
                    failedConnect();
                }
            }
        };

        StudyplusConnectLogic model = new StudyplusConnectLogic();
        model.connect(this, userName, accessToken, callback);
    }

    final void successConnect() {
        GZLog.d("studyplus connect success");
        // The result intent carries only an empty Bundle, so callers learn nothing beyond
        // RESULT_OK.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    final void failedConnect() {
        GZLog.d("studyplus connect failed...");
        setResult(RESULT_CANCELED);
        finish();
    }

    private void disconnect() {
        String studyplusId = GZPreferenceManager.sharedManager().getStudyplusId();
        // No stored id means nothing is linked, so it reports success without calling the server.
        if (TextUtils.isEmpty(studyplusId)) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel result) {
                GZLog.d("apiAccessSuccessCallback");
                GZPreferenceManager.sharedManager().setStudyplusId(null);
                setResult(RESULT_OK);
                finish();

            }
            @Override
            public void apiAccessFailedCallback(GZJsonResultModel result) {
                GZLog.d("apiAccessFailedCallback");
                // Finishes without setResult, so the caller gets the default RESULT_CANCELED and
                // the stored id stays in place.
                finish();
            }
        };

        StudyplusConnectLogic model = new StudyplusConnectLogic();
        model.disconnect(this, studyplusId, callback);
    }

    /**
     * Consumer key and secret that startOAuth passes to AuthTransit when it opens the OAuth
     * screen.
     */
    private static final String STUDYPLUS_CONSUMER_KEY = "YOUR_STUDYPLUS_CONSUMER_KEY";
    private static final String STUDYPLUS_CONSUMER_KEY_SECRET = "YOUR_STUDYPLUS_CONSUMER_KEY_SECRET";

    /**
     * Set once in onCreate from the launching intent.
     */
    private Action action;
}
