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

/**
 * Progress screen shown after the result screen. On creation it may show the ranking-up and
 * daily-goal dialogs, and it offers Restudy and Return buttons.
 */
public class QuizProgressFragment extends AbstractQuizProgressFragment {

    QuizActivity.QuizType quizType;

    /**
     * Every value is stored in the arguments bundle so the system can recreate the fragment with
     * the same state. The keys must match the ones read in onCreate, and each object must be
     * Serializable to go through putSerializable.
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
        // depend only on those.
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

        // The ranking-up dialog is requested first and the goal dialog second. Both go through the
        // same fragment manager with no tag, so both can be shown at once.
        if (rankingUp) {
            RankingUpDialogFragment dialog = RankingUpDialogFragment.newInstance(rankingUpModel, cardSetProgressModel.toContentModel(), rankingModels);
            dialog.show(getFragmentManager(), null);
        }
        if(dailyMasterTargetNumJustClear) {
            GoalAchievementDialogFragment goalAchievementDialogFragment = GoalAchievementDialogFragment.newInstance(dailyMasterTargetOverLayModel);
            goalAchievementDialogFragment.show(getFragmentManager(), null);
        }
    }

    @Override
    protected View.OnClickListener getOnRestudyButtonClickListener() {
        return new QuizProgressFragment$1(this);
    }

    @Override
    protected View.OnClickListener getOnReturnButtonClickListener() {
        return new QuizProgressFragment$2(this);
    }

    /**
     * This assumes the host is a QuizActivity; any other host throws ClassCastException. While the
     * fragment is detached, getActivity() returns null and so does this method.
     */
    final QuizActivity getQuizActivity() {
        return (QuizActivity) getActivity();
    }
}
