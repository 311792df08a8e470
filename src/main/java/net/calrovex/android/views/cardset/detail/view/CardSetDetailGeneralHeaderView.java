package net.calrovex.android.views.cardset.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZViewUtil;
import net.calrovex.android.logic.cardset.model.CardSetModel;

/**
 * Header of a card set the member may study: add to / remove from My Sets, the number of members
 * studying it, and the all-mastered mark.
 */
public class CardSetDetailGeneralHeaderView extends CardSetDetailHeaderView {

	public CardSetDetailGeneralHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.cardset_detail_general_header_view);
	}

	/**
	 * promotionLimited marks a set that is open only through a promotion.
	 */
	public void configureGeneralHeaderView(CardSetModel cardSetModel, boolean promotionLimited) {
		configureCommonHeader(cardSetModel);
		((Button) findViewById(R.id.addToMySetButton)).setText(cardSetModel.mySetsFolder
				? R.string.content_detail_view_del_from_my_sets : R.string.content_detail_view_add_to_my_sets);
		((Button) findViewById(R.id.studyCountButton)).setText(getResources().getString(
				R.string.card_set_detail_view_study_count, cardSetModel.studiedNum));
		GZViewUtil.setVisibilityGone(findViewById(R.id.promotionLimitedTextView), !promotionLimited);
		configureAllMasteredImageView(cardSetModel);
	}

	/**
	 * Shown when every card is mastered, by the member's progress once it is loaded.
	 */
	public void configureAllMasteredImageView(CardSetModel cardSetModel) {
		boolean allMastered = cardSetModel.progressModel != null
				? cardSetModel.progressModel.allMastered : cardSetModel.allMastered;
		GZViewUtil.setVisibilityGone(findViewById(R.id.allMasteredImageView), !allMastered);
	}

	public void setOnAddToMySetButtonClickListener(OnClickListener listener) {
		findViewById(R.id.addToMySetButton).setOnClickListener(listener);
	}

	public void setOnStudyCountButtonClickListener(OnClickListener listener) {
		findViewById(R.id.studyCountButton).setOnClickListener(listener);
	}
}
