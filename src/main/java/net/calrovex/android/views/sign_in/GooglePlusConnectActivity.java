/*
 * Runs one Google+ link step for the app's account, chosen by the Action extra: sign in, connect,
 * or disconnect. The Google API client connects in onStart and disconnects in onStop, and every
 * successful connection reaches onConnected. For SIGN_IN and CONNECT, onConnected checks the
 * current person, then onResult collects visible person ids page by page, and requestAPI sends the
 * person, account name and ids to the server. DISCONNECT skips Google data and asks the server to
 * unlink the stored id. Connection failures start Google's resolution screen, whose result
 * reconnects the client in onActivityResult; server errors arrive through GZErrorSubReceiver as
 * dialogs.
 */
package net.calrovex.android.views.sign_in;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.GZApplication;
import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.tracking.GZMixpanelManager.Event;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.google_plus.GooglePlusConnectLogic;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZBaseActivity.GZErrorReceiver;

public class GooglePlusConnectActivity extends GZBaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {

    /**
     * Passed as a serializable extra; onConnected and onConnectionFailed branch on it.
     */
    static public enum Action {
        SIGN_IN,
        CONNECT,
        DISCONNECT;
    }

    /**
     * Read once in onCreate from the "action" extra and never changed afterwards.
     */
    private Action action;
    /**
     * Dialog ids and request codes are separate namespaces, so this value may match
     * REQUEST_CODE_SIGN_IN.
     */
    private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
    /**
     * Given to the Play services error dialog; onActivityResult treats its OK result like a
     * finished sign-in and reconnects.
     */
    private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    private static final int REQUEST_CODE_SIGN_IN = 1;

    /**
     * Set in onConnected and read later by requestAPI and its success callback, after the
     * visible-people pages have loaded.
     */
    com.google.android.gms.plus.model.people.Person currentPerson;
    private GoogleApiClient googleApiClient;
    /**
     * Holds the latest failure from onConnectionFailed; connect() starts its resolution.
     */
    private ConnectionResult connectionResult;
    /**
     * True while a resolution screen is open, so repeated failure callbacks start no second one.
     * It is cleared when the sign-in result returns or when starting fails.
     */
    private boolean resolvingError;

    private String accountName;
    /**
     * Recreated empty in onConnected before paging starts, so a reconnect never adds ids twice to
     * an old list.
     */
    private List<String> visiblePersonIds;

    /**
     * onCreate reads the action back under the same "action" key.
     */
    public static Intent newIntent(Context context, Action _action) {
        Intent intent = new Intent(context, GooglePlusConnectActivity.class);
        intent.putExtra("action", _action);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the base receiver with one that shows this screen's dialogs for error
        // broadcasts.
        mReceiver = new GZErrorSubReceiver();

        action = (Action) getIntent().getSerializableExtra("action");

        // This activity is registered both for connection callbacks and for failures.
        googleApiClient = new GoogleApiClient.Builder(this, this, this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the disconnect in onStop. Coming back from the resolution screen or the Play
        // services dialog therefore starts a fresh connection and a fresh onConnected.
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        googleApiClient.disconnect();

        super.onStop();
    }

    /**
     * Handles a failed connection for SIGN_IN and CONNECT, using the connectionResult stored just
     * before the call.
     */
    private void connect() {
        if (resolvingError) {
            return;
        }
        // A value of 0 is ConnectionResult.SUCCESS. Any other code means Play services must be
        // installed or updated first.
        int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (errorCode != 0) {
            // onCreateDialog builds the dialog for this id.
            showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
        } else {
            try {
                // Set before the resolution screen starts, so a failure callback that arrives
                // meanwhile returns early.
                resolvingError = true;
                connectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // Cleared so the next failure from the reconnect can try resolution again.
                resolvingError = false;
                // Try connecting again.
                googleApiClient.connect();
            }
        }
    }

    /**
     * Needs only the stored Google+ id, not the Google client. With no stored id there is nothing
     * to unlink, so it reports RESULT_OK at once.
     */
    private void disconnect() {
        String googlePlusId = GZPreferenceManager.sharedManager().getGooglePlusId();
        if (!TextUtils.isEmpty(googlePlusId)) {

            GooglePlusConnectLogic googlePlusConnectLogic = new GooglePlusConnectLogic();
            googlePlusConnectLogic.disconnect(this, googlePlusId,
                    new Callback() {

                        @Override
                        public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                            // Cleared only after the server confirms, so a failed unlink keeps the
                            // local id.
                            GZPreferenceManager.sharedManager().setGooglePlusId(null);

                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                            // With a message, the activity finishes when the dialog is dismissed.
                            // With an empty message and a non-empty mode, it stays open and sets
                            // no result. In every other case it finishes.
                            if(!TextUtils.isEmpty(jsonResultModel.message)) {
                                AlertDialog dialog = GZAlertDialogUtil.createErrorMessage(GooglePlusConnectActivity.this, jsonResultModel.message);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                                dialog.show();
                            } else if(jsonResultModel.mode != null) {
                                if(jsonResultModel.mode.length() > 0) {
                                    // Nothing to do
                                } else {
                                    finish();
                                }
                            } else {
                                finish();
                            }
                        }
                    });
        } else {
            setResult(RESULT_OK);
            finish();
        }

        return;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Checks availability again because the state may have changed since showDialog. A
        // recoverable error gets Google's own dialog, whose result returns with request code 2;
        // any other error gets a plain message.
        if (id == DIALOG_GET_GOOGLE_PLAY_SERVICES) {
            int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (errorCode != 0) {
                if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                    return GooglePlayServicesUtil.getErrorDialog(errorCode,
                            this, REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
                } else {
                    return new AlertDialog.Builder(this)
                    .setMessage("Sign in with Google is not available.")
                    .setCancelable(true)
                    .create();
                }
            }
            // Availability came back between showDialog and this call, so no dialog is shown.
            return null;
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Both request codes retry the client the same way; a cancelled sign-in closes the
        // activity, and any other result leaves it as it is.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            // Cleared for every outcome of the sign-in screen, so a later failure can resolve
            // again.
            resolvingError = false;
            if (responseCode != RESULT_OK) {
                finish();
                return;
            }
        }
        if ((requestCode == REQUEST_CODE_SIGN_IN
                || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES)
                && responseCode == RESULT_OK) {

            // Skips connect when onStart has already reconnected the client, which avoids a second
            // attempt.
            if (!googleApiClient.isConnected()
                    && !googleApiClient.isConnecting()) {
                // This time, connect should succeed.
                googleApiClient.connect();
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Unlinking uses only the stored id, so no person data is loaded.
        if(action == Action.DISCONNECT) {
            disconnect();
            return;
        }

        currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
        if(currentPerson != null && currentPerson.isPlusUser()) {
            // The account name is read here while the client is connected, and requestAPI sends it
            // later.
            accountName = Plus.AccountApi.getAccountName(googleApiClient);
            visiblePersonIds = new ArrayList<String>();

            // A null page token asks for the first page. onResult asks for the following pages
            // itself.
            loadVisible(googleApiClient, null);
        } else {
            // A person without isPlusUser() gets the message and the activity closes on dismiss; nothing is
            // sent.
            if(currentPerson == null) {
                GZLog.e("currentPerson is null.");
                finish();
            } else {
                AlertDialog dialog =  GZAlertDialogUtil.createErrorMessage(this, getString(R.string.google_plus_image_required_message));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Sends the collected data to the server. A DISCONNECT never reaches this method, because
     * onConnected returns before paging starts.
     */
    private void requestAPI() {
        Callback callback = new Callback() {

            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel jsonResultModel) {
                // currentPerson is non-null here because the request only follows the isPlusUser() check in
                // onConnected.
                GZPreferenceManager.sharedManager().setGooglePlusId(currentPerson.getId());
                // resultMap's "isSignUp" string is parsed as a boolean. A sign-up event is tracked
                // only when it is true, for example on a first-time sign-in that created the
                // account.
                if(GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonResultModel.resultMap, "isSignUp"))) {
                    GZMixpanelManager.track(Event.TUTORIAL_V06_SIGN_UP_DONE);
                }

                // RESULT_OK tells the caller that the id is now stored.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel jsonResultModel) {
                if(!TextUtils.isEmpty(jsonResultModel.message)) {
                    AlertDialog dialog =  GZAlertDialogUtil.createErrorMessage(GooglePlusConnectActivity.this, jsonResultModel.message);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    finish();
                }
            }
        };

        // Both calls share the callback above. SIGN_IN logs in with the Google identity; CONNECT
        // links it to the current account.
        if(action == Action.SIGN_IN) {
            GooglePlusConnectLogic googlePlusConnectLogic = new GooglePlusConnectLogic();
            googlePlusConnectLogic.login(this, currentPerson, accountName, visiblePersonIds, callback);
        } else if(action == Action.CONNECT) {
            GooglePlusConnectLogic googlePlusConnectLogic = new GooglePlusConnectLogic();
            googlePlusConnectLogic.connect(this, currentPerson, accountName, visiblePersonIds, callback);
        }
    }


    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnecting later delivers onConnected again, which restarts the whole flow for the
        // current action.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Stored before connect() runs, because connect() starts the resolution from this field.
        connectionResult = result;
        switch (action) {
        case SIGN_IN:
        case CONNECT:
            connect();
            break;
        case DISCONNECT:
            // DISCONNECT goes ahead even without a Google connection, since unlinking needs only
            // the stored id.
            disconnect();
            break;
        default:
            break;
        }
    }

    private void loadVisible(GoogleApiClient googleApiClient, String pageToken) {
        GZLog.d("loadVisible. pageToken=" + pageToken);

        // The result comes back to onResult on this activity, which registered as the callback.
        Plus.PeopleApi.loadVisible(googleApiClient, pageToken).setResultCallback(this);
    }

    @Override
    public void onResult(People.LoadPeopleResult peopleData) {
        try {
            // On a failed status no ids are added and no next page is asked for, so the request
            // goes out with the ids collected so far.
            if(peopleData.getStatus().isSuccess()) {
                for(com.google.android.gms.plus.model.people.Person person : peopleData.getPersonBuffer()) {
                    if(GZLog.vIsLoggable()) {
                        GZLog.v(person.getId() + " " + person.getDisplayName());
                    }

                    visiblePersonIds.add(person.getId());
                }

                // Load the next page; the API request is sent after the last page.
                String pageToken = peopleData.getNextPageToken();
                // With two pages, for example, the first page has a token and loads the second.
                // The second has none and leads to a single requestAPI call.
                if(pageToken != null) {
                    loadVisible(googleApiClient, pageToken);
                    return;
                }
            }
        } finally {
            // The buffer is released in every case, including the early return after the next page
            // has been queued.
            peopleData.release();
        }

        // Reached only after the last page or after a failed status, so the server request is sent
        // once per connection.
        requestAPI();
    }

    class GZErrorSubReceiver extends GZErrorReceiver {

        GZErrorSubReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            GZLog.d("onReceive");

            // An error means the pending request is over, so the progress dialog is closed first.
            dismissProgressDialog();

            Intent bundle = intent;
            // A broadcast without the error type extra is ignored.
            GZAlertDialogUtil.GZGeneralErrorType errorType = bundle.getExtras() == null ? null : (GZAlertDialogUtil.GZGeneralErrorType)bundle.getExtras().get("GZ_GENERAL_ERROR_TYPE_KEY");
            GZLog.d("errorType: " + errorType);
            if (errorType == null) {
                return;
            }

            switch(errorType) {
            case GZ_ERROR_TYPE_NETWORK_FAILED:
                GZAlertDialogUtil.createNetworkFailedErrorMessage(GooglePlusConnectActivity.this).show();
                break;
            case GZ_ERROR_TYPE_NO_NETWORK:
                GZAlertDialogUtil.createNoNetworkErrorMessage(GooglePlusConnectActivity.this).show();
                break;
            case GZ_ERROR_TYPE_UNSUPPORTED_OS:
                GZAlertDialogUtil.createUnsupportedOSErrorMessage(GooglePlusConnectActivity.this).show();
                break;
            case GZ_ERROR_TYPE_UNSUPPORTED_OS_VER:
                GZAlertDialogUtil.createUnsupportedOSVersionErrorMessage(GooglePlusConnectActivity.this).show();
                break;
            // The message dialog opens the Play Store page and closes this activity when
            // dismissed, so the user cannot continue with this version.
            case GZ_ERROR_TYPE_UNSUPPORTED_APP_VER:

                // Show alert to go store
                Resources res = GZApplication.getApplication().getResources();
                String errorMessage = res.getString(R.string.calrovex_requires_latest_version_message);
                AlertDialog dialog = GZAlertDialogUtil.createErrorMessage(GooglePlusConnectActivity.this, errorMessage);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Uri uri = Uri.parse(GZUrlUtil.getGooglePlayUrl());
                        Intent goToStore = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goToStore);

                        finish();
                    }
                });
                dialog.show();

                break;
            default:
                break;
            }
        }
    }
}
