/*
 * Drives the quiz result screen: a list of the answers given, headed by the correct count over the
 * total, and a next button whose listener a subclass provides. Subclasses set answerResults and
 * the other fields before onActivityCreated runs. answerResults must be non-null because it is
 * counted and sized there. When card data is present, the cards are reordered to match the answer
 * order before the adapter gets them.
 */
package net.calrovex.android.views.quiz;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.calrovex.android.R;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.cardset.model.MyRankingModel;
import net.calrovex.android.logic.quiz.model.AnswerResultModel;
import net.calrovex.android.logic.quiz.model.CardSetBannerModel;
import net.calrovex.android.logic.quiz.model.DailyMasterTargetOverLayModel;
import net.calrovex.android.logic.quiz.model.QuizCardSetProgressModel;
import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.logic.quiz.model.RankingUpModel;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.quiz.adapter.QuizResultListAdapter;

public abstract class AbstractQuizResultFragment extends Fragment {

	protected ArrayList<AnswerResultModel> answerResults;
	protected boolean isTest;
	protected DailyMasterTargetOverLayModel dailyMasterTargetOverLayModel;
	protected boolean dailyMasterTargetNumJustClear;
	protected ArrayList<RankingModel> rankingModels;
	protected boolean rankingUp;
	protected RankingUpModel rankingUpModel;
	protected MyRankingModel myRankingModel;
	protected MyRankingModel lastMyRankingModel;
	protected CardSetBannerModel cardSetBannerModel;

	protected QuizCardSetProgressModel cardSetProgressModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_quiz_result, container, false);
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ListView resultListView = (ListView) getView().findViewById(R.id.card_list);

		// The header is inflated with no parent and added before setAdapter, which ListView
		// required on older Android versions.
		View headerView = getActivity().getLayoutInflater().inflate(R.layout
				.list_header_quiz_result, null, false);
		TextView correctTextView = (TextView) headerView.findViewById(R.id.correct_num);
		TextView totalTextView = (TextView) headerView.findViewById(R.id.total_num);

		int correctCount = getCorrectCount();

		correctTextView.setText(String.valueOf(correctCount));
		// For example, 7 correct of 10 answers shows "7" and "/10".
		totalTextView.setText("/" + String.valueOf(answerResults.size()));

		resultListView.addHeaderView(headerView);

		Button nextButton = (Button) getView().findViewById(R.id.next_button);

		QuizResultListAdapter quizResultListAdapter = new QuizResultListAdapter(getActivity(),
				0, answerResults, isTest);

		// Cards are sorted only when both the progress model and its card list exist. Otherwise
		// the adapter works from answerResults alone.
		if (cardSetProgressModel != null) {
			if (cardSetProgressModel.cardWebBeans != null) {
				quizResultListAdapter.setSortedCardWebBeans
						(getSortedCardWebBeans(cardSetProgressModel
								.cardWebBeans));
			}
		}

		resultListView.setAdapter(quizResultListAdapter);

		nextButton.setOnClickListener(getOnNextButtonClickListener());
	}

	@Override public void onDestroy() {
		super.onDestroy();

		// Pending GZSmartImageView tasks are cancelled when the fragment is destroyed.
		GZSmartImageView.cancelAllTasks();
	}

	private int getCorrectCount() {
		int count = 0;
		for (AnswerResultModel answerResultModel : answerResults) {
			if (answerResultModel.isCorrect) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Orders cards to follow the answers. For each answer, the first card with the same cardId is
	 * added, with the boxed ids compared as ints. An answer with no matching card adds nothing,
	 * and a card answered twice appears twice. Answers for ids 5 and 2 against cards 2, 5 and 9
	 * give 5, 2.
	 */
	private List<CardModel> getSortedCardWebBeans(ArrayList<CardModel> cardBeans) {
		ArrayList<CardModel> sortedBeans = new ArrayList<>();

		for(AnswerResultModel answerResultModel : answerResults) {
			for(CardModel cardBean : cardBeans) {
				if (answerResultModel.quizOptionModel.cardId.intValue() == cardBean.cardId.intValue()) {
					sortedBeans.add(cardBean);
					break;
				}
			}
		}
		return sortedBeans;
	}

	/**
	 * The subclass decides where the next button leads.
	 */
	protected abstract View.OnClickListener getOnNextButtonClickListener();
}
