package net.calrovex.android.views.cardset.detail.adapter;

import android.content.Context;

import net.calrovex.android.views.cardset.detail.RenewalCardSetDetailFragment;

/**
 * The first card rows of the card set detail screen; "see all" opens the whole list. The learning
 * state shows while the screen shows progress.
 */
public class RenewalCardSetDetailCardListAdapter extends CardListAdapter {

	/** Rows shown on the detail screen. */
	private static final int MAX_ROWS = 3;

	private final RenewalCardSetDetailFragment fragment;

	public RenewalCardSetDetailCardListAdapter(Context context, RenewalCardSetDetailFragment fragment) {
		super(context, fragment, false);
		this.fragment = fragment;
	}

	@Override
	protected boolean showLearningState() {
		return fragment.isShowProgress();
	}

	@Override
	public int getCount() {
		return Math.min(super.getCount(), MAX_ROWS);
	}
}
