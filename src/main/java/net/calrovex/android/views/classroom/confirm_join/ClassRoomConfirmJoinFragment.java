/*
 * Shows an invitation to join a classroom, identified by an invitation token passed through the
 * fragment arguments. After the activity is created, it picks a signed-in or signed-out panel from
 * the locally stored sign-in state, adds that panel to the container, and calls fetch, which also
 * runs again on each pull-to-refresh. fetch asks the server about the token. If the user already
 * belongs to the classroom, it opens the matching detail screen. Otherwise it fills the profile
 * and classroom panels and keeps the parsed classroom in classRoomModel, which the join button
 * later reads. The click listeners first pass a shared click check and then navigate by casting
 * the host activity to GZBaseActivity.
 */
package net.calrovex.android.views.classroom.confirm_join;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.api.GZApiCoreManager;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZAlertDialogUtil;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.classroom.ClassRoomEditLogic;
import net.calrovex.android.logic.classroom.ClassRoomLogic;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.classroom.ClassRoomDetailFragment;
import net.calrovex.android.views.classroom.ClassRoomOfficialDetailFragment;
import net.calrovex.android.views.classroom.confirm_join.view.ClassRoomConfirmJoinProfileView;
import net.calrovex.android.views.classroom.confirm_join.view.ClassRoomConfirmJoinSignedView;
import net.calrovex.android.views.classroom.confirm_join.view.ClassRoomConfirmJoinUnSignedView;
import net.calrovex.android.views.dashboard.DashBoardFragment;
import net.calrovex.android.views.sign_in.BootstrapActivity;
import net.calrovex.android.views.sign_in.SignInFragment;
import net.calrovex.android.views.tutorial.TutorialAnimationPagerFragment;

import org.json.JSONObject;

public class ClassRoomConfirmJoinFragment extends Fragment {

    /**
     * Written only by a fetch response that did not redirect. It stays null before the first
     * response or when a response has no classroom object, and in that case the join button does
     * nothing.
     */
    ClassRoomModel classRoomModel;
    /**
     * Holds whichever panel onActivityCreated chose. fetch tests it with instanceof to decide
     * which panel type to configure with the classroom.
     */
    View containerView;

    private String invitationToken;

    /**
     * Stores the token under the key that onCreate reads back. Fragment arguments are restored
     * when the fragment is recreated, which a constructor parameter would not be.
     */
    public static ClassRoomConfirmJoinFragment newInstance(String invitationToken) {
        ClassRoomConfirmJoinFragment fragment = new ClassRoomConfirmJoinFragment();
        Bundle bundle = new Bundle();
        bundle.putString("invitationToken", invitationToken);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        // Without arguments the token stays null, and fetch still sends that null token in its
        // request.
        if (bundle != null) {
            invitationToken = bundle.getString("invitationToken");
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.classroom_confirm_join_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        PullToRefreshScrollView pullToRefreshScrollView = (PullToRefreshScrollView) getView().findViewById(R.id.classroom_confirm_join_fragment_scroll_view);
        // Each pull runs a full fetch. The refreshing state is ended inside the fetch callbacks
        // through onRefreshComplete, not here.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> scrollViewg) {
                fetch();
            }
        });

        // The panel is chosen only once, here. A later change in sign-in state does not swap it
        // until the view is built again.
        if (GZPreferenceManager.sharedManager().isLocallySignIn()) {
            ClassRoomConfirmJoinSignedView classRoomConfirmJoinSignedView = new ClassRoomConfirmJoinSignedView(getView().getContext(), null);

            //ジョインボタン
            classRoomConfirmJoinSignedView.setOnJoinButtonClickListener(new JoinButtonOnClickListener());

            //辞退ボタン
            classRoomConfirmJoinSignedView.setOnDeclineButtonClickListener(new DeclineButtonOnClickListener());

            containerView = classRoomConfirmJoinSignedView;
        } else {
            ClassRoomConfirmJoinUnSignedView classRoomConfirmJoinUnSignedView = new ClassRoomConfirmJoinUnSignedView(getView().getContext(), null);

            //Zuknowを始めるボタン
            classRoomConfirmJoinUnSignedView.setOnStartCalrovexButtonClickListener(new StartCalrovexButtonOnClickListener());

            //サインインボタン
            classRoomConfirmJoinUnSignedView.setOnSignInButtonnClickListener(new SignInButtonOnClickListener());

            containerView = classRoomConfirmJoinUnSignedView;
        }

        FrameLayout containerLayout = (FrameLayout) getView().findViewById(R.id.classroom_confirm_join_container_view);
        containerLayout.addView(containerView);

        // The initial load runs after the panel is attached, because the success callback
        // configures containerView and looks up views inside getView().
        fetch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending select requests on the shared API manager and closes any progress dialog
        // that fetch left open, because the view that the fetch callbacks use is being torn down.
        GZApiCoreManager.sharedManager().cancelAsyncTaskForSelect();
        GZBaseActivity activity = (GZBaseActivity)getActivity();
        activity.dismissProgressDialog();
    }

    /**
     * Shows the progress dialog and requests the classroom for invitationToken. Both callbacks
     * dismiss the dialog first, so each call pairs one show with one dismiss.
     */
    final void fetch() {

        final GZBaseActivity activity = (GZBaseActivity)getActivity();

        activity.showProgressDialog();

        ClassRoomLogic logic = new ClassRoomLogic();
        logic.fetchClassRoomWithInvitationToken(ClassRoomConfirmJoinFragment.this, invitationToken, new GZDataAccessBaseModel.Callback() {
            @Override
            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                GZLog.d("apiAccessSuccessCallback");
                activity.dismissProgressDialog();

                //取得結果
                boolean isJoined = GZJSONObjectUtil.getBoolean(resultModel.resultMap, "isJoined");
                // A classRoomId of 0 blocks the redirect even when isJoined is true. For example,
                // isJoined true with classRoomId 0 falls through to showing the invitation panels.
                long classRoomId = GZJSONObjectUtil.getLong(resultModel.resultMap, "classRoomId");
                boolean isOfficial = GZJSONObjectUtil.getBoolean(resultModel.resultMap, "isOfficial");

                // 招待先の教室にすでにジョインしていたら教室詳細へ遷移
                if ((isJoined == true) && (classRoomId != 0)) {
                    // isOfficial alone picks between the two detail screens, and each screen
                    // receives only the classroom id.
                    if (isOfficial) {
                        //Official classroom
                        ClassRoomOfficialDetailFragment classRoomOfficialDetailFragment = ClassRoomOfficialDetailFragment.newInstance(classRoomId);
                        ((GZBaseActivity)getActivity()).openContent(classRoomOfficialDetailFragment);
                    } else {
                        //Normal classroom
                        ClassRoomDetailFragment classRoomDetailFragment = ClassRoomDetailFragment.newInstance(classRoomId);
                        ((GZBaseActivity)getActivity()).openContent(classRoomDetailFragment);
                    }
                } else {
                    // The profile panel is updated only when the response carries a memberWebBean
                    // object. Otherwise it keeps whatever it showed before.
                    MemberModel memberModel = getMemberModel(resultModel);
                    if (memberModel != null) {
                        ClassRoomConfirmJoinProfileView classRoomConfirmJoinProfileView = (ClassRoomConfirmJoinProfileView)getView().findViewById(R.id.classroom_confirm_join_profile_content_panel);
                        classRoomConfirmJoinProfileView.configureCell(memberModel);
                    }

                    //教室
                    classRoomModel = getClassRoomModel(resultModel);
                    // classRoomModel is overwritten on every response that does not redirect, even
                    // with null. So a refresh whose response has no classroom object also turns
                    // the join button into a no-op.
                    if (classRoomModel != null) {
                        if (containerView instanceof ClassRoomConfirmJoinSignedView) {
                            ClassRoomConfirmJoinSignedView classRoomConfirmJoinSignedView = (ClassRoomConfirmJoinSignedView)containerView;
                            classRoomConfirmJoinSignedView.configureCell(classRoomModel);
                        } else if (containerView instanceof ClassRoomConfirmJoinUnSignedView){
                            ClassRoomConfirmJoinUnSignedView classRoomConfirmJoinUnSignedView = (ClassRoomConfirmJoinUnSignedView)containerView;
                            classRoomConfirmJoinUnSignedView.configureCell(classRoomModel);
                        }

                        // Saves the classroom id in preferences, but only when a classroom was
                        // actually parsed from the response.
                        GZPreferenceManager.sharedManager().setInvitationClassRoomId(classRoomModel.classRoomId);
                    }

                    //更新終了
                    PullToRefreshScrollView pullToRefreshScrollView = (PullToRefreshScrollView) getView().findViewById(R.id.classroom_confirm_join_fragment_scroll_view);
                    // This is reached only on the path that does not redirect. The redirect path
                    // opens another screen instead.
                    pullToRefreshScrollView.onRefreshComplete();
                }
            }

            @Override
            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                GZLog.d("apiAccessFailedCallback");
                // The failure path dismisses the dialog and ends the refresh in the same way as
                // success, before any alert or navigation.
                activity.dismissProgressDialog();

                //更新終了
                PullToRefreshScrollView pullToRefreshScrollView = (PullToRefreshScrollView)getView().findViewById(R.id.classroom_confirm_join_fragment_scroll_view);
                pullToRefreshScrollView.onRefreshComplete();

                //エラー時の処理(アラートを表示して、ログインしていたらDashboardに戻す)
                if (TextUtils.isEmpty(resultModel.message) == false) {
                    AlertDialog dialog = GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (GZPreferenceManager.sharedManager().isLocallySignIn()) {
                                ((GZBaseActivity) getActivity()).openContent(new DashBoardFragment());
                            } else {
                                Intent intent = BootstrapActivity.newIntent(getActivity(), null);
                                // NEW_TASK with CLEAR_TOP starts the bootstrap activity and closes
                                // any activities stacked above an existing instance of it in the
                                // task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    });
                    dialog.show();
                } else {
                    if (GZPreferenceManager.sharedManager().isLocallySignIn()) {
                        ((GZBaseActivity)getActivity()).openContent(new DashBoardFragment());
                    } else {
                        Intent intent = BootstrapActivity.newIntent(getActivity(), null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * get MemberModel
     */
    final MemberModel getMemberModel(GZJsonResultModel resultModel) {
        MemberModel memberModel = null;
        // Returns null when the response has no memberWebBean object, so callers must check the
        // result before using it.
        JSONObject jsonObject = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "memberWebBean");
        if (jsonObject != null)
            memberModel = MemberModel.initWithWebBean(jsonObject);

        return memberModel;
    }

    /**
     * get ClassRoomModel
     */
    final ClassRoomModel getClassRoomModel(GZJsonResultModel resultModel) {
        ClassRoomModel classRoomModel = null;
        // Classroom data sits under the key bean. A missing or non-object value yields null rather
        // than an empty model.
        JSONObject jsonObject = GZJSONObjectUtil.getJSONObject(resultModel.resultMap, "bean");
        if (jsonObject != null)
            classRoomModel = ClassRoomModel.initWithJSONObject(jsonObject);

        return classRoomModel;
    }

    //Zuknowを始める
    class StartCalrovexButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            GZLog.d("StartCalrovexButtonOnClick");
            // Each listener returns early when isClickEvent reports false, so such a tap starts no
            // request and no navigation.
            if (GZClickEventUtil.isClickEvent() == false)
                return;

            // Navigation happens only when the host is BootstrapActivity. In any other host, a tap
            // that passes the click check does nothing further.
            if (((GZBaseActivity)getActivity()) instanceof BootstrapActivity) {
                TutorialAnimationPagerFragment tutorialAnimationPagerFragment = new TutorialAnimationPagerFragment();
                ((GZBaseActivity) getActivity()).openContent(tutorialAnimationPagerFragment);
            }
        }
    }

    //ログインする
    class SignInButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (GZClickEventUtil.isClickEvent() == false)
                return;

            GZLog.d("SignInButtonOnClick");
            // Uses the same host check as the start button, so sign-in is opened only inside
            // BootstrapActivity.
            if (((GZBaseActivity)getActivity()) instanceof BootstrapActivity) {
                SignInFragment signInFragment = SignInFragment.newInstance();
                ((GZBaseActivity)getActivity()).openContent(signInFragment);
            }
        }
    }

    //招待された教室にジョインする
    class JoinButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (GZClickEventUtil.isClickEvent() == false)
                return;

            // With no classroom loaded, because no response has arrived yet or the response had no
            // classroom object, there is nothing to join.
            if (classRoomModel == null)
                return;

            final GZBaseActivity activity = (GZBaseActivity)getActivity();
            // The dialog shown here is dismissed in both join callbacks.
            activity.showProgressDialog();

            final ClassRoomModel joinClassRoomModel = classRoomModel;
            ClassRoomEditLogic logic = new ClassRoomEditLogic();
            // The request sends the id of the same model that was captured in joinClassRoomModel
            // just above.
            logic.joinToClassRoom(ClassRoomConfirmJoinFragment.this, classRoomModel.classRoomId, new GZDataAccessBaseModel.Callback() {
                @Override
                public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                    GZLog.d("apiAccessSuccessCallback");

                    //Mixpanel Track
                    GZMixpanelManager.track(GZMixpanelManager.Event.OFFICIAL_GROUP_JOIN);

                    activity.dismissProgressDialog();
                    // Clears the stored invitation token once the join succeeds, the same step the
                    // decline button takes.
                    GZPreferenceManager.sharedManager().setInvitationToken(null);
                    // Uses the classroom captured at click time, so a refresh in between does not
                    // affect it.
                    if (joinClassRoomModel.isOfficial() == true) {
                        ClassRoomOfficialDetailFragment classRoomOfficialDetailFragment =  ClassRoomOfficialDetailFragment.newInstance(joinClassRoomModel.classRoomId);
                        ((GZBaseActivity)getActivity()).openContent(classRoomOfficialDetailFragment);
                    } else {
                        ClassRoomDetailFragment classRoomDetailFragment =  ClassRoomDetailFragment.newInstance(joinClassRoomModel.classRoomId);
                        ((GZBaseActivity)getActivity()).openContent(classRoomDetailFragment);
                    }
                }

                @Override
                public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                    GZLog.d("apiAccessFailedCallback");
                    activity.dismissProgressDialog();

                    // On failure the user stays on this screen. An alert appears only when the
                    // server sent a message; otherwise the only visible change is the closed
                    // progress dialog.
                    if (TextUtils.isEmpty(resultModel.message) == false) {
                        //エラー時の処理(アラートを表示)
                        AlertDialog dialog = GZAlertDialogUtil.createErrorMessage(getActivity(), resultModel.message);
                        dialog.show();
                    }
                }
            });
        }
    }

    //教室からの招待を辞退する
    class DeclineButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            GZLog.d("DeclineButtonOnClick");
            if (GZClickEventUtil.isClickEvent() == false)
                return;

            // Declining sends no server request. It only clears the stored token and opens the
            // dashboard.
            GZPreferenceManager.sharedManager().setInvitationToken(null);
            ((GZBaseActivity)getActivity()).openContent(new DashBoardFragment());
        }
    }
}
