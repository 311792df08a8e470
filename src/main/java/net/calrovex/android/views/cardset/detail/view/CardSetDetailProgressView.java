/*
 * Inflates two progress rows, learned and mastered, and fills each with a count text and a bar
 * from the card set's ProgressModel. configureProgressCell chooses the total card count or hides
 * the whole view, and configureRow then writes one row.
 */
package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.cardset.model.ProgressModel;

/**
 * The member's progress on a card set: known and mastered cards out of all cards.
 */
public class CardSetDetailProgressView extends LinearLayout {

	public CardSetDetailProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.cardset_detail_progress_view, this);
	}

	/**
	 * Hidden when progress is not to be shown or is not loaded yet.
	 */
	public void configureProgressCell(CardSetModel cardSetModel, boolean showProgress) {
		ProgressModel progressModel = cardSetModel.progressModel;
		if (!showProgress || progressModel == null) {
			setVisibility(GONE);
			return;
		}
		setVisibility(VISIBLE);
		// The progress model's card count takes precedence over the set's count; when both are
		// null, the total is 0.
		Integer cardNum = progressModel.cardNum != null ? progressModel.cardNum : cardSetModel.cardNum;
		int total = cardNum != null ? cardNum : 0;
		configureRow(R.id.progressLearnedTextView, R.id.knowingProgressBar,
				R.string.card_set_detail_view_progress_learned, progressModel.knowingNum, total);
		configureRow(R.id.progressMasteredTextView, R.id.masteredProgressBar,
				R.string.card_set_detail_view_progress_mastered, progressModel.masterNum, total);
	}

	private void configureRow(int textViewId, int progressBarId, int textResId, Integer num, int total) {
		// A null count shows as 0. For example, knowingNum 4 of 20 cards gives max 20 and progress
		// 4.
		int value = num != null ? num : 0;
		((TextView) findViewById(textViewId)).setText(getResources().getString(textResId, value, total));
		ProgressBar progressBar = (ProgressBar) findViewById(progressBarId);
		// setMax is called before setProgress so the new value is not clamped to an older, smaller
		// maximum.
		progressBar.setMax(total);
		progressBar.setProgress(value);
	}
}
