/*
 * Inflates the cardset_detail_learning_button_view layout into this LinearLayout and adds no
 * methods or listeners of its own.
 */
package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.calrovex.android.R;

public class CardSetLearningButtonView extends LinearLayout{

	public CardSetLearningButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.cardset_detail_learning_button_view, this);
		
	}
}
