/*
 * Backs a list with RankingModel items and draws each one through a
 * RenewalCardSetDetailRankingView that configureCell fills.
 */
package net.calrovex.android.views.cardset.detail.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import net.calrovex.android.logic.quiz.model.RankingModel;
import net.calrovex.android.views.cardset.detail.view.RenewalCardSetDetailRankingView;

/**
 * Ranking rows of a card set: rank, icon, nickname and mastered count.
 */
public class RenewalCardSetDetailRankingAdapter extends ArrayAdapter<RankingModel> {

	public RenewalCardSetDetailRankingAdapter(Context context, Fragment fragment) {
		// Resource id 0 is passed because getView builds its own rows instead of inflating a
		// layout.
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is already a ranking view; any other view is
		// replaced with a new one.
		RenewalCardSetDetailRankingView rankingView = convertView instanceof RenewalCardSetDetailRankingView
				? (RenewalCardSetDetailRankingView) convertView
				: new RenewalCardSetDetailRankingView(getContext(), null);
		rankingView.configureCell(getItem(position));
		return rankingView;
	}
}
