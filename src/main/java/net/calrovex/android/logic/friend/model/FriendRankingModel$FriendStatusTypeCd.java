package net.calrovex.android.logic.friend.model;

/**
 * フレンドステータス種別コード
 */
public enum FriendRankingModel$FriendStatusTypeCd {

	/**
	 * The JSON constructor of FriendRankingModel never assigns one of these values.
	 */
	FRD,
	SFR,
	RFR

}
