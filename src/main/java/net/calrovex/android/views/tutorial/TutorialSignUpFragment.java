/*
 * Shows the sign-up choices that end the tutorial and routes the user after a social sign-in.
 * Creating the fragment records a screen view and a tracking event. The view wires Google+,
 * Facebook and Twitter buttons to connect activities started for a result, plus sign-in and e-mail
 * buttons that push fragments onto the host. onActivityResult then sends a successful social
 * sign-in to a class-invitation confirmation, a pending friend add, or the main content, in that
 * priority. A notice text gets clickable phrases that open web pages.
 */
package net.calrovex.android.views.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.tracking.GZMixpanelManager.Event;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.logic.friend.FriendAddLogic;
import net.calrovex.android.logic.friend.GZFriendFlagManager;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.sign_in.BootstrapActivity;
import net.calrovex.android.views.sign_in.FacebookConnectActivity;
import net.calrovex.android.views.sign_in.GooglePlusConnectActivity;
import net.calrovex.android.views.sign_in.SignInFragment;
import net.calrovex.android.views.sign_in.TwitterConnectActivity;
import net.calrovex.android.views.sign_up.SignUpNickNameFragment;
import net.calrovex.android.views.web.GZWebViewActivity;

public class TutorialSignUpFragment extends Fragment {

    /**
     * Request codes that tell onActivityResult which connect activity answered. All three are
     * handled the same way, and any other code is ignored.
     */
    private static final int FACEBOOK_REQUEST_CODE = 1;
    private static final int TWITTER_REQUEST_CODE = 2;
    private static final int GOOGLE_PLUS_REQUEST_CODE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // GoogleAnalytics
        GZGAIManager.sendAppView(GZGAIManager.Screen.TUTORIAL_V06_SIGN_UP);

        //analytics
        GZMixpanelManager.track(Event.TUTORIAL_300_SignUp_PV);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_tutorial_sign_up, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        //google+
        Button google_plus_btn = (Button) v.findViewById(R.id.btn_google_plus);
        google_plus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button acts only when GZClickEventUtil.isClickEvent() returns true, and the
                // same gate guards every click handler in this fragment.
                if (GZClickEventUtil.isClickEvent()) {
                    Intent intent = GooglePlusConnectActivity.newIntent(getActivity(), GooglePlusConnectActivity.Action.SIGN_IN);
                    // Started from the fragment rather than the activity, so the result comes back
                    // to this fragment's onActivityResult with the request code.
                    startActivityForResult(intent, GOOGLE_PLUS_REQUEST_CODE);
                }
            }
        });

        //facebook
        Button facebook_btn = (Button) v.findViewById(R.id.btn_facebook);
        facebook_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GZClickEventUtil.isClickEvent()) {
                    Intent intent = FacebookConnectActivity.newIntent(getActivity());
                    startActivityForResult(intent, FACEBOOK_REQUEST_CODE);
                }
            }
        });

        //twitter
        Button twitter_btn = (Button) v.findViewById(R.id.btn_twitter);
        twitter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GZClickEventUtil.isClickEvent()) {
                    Intent intent = TwitterConnectActivity.newIntent(getActivity(), TwitterConnectActivity.Action.SIGN_IN);
                    startActivityForResult(intent, TWITTER_REQUEST_CODE);
                }
            }
        });

        // sign in
        Button sign_in = (Button) v.findViewById(R.id.btn_sign_in_base);
        sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GZClickEventUtil.isClickEvent()) {
                    SignInFragment fragment = SignInFragment.newInstance();
                    GZBaseActivity activity = (GZBaseActivity) getActivity();
                    // Sign-in and e-mail sign-up stay inside the host activity: the new fragment
                    // is pushed onto the host, which must be a GZBaseActivity.
                    activity.pushContent(fragment);
                }
            }
        });

        // sign up with e-mail
        Button sign_in_emai = (Button) v.findViewById(R.id.btn_sign_in_email);
        sign_in_emai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GZClickEventUtil.isClickEvent()) {
                    SignUpNickNameFragment nextFragment = new SignUpNickNameFragment();
                    GZBaseActivity activity = (GZBaseActivity) getActivity();
                    activity.pushContent(nextFragment);
                }
            }
        });

        setSpannableString(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GZLog.d("SignInFragment - onActivityResult");
        // Cancelled or failed connects fall through with no action, so the user stays on this
        // screen.
        if (requestCode == FACEBOOK_REQUEST_CODE || requestCode == TWITTER_REQUEST_CODE || requestCode == GOOGLE_PLUS_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                GZPreferenceManager preference = GZPreferenceManager.sharedManager();
                String invitationToken = preference.getInvitationToken();
                // An invitation token takes precedence over a pending friend add. The token and
                // the classroom id are cleared before the confirm-join screen opens, so the same
                // invitation is not confirmed again on a later sign-in.
                if (!TextUtils.isEmpty(invitationToken)) {
                    preference.setInvitationToken(null);
                    preference.setInvitationClassRoomId(-1L);

                    // confirm joining the invited class
                    GZBaseActivity activity = (GZBaseActivity) getActivity();
                    activity.startActivity(MainActivity.newIntentForConfirmJoin(activity, invitationToken));
                } else if (GZFriendFlagManager.sharedInstance().needAddFriend()) {
                    addFriend();
                } else {
                    //maincontentへ遷移
                    BootstrapActivity activity = (BootstrapActivity) getActivity();
                    activity.openMainContent();
                }
            }
        }
    }

    /**
     * Sends the stored friend token through FriendAddLogic behind a progress dialog, which both
     * callbacks dismiss. On success it clears the need-add-friend flag so the next sign-in does
     * not repeat the request, then opens MainActivity on the friend list. On failure it shows the
     * server message only when that message is non-empty; otherwise the user stays here with no
     * notice.
     */
    private void addFriend() {
        // Declared final because the asynchronous callbacks below use it after this method
        // returns.
        final GZBaseActivity activity = (GZBaseActivity) getActivity();

        String friendToken = GZFriendFlagManager.sharedInstance().getFriendToken();

        activity.showProgressDialog();
        new FriendAddLogic()
                .addFriend(activity, friendToken, new Callback() {
                    @Override
                    public void apiAccessSuccessCallback(GZJsonResultModel object) {
                        activity.dismissProgressDialog();

                        GZFriendFlagManager.sharedInstance().setNeedAddFriend(false);

                        Intent intent = MainActivity.newIntent(activity, MainActivity.MoveFragmentType.FRIEND_LIST);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void apiAccessFailedCallback(GZJsonResultModel obj) {
                        activity.dismissProgressDialog();

                        if (!TextUtils.isEmpty(obj.message)) {
                            GZAlertDialogUtil.createErrorMessage(activity, obj.message).show();
                        }
                    }
                });
    }

    /**
     * Maps each phrase shown in the notice text to the web path opened when it is tapped. The
     * phrases come from string resources, so they must appear verbatim in
     * sign_up_personal_info_desc to become links. LinkMovementMethod is what makes the spans
     * respond to taps.
     */
    private void setSpannableString(View view) {
        String text = getString(R.string.sign_up_personal_info_desc);
        Map<String, String> spannableMap = new HashMap<>();
        spannableMap.put(getString(R.string.account_app_name), "others/terms/?noframe=true");
        spannableMap.put(getString(R.string.account_shipla_classroom), "/others/signuppersonalinfo/?noframe=true");

        SpannableString spannableString = createSpannableString(text, spannableMap);
        TextView textView = (TextView) view.findViewById(R.id.tv_personal_info);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Attaches one clickable span per map entry, over the first occurrence of its key in text. The
     * key is compiled as a regular expression, so characters such as '.', '(' or '+' in a phrase
     * change what matches. For example, a key found at characters 10 to 14 gets a span over [10,
     * 14), while an absent key leaves start and end at 0, so its span covers no characters.
     */
    private SpannableString createSpannableString(String text, Map<String, String> map) {
        final SpannableString spannableString = new SpannableString(text);

        for (final Map.Entry<String, String> entry : map.entrySet()) {
            final String key = entry.getKey();
            Pattern pattern = Pattern.compile(key);
            Matcher matcher = pattern.matcher(text);
            int start = 0;
            int end = 0;

            // Only the first match is used; later repeats of the phrase stay plain text.
            if (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
            }

            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    if (GZClickEventUtil.isClickEvent()) {
                        // The entry is captured as final, so each span opens its own path when
                        // tapped, even after the loop has moved on.
                        String value = entry.getValue();
                        Intent intent = GZWebViewActivity.newIntent(getActivity(), value);
                        startActivity(intent);
                    }
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }
}
