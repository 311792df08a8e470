/*
 * Maps one row of a classroom ranking JSON into a serializable model with the member's ids,
 * display fields, rank and mastered count.
 */
package net.calrovex.android.logic.classroom.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

public class ClassRankingModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public Long classMemberId; // 教室参加メンバーID
	public boolean ownerFlg; // オーナーフラグ
	public Long classRoomId; // 教室ID
	public Long memberId; // 教室参加メンバーのメンバーID
	public String nickName; // 教室参加メンバーの表示名
	public String memberStatusCd; // 教室参加メンバーのアカウント状態
	public String iconImagePath; // 教室参加メンバーの画像パス
	public String iconUrl; // 教室参加メンバーの画像
	public boolean myself; // ログイン中メンバーと一致するメンバーフラグ
	public Long ranking; // 教室参加メンバーのランキング
	public Long masterNum; // 教室参加メンバーが学習した問題数
	
	/**
	 * Reads every field from the key of the same name and parses no nested objects.
	 */
	public static ClassRankingModel initWithJSONObject(JSONObject jsonObject) {
		ClassRankingModel model = new ClassRankingModel();
		
		model.classMemberId = GZJSONObjectUtil.getLong(jsonObject, "classMemberId");
		// ownerFlg and myself are primitive booleans filled from string values through
		// GZBooleanUtil.parseBoolean. The id, ranking and count fields are Long objects from
		// GZJSONObjectUtil.getLong.
		model.ownerFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "ownerFlg"));
		model.classRoomId = GZJSONObjectUtil.getLong(jsonObject, "classRoomId");
		model.memberId = GZJSONObjectUtil.getLong(jsonObject, "memberId");
		model.nickName = GZJSONObjectUtil.getString(jsonObject, "nickName");
		model.memberStatusCd = GZJSONObjectUtil.getString(jsonObject, "memberStatusCd");
		model.iconImagePath = GZJSONObjectUtil.getString(jsonObject, "iconImagePath");
		model.iconUrl = GZJSONObjectUtil.getString(jsonObject, "iconUrl");
		model.ranking = GZJSONObjectUtil.getLong(jsonObject, "ranking");
		model.masterNum = GZJSONObjectUtil.getLong(jsonObject, "masterNum");
		model.myself = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "myself"));
		
		return model;
	}
	
	


}
