/*
 * The three views the card set detail screen can show.
 */
package net.calrovex.android.views.cardset.detail;

public enum CardSetDetailViewType {
	CARDSET_DETAIL_VIEW_TYPE_THIS,
	CARDSET_DETAIL_VIEW_TYPE_RANKINGS,
	/** その教材に関連するコンテンツ */
	CARDSET_DETAIL_VIEW_TYPE_RELATED
}
