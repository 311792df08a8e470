/*
 * Shows a list of RankingModel entries, handing each one to a QuizRankingView through
 * configureCell and reusing recycled row views when the list supplies them.
 */
package net.calrovex.android.views.quiz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.views.quiz.view.QuizRankingView;

public class QuizRankingListAdapter extends ArrayAdapter<RankingModel> {

    public QuizRankingListAdapter(Context context, int resourceId, List<RankingModel> rankingList) {
        // The list is handed straight to ArrayAdapter, which uses it as the backing data.
        super(context, resourceId, rankingList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get the object from the list
        RankingModel item = this.getItem(position);

        // reuse the cached cell view if possible
        View cellView = convertView;
        // When a recycled row is supplied, the cast below requires it to be a QuizRankingView
        // created here.
        if (cellView == null) {
            cellView = new QuizRankingView(this.getContext(), null);
        }

        // configure the cell view
        QuizRankingView rankingListView = (QuizRankingView) cellView;
        rankingListView.configureCell(item);

        return cellView;
    }
}
