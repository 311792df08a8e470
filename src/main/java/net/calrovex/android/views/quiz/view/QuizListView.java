/*
 * A list cell for one quiz option. It inflates quiz_list_cell into itself, and configureCell binds
 * a QuizListAdapter item to it, showing the option's back-side image and text, a background color
 * and an optional accessory icon.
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
import net.calrovex.android.views.quiz.adapter.QuizListAdapter;

public class QuizListView extends LinearLayout {

	@SuppressLint("InflateParams") 
	public QuizListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.quiz_list_cell, this);
	}
	
	/**
	 * Each part is reset when its value is absent: the image and accessory are hidden with their
	 * drawables cleared, the text is emptied and the background turns white. This way a cell
	 * configured again keeps nothing from an earlier item. Both item and its quizOptionModel must
	 * be non-null.
	 */
	public void configureCell(final QuizListAdapter.ListItem item) {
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
		// BACKGROUND_COLOR_NOT_SET is the adapter's marker for no color; any other value is used
		// directly as the color.
		if (item.backgroundColor != QuizListAdapter.BACKGROUND_COLOR_NOT_SET) {
			llListCell.setBackgroundColor(item.backgroundColor);
		} else {
			llListCell.setBackgroundColor(getContext().getResources().getColor(R.color.white));
		}
		
		ImageView accessoryView = (ImageView) findViewById(R.id.accessoryView);
		// The accessory icon appears only when the item names a resource other than the not-set
		// marker.
		if (item.accessoryViewResourceId != QuizListAdapter.ACCESSORY_VIEW_RESOURCE_ID_NOT_SET) {
			accessoryView.setVisibility(View.VISIBLE);
			accessoryView.setImageResource(item.accessoryViewResourceId);
		} else {
			accessoryView.setVisibility(View.GONE);
			accessoryView.setImageDrawable(null);
		}
	}
}
