/*
 * Builds the sign-in screen: an email/password form plus buttons for a password-reset web page and
 * for Facebook, Twitter and Google+ sign-in, each of the three social ones run by a separate
 * connect activity started for a result. Password sign-in goes through SignInLogic in doSignIn,
 * and social sign-in comes back through onActivityResult. Both success paths then route the user
 * the same way: a pending invitation token in the shared preferences comes first, then a pending
 * friend addition through addFriend, and otherwise the hosting BootstrapActivity opens the main
 * content. The host activity is cast to GZBaseActivity on the invitation and friend routes and to
 * BootstrapActivity on the fallback route, so it has to be of those types.
 */
package net.calrovex.android.views.sign_in;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.friend.FriendAddLogic;
import net.calrovex.android.logic.friend.GZFriendFlagManager;
import net.calrovex.android.logic.sign_in.SignInLogic;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.tutorial.coarch_mark.TutorialStatusManager;

import android.net.Uri;

public class SignInFragment extends Fragment {
    public SignInFragment() {

    }

    /**
     * Takes no arguments, so the fragment carries no Bundle state; the framework recreates it
     * through the public no-argument constructor above.
     */
    public static SignInFragment newInstance() {
        SignInFragment fragment = new SignInFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        // Listeners are wired here because getView() only returns the inflated layout once
        // onCreateView has returned.
        super.onViewCreated(view, savedInstanceState);

        ((EditText)getView().findViewById(R.id.password)).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key-up only, so a single Enter press hides the keyboard once instead of
                // on both the down and up events.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // default handling; Enter here only hides the keyboard and never starts sign-in.
                return false;
            }
        });

        Button signInButton = (Button)getView().findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in starts only when GZClickEventUtil.isClickEvent() accepts this click;
                // every other button on the screen is gated the same way.
                if (GZClickEventUtil.isClickEvent()) {
                    doSignIn();
                }
            }
        });

        Button forgotPasswordButton = (Button)getView().findViewById(R.id.forgot_password_button);
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GZClickEventUtil.isClickEvent()) {
                    // The reset page opens through a generic VIEW intent and leaves this screen as
                    // it is.
                    String url = GZUrlUtil.createWebUrl("passwordreminder");
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        Button facebookSignInButton = (Button)getView().findViewById(R.id.facebook_sign_in_button);
        facebookSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GZClickEventUtil.isClickEvent()) {
                    return;
                }
                Intent intent = FacebookConnectActivity.newIntent(getActivity());
                // Started from the fragment rather than the activity, so the result is delivered
                // to this fragment's onActivityResult with this request code.
                startActivityForResult(intent, FACEBOOK_REQUEST_CODE);
            }
        });

        Button twitterSignInButton = (Button)getView().findViewById(R.id.twitter_sign_in_button);
        twitterSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GZClickEventUtil.isClickEvent()) {
                    return;
                }
                Intent intent = TwitterConnectActivity.newIntent(getActivity(), TwitterConnectActivity.Action.SIGN_IN);
                startActivityForResult(intent, TWITTER_REQUEST_CODE);
            }
        });

        Button googlePlusSignInButton = (Button)getView().findViewById(R.id.google_plus_sign_in_button);
        googlePlusSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GZClickEventUtil.isClickEvent()) {
                    return;
                }
                Intent intent = GooglePlusConnectActivity.newIntent(getActivity(), GooglePlusConnectActivity.Action.SIGN_IN);
                startActivityForResult(intent, GOOGLE_PLUS_REQUEST_CODE);
            }
        });
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records a screen view each time the host activity is created with this fragment.
        GZGAIManager.sendAppView(GZGAIManager.Screen.SIGN_IN);
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        GZLog.d("SignInFragment - onActivityResult");

        // Results for any other request are ignored; only the three social sign-in codes continue.
        if (requestCode != FACEBOOK_REQUEST_CODE && requestCode != TWITTER_REQUEST_CODE &&
                requestCode != GOOGLE_PLUS_REQUEST_CODE) {
            return;
        }

        // A cancelled or failed social sign-in leaves the user on this screen without any message.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Same routing as the password success callback in doSignIn, except that the
        // tutorial-finished flags are not cleared on this path.
        GZPreferenceManager pm = GZPreferenceManager.sharedManager();
        String invitationToken = pm.getInvitationToken();
        // The order matters: a pending invitation wins over a pending friend addition, and both
        // win over the main content. The token is set to null and the classroom id reset to -1L
        // before the join screen is launched, so a later sign-in does not handle the same
        // invitation again.
        if (!TextUtils.isEmpty(invitationToken)) {
            pm.setInvitationToken(null);
            pm.setInvitationClassRoomId(-1L);

            GZBaseActivity activity = (GZBaseActivity)getActivity();
            activity.startActivity(MainActivity.newIntentForConfirmJoin(activity, invitationToken));
            return;
        }

        if (GZFriendFlagManager.sharedInstance().needAddFriend()) {
            addFriend();
            return;
        }

        ((BootstrapActivity)getActivity()).openMainContent();
    }

    /**
     * Reads the fields at the moment of the call and passes them to SignInLogic unchecked, so
     * empty fields are still submitted. A spinner dialog is shown first, and each callback
     * dismisses it before doing anything else.
     */
    final void doSignIn() {
        EditText emailEditText = (EditText)getView().findViewById(R.id.email);
        EditText passwordEditText = (EditText)getView().findViewById(R.id.password);

        final ProgressDialog dialog = GZProgressDialogUtil.createSpinnerProgressDialog(getActivity(), R.string.sign_in_sign_in_description_text);
        dialog.show();

        SignInLogic model = new SignInLogic();
        GZDataAccessBaseModel.Callback callback = new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel result) {
                GZLog.d("apiAccessSuccessCallback");
                dialog.dismiss();
                // Clears every tutorial-finished flag on each successful password sign-in.
                TutorialStatusManager.sharedInstance().removeAllTutorialFinishFlag();

                GZPreferenceManager pm = GZPreferenceManager.sharedManager();
                String invitationToken = pm.getInvitationToken();
                if (!TextUtils.isEmpty(invitationToken)) {
                    pm.setInvitationToken(null);
                    pm.setInvitationClassRoomId(-1L);

                    GZBaseActivity activity = (GZBaseActivity)getActivity();
                    activity.startActivity(MainActivity.newIntentForConfirmJoin(activity, invitationToken));
                    return;
                }

                if (GZFriendFlagManager.sharedInstance().needAddFriend()) {
                    addFriend();
                    return;
                }

                ((BootstrapActivity)getActivity()).openMainContent();
            }
            @Override
            public void apiAccessFailedCallback(GZJsonResultModel result) {
                GZLog.d("apiAccessFailedCallback");
                dialog.dismiss();
                // With an empty message the spinner just closes and nothing else on screen signals
                // the failure.
                if (!TextUtils.isEmpty(result.message)) {
                    AlertDialog errorDialog = GZAlertDialogUtil.createErrorMessage(getActivity(), result.message);
                    errorDialog.show();
                }
            }
        };

        // The callback's routing relies on getActivity(), so it uses whatever activity hosts the
        // fragment when the response arrives.
        model.signIn(this, emailEditText.getText().toString(), passwordEditText.getText().toString(), callback);
    }

    /**
     * Sends the friend token held by GZFriendFlagManager through FriendAddLogic while the host
     * activity shows its own progress dialog. Only a success clears the needAddFriend flag and
     * opens MainActivity on the friend list; after a failure the flag stays set, so the next
     * successful sign-in tries the addition again.
     */
    final void addFriend() {
        // Captured once in a final local so both callbacks use the same activity reference.
        final GZBaseActivity activity = (GZBaseActivity)getActivity();
        String friendToken = GZFriendFlagManager.sharedInstance().getFriendToken();
        activity.showProgressDialog();

        FriendAddLogic model = new FriendAddLogic();
        model.addFriend(activity, friendToken, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel result) {
                activity.dismissProgressDialog();
                GZFriendFlagManager.sharedInstance().setNeedAddFriend(false);

                Intent intent = MainActivity.newIntent(activity, MainActivity.MoveFragmentType.FRIEND_LIST);
                activity.startActivity(intent);
            }
            @Override
            public void apiAccessFailedCallback(GZJsonResultModel result) {
                activity.dismissProgressDialog();
                if (!TextUtils.isEmpty(result.message)) {
                    AlertDialog errorDialog = GZAlertDialogUtil.createErrorMessage(activity, result.message);
                    errorDialog.show();
                }
            }
        });
    }

    /**
     * Request codes for the three social connect activities; they must stay distinct because
     * onActivityResult filters on them.
     */
    private static final int FACEBOOK_REQUEST_CODE = 1;
    private static final int TWITTER_REQUEST_CODE = 2;
    private static final int GOOGLE_PLUS_REQUEST_CODE = 3;
}
