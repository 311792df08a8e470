/*
 * A progress summary block. It inflates quiz_progress, and configureProgressCell writes the
 * knowing and master counts through formatted string resources, then hands the same model to the
 * embedded ContentsProgressView to draw its bar. setAllTextViewTextColor only recolors the text.
 */
package net.calrovex.android.views.quiz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.logic.cardset.model.ProgressModel;

public class QuizProgressView extends LinearLayout {

	public QuizProgressView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.quiz_progress, this);
	}
	
	/**
	 * progressModel must be non-null here because its counts are read directly, even though the
	 * bar alone would accept null.
	 */
	public void configureProgressCell(final ProgressModel progressModel) {
		((TextView) findViewById(R.id.knowingNum)).setText(getContext().getString(R.string.quiz_result_knowing_num, progressModel.knowingNum));
		((TextView) findViewById(R.id.masterNum)).setText(getContext().getString(R.string.quiz_result_master_num, progressModel.masterNum));
		((ContentsProgressView) findViewById(R.id.progress)).setProgress(progressModel);
	}
	
	/**
	 * Applies one color to all eight labels in the layout; the progress bar's colors stay
	 * unchanged.
	 */
	public void setAllTextViewTextColor(final int color) {
		TextView progressTextView = (TextView) findViewById(R.id.progress_textview);
		TextView knowingNumTextView = (TextView) findViewById(R.id.knowingNum);
		TextView masterNumTextView = (TextView) findViewById(R.id.masterNum);
		
		TextView knowingTextView = (TextView) findViewById(R.id.knowing_textview);
		TextView slashTextView = (TextView) findViewById(R.id.slash_textview);
		TextView masterTextView = (TextView) findViewById(R.id.master_textview);
		TextView mnemonicTextView = (TextView) findViewById(R.id.mnemonic_textview);
		TextView notYetTextView = (TextView) findViewById(R.id.not_yet_textview);
		
		progressTextView.setTextColor(color);
		knowingNumTextView.setTextColor(color);
		masterNumTextView.setTextColor(color);
		
		knowingTextView.setTextColor(color);
		slashTextView.setTextColor(color);
		masterTextView.setTextColor(color);
		mnemonicTextView.setTextColor(color);
		notYetTextView.setTextColor(color);
	}
}
