package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.util.AttributeSet;

import net.calrovex.android.R;
import net.calrovex.android.logic.cardset.model.CardSetModel;

/**
 * Header of a paid card set the member has not bought; the screen's purchase button shows the
 * price.
 */
public class CardSetDetailPurchaseHeaderView extends CardSetDetailHeaderView {

	/**
	 * State of the store query for the set's price.
	 */
	public enum QueryStatus {
		REQUESTING, FAILED, SUCCESS
	}

	public CardSetDetailPurchaseHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.cardset_detail_purchase_header_view);
	}

	public void configurePurchaseHeaderView(CardSetModel cardSetModel) {
		configureCommonHeader(cardSetModel);
	}
}
