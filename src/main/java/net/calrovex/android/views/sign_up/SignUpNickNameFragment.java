/*
 * Collects a nickname, registers it through SignUpLogic, and then sends the user to the next
 * screen. A tap on the button reaches signUp only when GZClickEventUtil.isClickEvent allows it.
 * signUp rejects a blank name, and doSignUp shows a spinner while the request runs. On success,
 * the tutorial flags are cleared and one route is chosen in priority order: a stored invitation
 * token opens MainActivity to confirm joining, otherwise a pending friend flag runs addFriend,
 * otherwise BootstrapActivity opens main content. The intro text gets clickable spans that open
 * web pages.
 */
package net.calrovex.android.views.sign_up;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZProgressDialogUtil;
import net.calrovex.android.common.util.GZStringUtil;
import net.calrovex.android.logic.friend.FriendAddLogic;
import net.calrovex.android.logic.friend.GZFriendFlagManager;
import net.calrovex.android.logic.sign_up.SignUpLogic;
import net.calrovex.android.views.MainActivity;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.sign_in.BootstrapActivity;
import net.calrovex.android.views.tutorial.coarch_mark.TutorialStatusManager;
import net.calrovex.android.views.web.GZWebViewActivity;

public class SignUpNickNameFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen view is reported in onCreate, so it is sent once per fragment instance, not
        // each time the view is rebuilt.
        GZGAIManager.sendAppView(GZGAIManager.Screen.NICKNAME_SIGN_UP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sign_up_nick_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button signUpButton = (Button)view.findViewById(R.id.sign_up_button);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isClickEvent rejects does nothing.
                if (GZClickEventUtil.isClickEvent()) {
                    signUp();
                }
            }
        });

        setSpannableString(view);
    }

    /**
     * Reads the name from the current view, so it must run while the view exists. Blank input
     * shows an error dialog and sends no request. Otherwise the keyboard is hidden before the
     * request starts.
     */
    final void signUp() {
        EditText nickNameEditText = (EditText)getView().findViewById(R.id.nick_name_edit_text);
        String nickName = nickNameEditText.getText().toString();

        //空チェック
        if (GZStringUtil.isBlank(nickName)) {
            //失敗メッセージ表示
            GZAlertDialogUtil.createErrorMessage(SignUpNickNameFragment.this.getActivity(), getString(R.string.nick_name_error_message)).show();
        }
        else {
            //キーボードを非表示にする
            ((GZBaseActivity)getActivity()).hideSoftInput();

            doSignUp(nickName);
        }

    }

    /**
     * The spinner is a local final dialog, so both callbacks dismiss the same instance that was
     * shown here.
     */
    private void doSignUp(String nickName) {

        final ProgressDialog dialog = GZProgressDialogUtil.createSpinnerProgressDialog(getActivity(), R.string.loading_msg_default);

        //プログレスクルマ表示
        dialog.show();

        //サインアップ
        SignUpLogic signUpLogic = new SignUpLogic();
        signUpLogic.signUp(SignUpNickNameFragment.this, nickName, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                GZLog.d("apiAccessSuccessCallback");
                // mixpanel
                GZMixpanelManager.track(GZMixpanelManager.Event.TUTORIAL_V06_SIGN_UP_DONE);
                GZMixpanelManager.track(GZMixpanelManager.Event.SIGN_UP);

                //プログレスクルマ非表示
                dialog.dismiss();

                // All tutorial finish flags are removed after every successful sign-up, before any
                // of the redirects below.
                TutorialStatusManager.sharedInstance().removeAllTutorialFinishFlag();

                // 招待 トークンありの場合
                String invitationToken = GZPreferenceManager.sharedManager().getInvitationToken();
                // When a token is present, the early return skips both the friend-add step and
                // openMainContent, so only one next screen is launched.
                if(!TextUtils.isEmpty(invitationToken)) {
                    // 招待 承認リダイレクト
                    GZBaseActivity activity = (GZBaseActivity)getActivity();
                    activity.startActivity(MainActivity.newIntentForConfirmJoin(activity, invitationToken));
                    // MEMO:現状、招待承認リダイレクトあればMainActivityにリダイレクトされるのでここでreturn
                    return;
                }

                //フレンド追加連携が必要？
                if (GZFriendFlagManager.sharedInstance().needAddFriend()) {
                    // The friend-add step runs only after sign-up succeeds and only when no
                    // invitation token was found.
                    addFriend();
                } else {
                    ((BootstrapActivity)getActivity()).openMainContent();
                }
            }
            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                // The spinner is closed on every failure. An error dialog appears only when the
                // server message is non-empty, so a failure without a message just leaves the user
                // on the form.
                GZLog.d("apiAccessFailedCallback");

                //プログレスクルマ非表示
                dialog.dismiss();

                //空チェック
                if (!TextUtils.isEmpty(resultModel.message)) {
                    //失敗メッセージ表示
                    GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message).show();
                }
            }
        });
    }

    /**
     * フレンド追加
     */
    final void addFriend(){

        // Unlike doSignUp, this uses the activity's own progress dialog. The activity is captured
        // as final so both callbacks reach the same instance.
        final GZBaseActivity activity = (GZBaseActivity)getActivity();
        // フレンド追加情報取得 (トークン)
        String token = GZFriendFlagManager.sharedInstance().getFriendToken();

        //プログレスクルマ表示
        activity.showProgressDialog();

        //フレンド追加－実行
        FriendAddLogic friendAddLogic = new FriendAddLogic();
        // On success the need-add flag is reset, so the step will not repeat, and MainActivity
        // opens in friend-list mode. On failure the flag stays set.
        friendAddLogic.addFriend(activity, token, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                //プログレスクルマ非表示
                activity.dismissProgressDialog();

                //フレンド追加連携フラグの初期化
                GZFriendFlagManager.sharedInstance().setNeedAddFriend(false);

                //フレンド一覧表示モードでメインコンテントを開く
                Intent intent = MainActivity.newIntent(activity, MainActivity.MoveFragmentType.FRIEND_LIST);
                activity.startActivity(intent);
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                //プログレスクルマ非表示
                activity.dismissProgressDialog();

                //空チェック
                if (!TextUtils.isEmpty(resultModel.message)) {
                    //失敗メッセージ表示
                    GZAlertDialogUtil.createErrorMessage(activity, resultModel.message).show();
                }
            }
        });
    }

    private void setSpannableString(View view) {
        String message = getString(R.string.sign_up_intro_message);

        // リンク
        final Map<String, String> linkMap = new HashMap<>();
        // Keys are the link texts from resources as they appear in the intro message. Values are
        // URL paths passed to GZWebViewActivity.newIntent.
        linkMap.put(getString(R.string.terms_linkstring), "others/terms/?noframe=true");
        linkMap.put(getString(R.string.personalinfo_linkstring), "/others/signuppersonalinfo/?noframe=true");

        SpannableString spannableString = createSpannableString(message, linkMap);

        TextView spanTextView = (TextView)view.findViewById(R.id.sign_up_intro_message_text_view);
        spanTextView.setText(spannableString);
        spanTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * For each entry, the key is compiled as a pattern and its first match in the message gives
     * the span range. For example, with the message "Agree to Terms" and the key "Terms", the
     * range is start 9, end 14. If nothing matches, start and end stay 0. Each entry sets its own
     * span, so HashMap iteration order does not matter.
     */
    private SpannableString createSpannableString(String sourceString, Map<String, String> linkMap) {

        SpannableString spannableString = new SpannableString(sourceString);

        for (final Map.Entry<String, String> entry : linkMap.entrySet()) {
            int start = 0;
            int end = 0;
            Pattern pattern = Pattern.compile(entry.getKey());
            Matcher matcher = pattern.matcher(sourceString);
            if (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
            }
            spannableString.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // entry is final per loop pass, so each span opens the URL of its own
                            // link.
                            if (GZClickEventUtil.isClickEvent()) {
                                String url = entry.getValue();
                                Intent intent = GZWebViewActivity.newIntent(getActivity(), url);
                                startActivity(intent);
                            }
                        }
                    },start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
        }
        return spannableString;
    }

}
