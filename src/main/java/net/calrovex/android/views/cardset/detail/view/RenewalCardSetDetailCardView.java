/*
 * Renders one card row of a card set: front and back image and text, plus knowing and mastered
 * badges. configureCell sets the visibility of every optional part on each path, so a reused row
 * keeps no leftovers from the card it showed before.
 */
package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.cardset.model.CardModel;
import net.calrovex.android.views.base.GZSmartImageView;

public class RenewalCardSetDetailCardView extends LinearLayout {

	public RenewalCardSetDetailCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.cardset_detail_card_row, this);
	}

	/**
	 * When showLearningState is false, both badges are hidden regardless of the card's state.
	 */
	public void configureCell(CardModel cardListModel, boolean showLearningState) {
		
		GZSmartImageView image_front = (GZSmartImageView) findViewById(R.id.card_front_imageView);
		// A null or empty URL hides the image instead of loading a placeholder; the text is set
		// either way.
		if (!TextUtils.isEmpty(cardListModel.cardImageUrlFront)) {
			String front_imageUrl = GZUrlUtil.convertImageUrl(cardListModel.cardImageUrlFront, image_front.getLayoutParams());
			image_front.setImageUrl(front_imageUrl);
			image_front.setVisibility(View.VISIBLE);
		}
		else {
			image_front.setVisibility(View.GONE);
		}
		
		TextView text_front = (TextView) findViewById(R.id.card_front_textView);
		text_front.setText(cardListModel.cardTextFront);
		
		GZSmartImageView image_back = (GZSmartImageView) findViewById(R.id.card_back_imageView);
		if (!TextUtils.isEmpty(cardListModel.cardImageUrlBack)) {
			String back_imageUrl = GZUrlUtil.convertImageUrl(cardListModel.cardImageUrlBack, image_back.getLayoutParams());
			image_back.setImageUrl(back_imageUrl);
			image_back.setVisibility(View.VISIBLE);
		}
		else {
			image_back.setVisibility(View.GONE);
		}
		
		TextView text_back = (TextView) findViewById(R.id.card_back_textView);
		text_back.setText(cardListModel.cardTextBack);
		
		ImageView sorry_imageView = (ImageView) findViewById(R.id.sorry_imageView);
		// Badges appear only when learning state is requested and the card is learning content;
		// knowing then picks the on or off drawable. For example, showLearningState true,
		// notLearningContents false and knowing false shows i_know_off.
		if (!showLearningState || cardListModel.notLearningContents) {
			sorry_imageView.setVisibility(View.GONE);
		}
		else {
			sorry_imageView.setVisibility(View.VISIBLE);
			if (cardListModel.knowing) {
				sorry_imageView.setImageResource(R.drawable.i_know_on);
			}
			else {
				sorry_imageView.setImageResource(R.drawable.i_know_off);
			}
		}
		
		ImageView perfect_imageView = (ImageView) findViewById(R.id.perfect_imageView);
		// Uses the same gate as the knowing badge, with mastered choosing the drawable.
		if (!showLearningState || cardListModel.notLearningContents) {
			perfect_imageView.setVisibility(View.GONE);
		}
		else {
			perfect_imageView.setVisibility(View.VISIBLE);
			if (cardListModel.mastered) {
				perfect_imageView.setImageResource(R.drawable.i_mastered_on);
			}
			else {
				perfect_imageView.setImageResource(R.drawable.i_mastered_off);
			}
		}
		
	}
}
