/*
 * A cell for one quiz option in the long-list layout. It inflates quiz_long_list_cell into itself,
 * and configureCell binds a QuizLongListAdapter item: the option's back-side image and text, a
 * background color and an optional accessory icon.
 */
package net.calrovex.android.views.quiz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.logic.quiz.model.QuizOptionModel;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.quiz.adapter.QuizLongListAdapter;

public class QuizLongListView extends LinearLayout {

	@SuppressLint("InflateParams") 
	public QuizLongListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.quiz_long_list_cell, this);
	}
	
	/**
	 * Every part is reset when missing: the image and accessory are hidden and their drawables
	 * cleared, the text set to empty and the background to white. Reconfiguring the same cell
	 * therefore shows nothing left from an earlier item. Both item and quizOptionModel must be
	 * non-null.
	 */
	public void configureCell(final QuizLongListAdapter.ListItem item) {
		QuizOptionModel quizOptionModel = item.quizOptionModel;
		GZSmartImageView imageView = (GZSmartImageView) findViewById(R.id.imageView);
		if (!TextUtils.isEmpty(quizOptionModel.optionImageUrlBack)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageUrl(quizOptionModel.optionImageUrlBack);
		} else {
			imageView.setVisibility(View.GONE);
			imageView.setImageDrawable(null);
		}
		
		TextView textView = (TextView) findViewById(R.id.textView);
		if (!TextUtils.isEmpty(quizOptionModel.optionTextBack)) {
			textView.setText(quizOptionModel.optionTextBack);
		} else {
			textView.setText("");
		}
		
		LinearLayout llListCell = (LinearLayout) findViewById(R.id.ll_list_cell);
		// BACKGROUND_COLOR_NOT_SET is this adapter's marker for no color; any other value becomes
		// the background.
		if (item.backgroundColor != QuizLongListAdapter.BACKGROUND_COLOR_NOT_SET) {
			llListCell.setBackgroundColor(item.backgroundColor);
		} else {
			llListCell.setBackgroundColor(getContext().getResources().getColor(R.color.white));
		}
		
		ImageView accessoryView = (ImageView) findViewById(R.id.accessoryView);
		// The icon is shown only when the item's resource id differs from the not-set marker.
		if (item.accessoryViewResourceId != QuizLongListAdapter.ACCESSORY_VIEW_RESOURCE_ID_NOT_SET) {
			accessoryView.setVisibility(View.VISIBLE);
			accessoryView.setImageResource(item.accessoryViewResourceId);
		} else {
			accessoryView.setVisibility(View.GONE);
			accessoryView.setImageDrawable(null);
		}
	}
}
