/*
 * Renders one editable card row, inflated from a layout into this LinearLayout: a row number,
 * front and back text fields, front and back images, and a delete area. The constructor attaches
 * one text watcher to each field, and each watcher passes every text change, along with the field
 * itself, to the callback set through setCallback. configureCell stores the row position as the
 * tag of each interactive child, so shared click, focus and change listeners can tell which row
 * fired, and then fills the text and images from the model. The owner installs listeners through
 * the setter methods, which look the children up by id on each call.
 */
package net.calrovex.android.views.edit_cardset.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.GZLog;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class EditCardListView extends LinearLayout {
	public interface EditCardListViewCallback {
		void frontEditTextChanged(View view, String text);
		
		void backEditTextChanged(View view, String text);
	}

	/**
	 * Stays null until setCallback is called; both watchers check it and drop changes while it is
	 * null.
	 */
	EditCardListViewCallback callback = null;
	
	public void setCallback(EditCardListViewCallback callback) {
		this.callback = callback;
	}
	
	public EditCardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflating with this view as root attaches the layout's children directly to it, so every
		// later findViewById searches them.
		layoutInflater.inflate(R.layout.cell_create_cardset, this);
		
		EditText frontTextEditText = (EditText)findViewById(R.id.edit_front);
		EditText backTextEditText = (EditText)findViewById(R.id.edit_back);
		// The watchers are added once here rather than in configureCell, so a row reconfigured for
		// another position still has one watcher per field.
		frontTextEditText.addTextChangedListener(new FrontEditTextTextWatcher(this));
		backTextEditText.addTextChangedListener(new BackEditTextTextWatcher(this));
	}
	
	public void configureCell(int position, CardModel model) {
		TextView textRowTextView = (TextView)findViewById(R.id.text_row);
		EditText frontTextEditText = (EditText)findViewById(R.id.edit_front);
		EditText backTextEditText = (EditText)findViewById(R.id.edit_back);
		LinearLayout deleteLayout = (LinearLayout)findViewById(R.id.layout_delete);
		GZSmartImageView frontImageView = (GZSmartImageView)findViewById(R.id.image_front);
		GZSmartImageView backImageView = (GZSmartImageView)findViewById(R.id.image_back);
		
		// Each tag holds the adapter position, so a listener that receives one of these views can
		// read getTag to find which card it belongs to.
		frontTextEditText.setTag(position);
		backTextEditText.setTag(position);
		deleteLayout.setTag(position);
		frontImageView.setTag(position);
		backImageView.setTag(position);
		
		// Positions start at zero but the label starts at one, so position 0 shows "1".
		textRowTextView.setText(String.valueOf(position + 1));
		
		// setText inside these updates fires the text watchers, so the callback also receives the
		// model's text while the row is being configured.
		updateFrontCardText(model);
		updateBackCardText(model);
		updateCardImage(model);
	}
	
	public void updateFrontCardText(final CardModel model) {
		if (model != null) {
			EditText frontTextEditText = (EditText)findViewById(R.id.edit_front);
			
			frontTextEditText.setText(model.cardTextFront);
			// setText puts the cursor at the start, so for a focused field holding "abc" the
			// cursor is moved to 3 and typing continues at the end. The step is skipped for empty
			// text, which also avoids taking the length of null.
			if (frontTextEditText.isFocused() && !TextUtils.isEmpty(model.cardTextFront)) {
				frontTextEditText.setSelection(model.cardTextFront.length());
			}
		}
	}
	
	public void updateBackCardText(final CardModel model) {
		if (model != null) {
			EditText backTextEditText = (EditText)findViewById(R.id.edit_back);
			
			backTextEditText.setText(model.cardTextBack);
			if (backTextEditText.isFocused() && !TextUtils.isEmpty(model.cardTextBack)) {
				backTextEditText.setSelection(model.cardTextBack.length());
			}
		}
	}
	
	public void updateCardImage(final CardModel model) {
		if (model != null) {
			GZSmartImageView frontImageView = (GZSmartImageView)findViewById(R.id.image_front);
			// With a URL, the image is stretched to fill the view and loaded from that URL, with
			// the dummy drawable as placeholder; without one, the dummy is shown centered at its
			// own size.
			if (!TextUtils.isEmpty(model.cardImageUrlFront)) {
				frontImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				frontImageView.setImageUrl(model.cardImageUrlFront, R.drawable.dummy_image);
			} else {
				frontImageView.setScaleType(ImageView.ScaleType.CENTER);
				frontImageView.setImageResource(R.drawable.dummy_image);
			}
			
			GZSmartImageView backImageView = (GZSmartImageView)findViewById(R.id.image_back);
			if (!TextUtils.isEmpty(model.cardImageUrlBack)) {
				backImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				backImageView.setImageUrl(model.cardImageUrlBack, R.drawable.dummy_image);
			} else {
				backImageView.setScaleType(ImageView.ScaleType.CENTER);
				backImageView.setImageResource(R.drawable.dummy_image);
			}
		}
	}
	
	public void setDeleteButtonOnClickListener(OnClickListener onClickListener) {
		LinearLayout deleteLayout = (LinearLayout)findViewById(R.id.layout_delete);
		
		deleteLayout.setOnClickListener(onClickListener);
	}
	
	public void setFrontPhotoImageOnClickListener(OnClickListener onClickListener) {
		GZSmartImageView frontImageView = (GZSmartImageView)findViewById(R.id.image_front);
		
		frontImageView.setOnClickListener(onClickListener);
	}
	
	public void setBackPhotoImageOnClickListener(OnClickListener onClickListener) {
		GZSmartImageView backImageView = (GZSmartImageView)findViewById(R.id.image_back);
		
		backImageView.setOnClickListener(onClickListener);
	}
	
	public void setFrontEditTextFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
		EditText frontTextEditText = (EditText)findViewById(R.id.edit_front);
		
		frontTextEditText.setOnFocusChangeListener(onFocusChangeListener);
	}

	static class FrontEditTextTextWatcher implements TextWatcher {
		private EditCardListView view;
		
		FrontEditTextTextWatcher(EditCardListView view) {
			this.view = view; 
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			GZLog.d("FrontEditTextTextWatcher" + s);
			if (view.callback != null) {
				// The field is looked up through the parent, so the callback gets the view whose
				// tag holds the row position set by configureCell.
				EditText frontTextEditText = (EditText)view.findViewById(R.id.edit_front);
				view.callback.frontEditTextChanged(frontTextEditText, s.toString());
			}
		}
	}
	
	static class BackEditTextTextWatcher implements TextWatcher {
		private EditCardListView view;
		
		BackEditTextTextWatcher(EditCardListView view) {
			this.view = view; 
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			GZLog.d("BackEditTextTextWatcher" + s);
			if (view.callback != null) {
				EditText backTextEditText = (EditText)view.findViewById(R.id.edit_back);
				view.callback.backEditTextChanged(backTextEditText, s.toString());
			}
		}
	}
}
