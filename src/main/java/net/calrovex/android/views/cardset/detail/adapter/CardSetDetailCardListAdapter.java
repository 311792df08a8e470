package net.calrovex.android.views.cardset.detail.adapter;

import android.content.Context;

import net.calrovex.android.views.cardset.detail.CardSetDetailFragment;

/**
 * Card rows of the card set detail screen; the learning state shows while the screen shows
 * progress.
 */
public class CardSetDetailCardListAdapter extends CardListAdapter {

	private final CardSetDetailFragment fragment;

	public CardSetDetailCardListAdapter(Context context, CardSetDetailFragment fragment) {
		super(context, fragment, false);
		this.fragment = fragment;
	}

	@Override
	protected boolean showLearningState() {
		return fragment.isShowProgress();
	}
}
