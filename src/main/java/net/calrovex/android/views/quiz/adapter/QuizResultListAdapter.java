/*
 * Shows a list of AnswerResultModel rows, each drawn by a QuizResultView. An optional card list
 * set through setSortedCardWebBeans is matched to rows by position. The isTest flag from the
 * constructor is copied onto every row view before the view is configured.
 */
package net.calrovex.android.views.quiz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.logic.quiz.model.AnswerResultModel;
import net.calrovex.android.views.quiz.view.QuizResultView;

public class QuizResultListAdapter extends ArrayAdapter<AnswerResultModel> {

    /**
     * Stays null until setSortedCardWebBeans is called; its entry at index i is paired with answer
     * row i.
     */
    private List<CardModel> sortedCardWebBeans;
    private boolean isTest;

    public QuizResultListAdapter(Context context, int resourceId,
            List<AnswerResultModel> answerResultModels, boolean isTest) {
        super(context, resourceId, answerResultModels);

        this.isTest = isTest;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // reuse the cached cell view if possible
        View cellView = convertView;
        if (cellView == null) {
            cellView = new QuizResultView(this.getContext(), null);
        }

        AnswerResultModel answerResultModel = this.getItem(position);
        // The card stays null when no card list is set or the list is shorter than the answers,
        // e.g. with 3 cards, row 5 gets a null card.
        CardModel cardWebBean = null;

        if (sortedCardWebBeans != null) {
            if ((position >= 0) && (position < sortedCardWebBeans.size())) {
                cardWebBean = sortedCardWebBeans.get(position);
            }
        }

        QuizResultView quizResultView = (QuizResultView) cellView;
        // Assigned on every call before configureCell, including on recycled views.
        quizResultView.isTest = this.isTest;
        quizResultView.configureCell(position, cardWebBean, answerResultModel);

        return cellView;
    }

    /**
     * No notifyDataSetChanged is called here, so rows already on screen show the new cards only
     * when they are next drawn.
     */
    public void setSortedCardWebBeans(List<CardModel> sortedCardWebBeans) {
        this.sortedCardWebBeans = sortedCardWebBeans;
    }
}
