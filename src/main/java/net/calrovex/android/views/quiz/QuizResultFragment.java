/*
 * Shows the result of a finished quiz and moves on to the progress screen. newInstance stores the
 * rankings, progress, answer results, daily-target data, banner and the isTest flag in the
 * arguments, and onCreate copies them back into fields. When the activity is ready, the fragment
 * logs a screen view for push quizzes. On first creation it opens AllMasteredActivity if the
 * progress model says everything was just mastered. The Next button replaces the content with a
 * QuizProgressFragment built from part of the same data.
 */
package net.calrovex.android.views.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.logic.cardset.model.MyRankingModel;
import net.calrovex.android.logic.quiz.model.AnswerResultModel;
import net.calrovex.android.logic.quiz.model.CardSetBannerModel;
import net.calrovex.android.logic.quiz.model.DailyMasterTargetOverLayModel;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.logic.quiz.model.RankingUpModel;
import net.calrovex.android.views.base.GZBaseActivity;

public class QuizResultFragment extends AbstractQuizResultFragment {

    QuizActivity.QuizType quizType;

    /**
     * The answer results are stored under "answerResults", and onCreate reads them back under that
     * key. Every key here must match its read in onCreate.
     */
    public static QuizResultFragment newInstance(QuizActivity.QuizType quizType,
                                                 ArrayList<RankingModel> rankingModels,
                                                 MyRankingModel myRankingModel,
                                                 MyRankingModel lastMyRankingModel,
                                                 boolean rankingUp,
                                                 RankingUpModel rankingUpModel,
                                                 QuizCardSetProgressModel cardSetProgressModel,
                                                 ArrayList<AnswerResultModel> answerResultModels,
                                                 boolean dailyMasterTargetNumJustClear,
                                                 DailyMasterTargetOverLayModel dailyMasterTargetOverLayModel,
                                                 CardSetBannerModel cardSetBannerModel,
                                                 boolean isTest) {
        QuizResultFragment fragment = new QuizResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("quizType", quizType);
        args.putSerializable("rankingModels", rankingModels);
        args.putSerializable("myRankingModel", myRankingModel);
        args.putSerializable("lastMyRankingModel", lastMyRankingModel);
        args.putBoolean("rankingUp", rankingUp);
        args.putSerializable("rankingUpModel", rankingUpModel);
        args.putSerializable("cardSetProgressModel", cardSetProgressModel);
        args.putSerializable("answerResults", answerResultModels);
        args.putBoolean("dailyMasterTargetNumJustClear", dailyMasterTargetNumJustClear);
        args.putSerializable("dailyMasterTargetOverLayModel", dailyMasterTargetOverLayModel);
        args.putSerializable("cardSetBannerModel", cardSetBannerModel);
        args.putBoolean("isTest", isTest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If there are no arguments, the fields keep whatever values they already had.
        Bundle args = getArguments();
        if (args != null) {
            quizType = (QuizActivity.QuizType)args.getSerializable("quizType");
            rankingModels = (ArrayList<RankingModel>) args.getSerializable("rankingModels");
            myRankingModel = (MyRankingModel) args.getSerializable("myRankingModel");
            lastMyRankingModel = (MyRankingModel)args.getSerializable("lastMyRankingModel");
            rankingUp = args.getBoolean("rankingUp");
            rankingUpModel = (RankingUpModel) args.getSerializable("rankingUpModel");
            cardSetProgressModel = (QuizCardSetProgressModel) args.getSerializable("cardSetProgressModel");
            answerResults = (ArrayList<AnswerResultModel>)args.getSerializable("answerResults");
            dailyMasterTargetNumJustClear =  args.getBoolean("dailyMasterTargetNumJustClear");
            dailyMasterTargetOverLayModel = (DailyMasterTargetOverLayModel) args.getSerializable("dailyMasterTargetOverLayModel");
            cardSetBannerModel = (CardSetBannerModel) args.getSerializable("cardSetBannerModel");
            isTest = args.getBoolean("isTest");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The analytics screen view is sent only for PUSH quizzes, and it is sent again each time
        // the activity is recreated.
        if (quizType == QuizActivity.QuizType.PUSH) {
            GZGAIManager.sendAppView(GZGAIManager.Screen.LEARNING_PUSH_QUIZ);
        }

        // The null checks let a missing progress model skip the launch without failing. Checking
        // savedInstanceState stops the all-mastered screen from reopening when the fragment is
        // recreated.
        if (savedInstanceState == null && cardSetProgressModel != null && cardSetProgressModel.progressModel != null && cardSetProgressModel.progressModel.allMasteredJustNow) {
            // For any type other than NORMAL or PUSH, such as SPECIFIC, type stays null and is
            // passed to newIntent as null.
            AllMasteredFragment.AllMasteredType type = null;
            if (quizType == QuizActivity.QuizType.NORMAL) type = AllMasteredFragment.AllMasteredType.ALL_MASTERED_QUIZ_TYPE;
            else if (quizType == QuizActivity.QuizType.PUSH) type = AllMasteredFragment.AllMasteredType.ALL_MASTERED_PUSH_QUIZ_TYPE;
            Intent intent = AllMasteredActivity.newIntent(getActivity(), type, cardSetProgressModel);
            startActivity(intent);
        }
    }

    @Override
    public View.OnClickListener getOnNextButtonClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                // lastMyRankingModel, answerResults and isTest are not forwarded. The new fragment
                // is freshly created, so its onCreate can open the ranking-up and goal dialogs
                // from these flags.
                QuizProgressFragment fragment = QuizProgressFragment.newInstance(quizType, rankingModels, myRankingModel, rankingUp, rankingUpModel, cardSetProgressModel, dailyMasterTargetNumJustClear, dailyMasterTargetOverLayModel, cardSetBannerModel);
                ((GZBaseActivity) getActivity()).pushContent(fragment, false);
            }
        };
    }
}
