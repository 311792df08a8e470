/*
 * Shows the progress screen after a quiz and lets the user restudy the same material or leave.
 * newInstance packs the ranking, progress, banner and daily-target data into the fragment's
 * arguments. onCreate copies them into fields, most of which are declared in the superclass, and
 * on first creation it can open a ranking-up dialog and a goal dialog. The restudy listener asks
 * QuizLogic for a new question list and passes a non-empty list to the hosting QuizActivity's
 * retryQuiz. The return listener ends the activity with RESULT_OK.
 */
package net.calrovex.android.views.quiz;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import net.calrovex.android.logic.cardset.model.MyRankingModel;
import net.calrovex.android.logic.quiz.model.CardSetBannerModel;
import net.calrovex.android.logic.quiz.model.DailyMasterTargetOverLayModel;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.logic.quiz.model.RankingUpModel;
import net.calrovex.android.common.preference.GZQuizSettingManager;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.logic.quiz.QuizLogic;
import net.calrovex.android.logic.quiz.QuizLogicModel;
import net.calrovex.android.logic.quiz.model.QuizModel;
import net.calrovex.android.logic.settings.model.PushQuizSettingModel;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import android.app.Activity;

public class QuizProgressFragment extends AbstractQuizProgressFragment {

    /**
     * Decides which QuizLogic query the restudy button runs. It is read with equals, so it must be
     * set from the arguments before a click.
     */
    QuizActivity.QuizType quizType;

    /**
     * Each value is stored under a string key that onCreate reads back. The keys in both methods
     * must match exactly, or the field is left null or false. Arguments set here stay attached to
     * the fragment when the system recreates it.
     */
    public static QuizProgressFragment newInstance(QuizActivity.QuizType quizType,
                                                   ArrayList<RankingModel> rankingModels,
                                                   MyRankingModel myRankingModel,
                                                   boolean rankingUp,
                                                   RankingUpModel rankingUpModel,
                                                   QuizCardSetProgressModel cardSetProgressModel,
                                                   boolean dailyMasterTargetNumJustClear,
                                                   DailyMasterTargetOverLayModel dailyMasterTargetOverLayModel,
                                                   CardSetBannerModel cardSetBannerModel) {
        QuizProgressFragment fragment = new QuizProgressFragment();
        Bundle args = new Bundle();
        args.putSerializable("quizType", quizType);
        args.putSerializable("rankingModels", rankingModels);
        args.putSerializable("myRankingModel", myRankingModel);
        args.putBoolean("rankingUp", rankingUp);
        args.putSerializable("rankingUpModel", rankingUpModel);
        args.putSerializable("cardSetProgressModel", cardSetProgressModel);
        args.putBoolean("dailyMasterTargetNumJustClear", dailyMasterTargetNumJustClear);
        args.putSerializable("dailyMasterTargetOverLayModel", dailyMasterTargetOverLayModel);
        args.putSerializable("cardSetBannerModel", cardSetBannerModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep the values they already had, so the dialogs below
        // depend on those.
        Bundle args = getArguments();
        if (args != null) {
            quizType = (QuizActivity.QuizType) args.getSerializable("quizType");
            rankingModels = (ArrayList<RankingModel>) args.getSerializable("rankingModels");
            myRankingModel = (MyRankingModel) args.getSerializable("myRankingModel");
            rankingUp = args.getBoolean("rankingUp");
            rankingUpModel = (RankingUpModel) args.getSerializable("rankingUpModel");
            cardSetProgressModel = (QuizCardSetProgressModel) args.getSerializable("cardSetProgressModel");
            dailyMasterTargetNumJustClear = args.getBoolean("dailyMasterTargetNumJustClear");
            dailyMasterTargetOverLayModel = (DailyMasterTargetOverLayModel) args.getSerializable("dailyMasterTargetOverLayModel");
            cardSetBannerModel = (CardSetBannerModel) args.getSerializable("cardSetBannerModel");
        }

        // On recreation, savedInstanceState is non-null, so the dialog is not opened a second
        // time. When rankingUp is true, cardSetProgressModel must be non-null, because
        // toContentModel is called on it.
        if (rankingUp && savedInstanceState == null) {
            RankingUpDialogFragment dialog = RankingUpDialogFragment.newInstance(rankingUpModel, cardSetProgressModel.toContentModel(), rankingModels);
            dialog.show(getFragmentManager(), null);
        }
        // This check is separate from the ranking-up one, so both dialogs open when both flags are
        // true, with the ranking-up dialog shown first.
        if(dailyMasterTargetNumJustClear && savedInstanceState == null) {
            GoalAchievementDialogFragment goalAchievementDialogFragment = GoalAchievementDialogFragment.newInstance(dailyMasterTargetOverLayModel);
            goalAchievementDialogFragment.show(getFragmentManager(), null);
        }
    }

    @Override
    protected View.OnClickListener getOnRestudyButtonClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // The tap only goes ahead when isClickEvent returns true. Otherwise it does
                // nothing and no dialog is shown.
                if (GZClickEventUtil.isClickEvent()) {
                    // The progress dialog opened here is closed by showCallback, or by the failure
                    // callback in the non-specific branch.
                    getQuizActivity().showProgressDialog();
                    Long cardSetId = cardSetProgressModel.cardSetId;
                    // The number of questions to fetch comes from the stored quiz settings and is
                    // used only in the non-specific branch.
                    Integer quizNumber = GZQuizSettingManager.sharedInstance().getQuizNumber(getQuizActivity());
                    QuizLogic quizLogic = new QuizLogic();
                    QuizLogicModel.QuizLogicModelCallback callback = new QuizLogicModel.QuizLogicModelCallback() {
                        public void showCallback(QuizCardSetProgressModel model, ArrayList<QuizModel> quizModelDataList, PushQuizSettingModel pushQuizSettingModel) {
                            getQuizActivity().dismissProgressDialog();
                            // For a null or empty list, only the dialog is closed and the user
                            // stays on this screen.
                            if (quizModelDataList != null && quizModelDataList.size() > 0) {
                                getQuizActivity().retryQuiz(quizModelDataList);
                            }
                        }
                    };
                    if (quizType.equals(QuizActivity.QuizType.SPECIFIC)) {
                        // For a SPECIFIC quiz, the card ids come from the activity and cardSetId
                        // and quizNumber are ignored. No failure callback is passed here, so in
                        // this branch the shown code closes the dialog only in showCallback.
                        quizLogic.selectSpecificQuiz(QuizProgressFragment.this, getQuizActivity().getCardIds(), callback);
                    } else {
                        // The boolean argument is true only for PUSH quizzes, so a NORMAL quiz
                        // passes false.
                        quizLogic.selectQuiz(QuizProgressFragment.this, quizType.equals(QuizActivity.QuizType.PUSH), cardSetId, quizNumber, callback, new GZDataAccessBaseModel.Callback() {
                            // Nothing is needed on success, because showCallback closes the dialog
                            // and starts the retry.
                            public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
                            }

                            public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
                                getQuizActivity().dismissProgressDialog();
                            }
                        });
                    }
                }
            }
        };
    }

    @Override
    protected View.OnClickListener getOnReturnButtonClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                Activity activity = getActivity();
                // The result is set before finish() so the caller receives it.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        };
    }

    /**
     * Casts the host to QuizActivity. Attaching this fragment to any other activity makes the cast
     * throw ClassCastException.
     */
    final QuizActivity getQuizActivity() {
        return (QuizActivity) getActivity();
    }
}
