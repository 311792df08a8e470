/*
 * Inflates the info layout once in the constructor and fills it from a CardSetModel in
 * configureInfoCell, taking the description, category and visibility texts from the model's view
 * helpers. The visibility row and the creation date row are hidden, not removed, so the same view
 * can be configured again for another set.
 */
package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZViewUtil;
import net.calrovex.android.logic.cardset.model.CardSetModel;

/**
 * Description, category, visibility and creation date of a card set.
 */
public class CardSetDetailInfoView extends LinearLayout {

	public CardSetDetailInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.cardset_detail_info_view, this);
	}

	/**
	 * showVisibility shows who may see the set; a signed-out viewer is not shown it.
	 */
	public void configureInfoCell(CardSetModel cardSetModel, boolean showVisibility) {
		Context context = getContext();
		((TextView) findViewById(R.id.descriptionTextView)).setText(cardSetModel.getCardSetDescriptionForView());
		((TextView) findViewById(R.id.categoryTextView)).setText(cardSetModel.getCardSetCategoryForView(context));

		TextView visibilityTextView = (TextView) findViewById(R.id.cardSetVisibilityTextView);
		visibilityTextView.setText(cardSetModel.getCardSetVisibilityForView(context));
		GZViewUtil.setVisibilityGone(visibilityTextView, !showVisibility);

		TextView createdDateTextView = (TextView) findViewById(R.id.createdDateTextView);
		// The date uses the device's date format for the context. A null insDatetime leaves the
		// old text in place, and the row is hidden below.
		if (cardSetModel.insDatetime != null) {
			createdDateTextView.setText(context.getString(R.string.card_set_detail_view_created_date,
					DateFormat.getDateFormat(context).format(cardSetModel.insDatetime)));
		}
		GZViewUtil.setVisibilityGone(createdDateTextView, cardSetModel.insDatetime == null);
	}
}
