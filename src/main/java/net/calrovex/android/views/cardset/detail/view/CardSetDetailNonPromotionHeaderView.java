package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.util.AttributeSet;

import net.calrovex.android.R;
import net.calrovex.android.logic.cardset.model.CardSetModel;

/**
 * Header of a promotional card set the member cannot open; the layout says that a promotional
 * code is needed.
 */
public class CardSetDetailNonPromotionHeaderView extends CardSetDetailHeaderView {

	public CardSetDetailNonPromotionHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.cardset_detail_non_promotion_header_view);
	}

	public void configureNonPromotionHeaderView(CardSetModel cardSetModel) {
		configureCommonHeader(cardSetModel);
	}
}
