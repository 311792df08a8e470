package net.calrovex.android.views.cardset.detail.adapter;

import net.calrovex.android.logic.quiz.model.RankingModel;

/**
 * Holds the tag type of the friend ranking rows.
 */
public class FriendRankingListAdapter {

	/**
	 * The ranking entry a row shows, kept as the row's tag.
	 */
	public static class FriendRankingStruct {
		public RankingModel member;
	}
}
