package net.calrovex.android.views.cardset.detail.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.views.cardset.detail.view.RenewalCardSetDetailCardView;

/**
 * Card rows of a card set (front and back), with the member's knowing and mastered marks when the
 * learning state is shown.
 */
public class CardListAdapter extends ArrayAdapter<CardModel> {

	private final boolean showLearningState;

	public CardListAdapter(Context context, Fragment fragment, boolean showLearningState) {
		super(context, 0);
		this.showLearningState = showLearningState;
	}

	protected boolean showLearningState() {
		return showLearningState;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RenewalCardSetDetailCardView cardView = convertView instanceof RenewalCardSetDetailCardView
				? (RenewalCardSetDetailCardView) convertView
				: new RenewalCardSetDetailCardView(getContext(), null);
		cardView.configureCell(getItem(position), showLearningState());
		return cardView;
	}
}
