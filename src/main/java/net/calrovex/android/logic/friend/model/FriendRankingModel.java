/*
 * Holds one member's entry in a friend ranking. The JSON constructor fills only the id, nickname,
 * status code, icon URL, ranking, mastered count and the myself flag. The profile, friend-status
 * and count fields are left at their defaults for other code to set. toList builds one model per
 * array element, and toMemberModel copies the basic identity fields into a MemberModel.
 */
package net.calrovex.android.logic.friend.model;

import java.util.ArrayList;
import java.util.Date;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.member.model.MemberModel;
import net.calrovex.android.logic.member.model.OfficialPartnerProfileModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * フレンドランキングモデル
 */
public class FriendRankingModel {

	public Long memberId; // メンバーID
	public String nickName; // ニックネーム
	public String memberStatusCd; // メンバー状態コード
	public String iconUrl; // アイコンURL

	/**
	 * Starts as false; the JSON constructor then replaces it with the parsed "myself" value.
	 */
	public Boolean myself = false; // 自分

	public Integer ranking; // ランキング
	public Integer masterNum; // 習得数(ランキング)

	public Date insDatetime; // 登録日時
	public Date updDatetime; // 更新日時

	/**
	 * This field and the rest below are not read by the JSON constructor, so they stay false or
	 * null unless assigned directly.
	 */
	public boolean friendAlready; // フレンドとして登録されている
	public boolean isFriendFriend; // フレンドのフレンドである
	public String learningGoal; // 学習目的
	public FriendStatusTypeCd friendStatusTypeCd; // フレンドステータス
	public String firstName; // 名
	public String lastName; // 姓
	public String introduction; // 自己紹介
	public String genderCd; // 性別コード
	public boolean officialPartnerFlg; // 公式パートナーフラグ
	public OfficialPartnerProfileModel officialPartnerProfileModel; // 公式パートナープロフィール

	public Integer cardSetNum; // 保有セット数
	public Integer badgeNum; // バッジ数
	public Integer studiedNum; // 学習数
	public Integer likedNum; // いいね
	public Integer masteredNum; // 習得数
	public Integer friendNum; // フレンド数
	public ArrayList<CardSetModel> createdSets; // 作成したセット
	public ArrayList<CardSetModel> studiedSets; // 学習したセット

	public FriendRankingModel() {
	}

	/**
	 * Reads only the ranking-list keys; it does not touch the profile or statistics fields
	 * declared above.
	 */
	public FriendRankingModel(JSONObject json) {
		this.memberId = GZJSONObjectUtil.getLong(json, "memberId");
		this.nickName = GZJSONObjectUtil.getString(json, "nickName");
		this.memberStatusCd = GZJSONObjectUtil.getString(json,
				"memberStatusCd");
		this.iconUrl = GZJSONObjectUtil.getString(json, "iconUrl");
		this.ranking = GZJSONObjectUtil.getInt(json, "ranking");
		this.masterNum = GZJSONObjectUtil.getInt(json, "masterNum");
		// Reads "myself" as a string and converts it with GZBooleanUtil.parseBoolean, rather than
		// reading it as a JSON boolean.
		this.myself = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(json,
				"myself"));

	}

	/**
	 * リスト取得
	 */
	public static ArrayList<FriendRankingModel> toList(JSONArray jsonArray) {
		ArrayList<FriendRankingModel> list = new ArrayList<FriendRankingModel>(
				jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			// Any element that is not a JSON object reaches the constructor as null, because
			// optJSONObject returns null for it.
			list.add(new FriendRankingModel(jsonArray.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * Copies only memberId, nickName and iconUrl. Every other MemberModel field keeps the value
	 * the no-argument constructor gives it.
	 */
	public MemberModel toMemberModel() {
		MemberModel memberModel = new MemberModel();
		memberModel.memberId = this.memberId;
		memberModel.nickName = this.nickName;
		memberModel.iconUrl = this.iconUrl;
		return memberModel;
	}

	/**
	 * フレンドステータス種別コード
	 */
	public enum FriendStatusTypeCd {

		FRD,
		SFR,
		RFR

	}
}
