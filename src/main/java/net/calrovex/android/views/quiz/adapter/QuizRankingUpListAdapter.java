/*
 * Lists RankingModel entries for the rank-up dialog. Each row is drawn by a QuizRankingView
 * through configureCellForRankupDialog, which receives the row's model together with one
 * RankingUpModel shared by every row.
 */
package net.calrovex.android.views.quiz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.logic.quiz.model.RankingUpModel;
import net.calrovex.android.views.quiz.view.QuizRankingView;

public class QuizRankingUpListAdapter extends ArrayAdapter<RankingModel> {

    /**
     * Set once in the constructor and passed unchanged to every row; it is protected, so
     * subclasses can reach it.
     */
    protected RankingUpModel rankingUpModel;

    public QuizRankingUpListAdapter(Context context, int resourceId,
            List<RankingModel> rankingList, RankingUpModel rankingUpModel) {
        super(context, resourceId, rankingList);

        this.rankingUpModel = rankingUpModel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get the object from the list
        RankingModel item = this.getItem(position);

        // reuse the cached cell view if possible
        View cellView = convertView;
        // A recycled convertView is cast to QuizRankingView, so only views built by this method
        // should come back here.
        if (cellView == null) {
            cellView = new QuizRankingView(this.getContext(), null);
        }

        // configure the cell view
        QuizRankingView rankingListView = (QuizRankingView) cellView;
        rankingListView.configureCellForRankupDialog(item, rankingUpModel);

        return cellView;
    }
}
