/*
 * Base class for the card set detail headers. Each subclass passes its layout to the constructor,
 * which inflates it into this vertical LinearLayout. The subclass then calls configureCommonHeader
 * from its own configure method to fill the shared fields from a CardSetModel. Every view id
 * looked up here must exist in each subclass layout.
 */
package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.views.base.GZSmartImageView;

/**
 * The part every card set detail header shows: thumbnail, name, card count and the author button.
 * Each header's layout includes layout/cardset_detail_header_common.
 */
public abstract class CardSetDetailHeaderView extends LinearLayout {

	protected CardSetDetailHeaderView(Context context, AttributeSet attrs, int layoutResId) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflating with this view as the root attaches the layout's views directly, so the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(layoutResId, this);
	}

	public void setOnAuthorButtonClickListener(OnClickListener listener) {
		findViewById(R.id.authorButton).setOnClickListener(listener);
	}

	protected void configureCommonHeader(CardSetModel cardSetModel) {
		GZSmartImageView thumbnailImageView = (GZSmartImageView) findViewById(R.id.thumbnailImageView);
		thumbnailImageView.setImageUrl(GZUrlUtil.convertImageUrl(cardSetModel.thumbnailImageUrl,
				thumbnailImageView.getLayoutParams()));
		((TextView) findViewById(R.id.cardSetNameTextView)).setText(cardSetModel.cardSetName);
		((TextView) findViewById(R.id.cardCountTextView)).setText(getResources().getString(
				R.string.card_set_detail_view_card_count, cardSetModel.cardNum));

		GZSmartImageView authorIconImageView = (GZSmartImageView) findViewById(R.id.authorIconImageView);
		// Only the author icon is clipped to a circle; the thumbnail keeps its own shape.
		authorIconImageView.setDrawCircle(true);
		authorIconImageView.setImageUrl(GZUrlUtil.convertImageUrl(cardSetModel.iconImagePath,
				authorIconImageView.getLayoutParams()));
		((TextView) findViewById(R.id.authorNameTextView)).setText(cardSetModel.nickName);
	}
}
