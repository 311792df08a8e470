/*
 * Maps one classroom member JSON object into a serializable model holding the membership ids, the
 * status, the owner flag and, when present, the nested member model.
 */
package net.calrovex.android.logic.classroom.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.member.model.MemberModel;

import org.json.JSONObject;

public class ClassMemberModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public Long classMemberId;
	public Long classRoomId;
	public Long memberId;
	public String  classMemberStatusCd;
	public Boolean ownerFlg;
	public MemberModel memberModel;
	
	public static ClassMemberModel initWithJSONObject(JSONObject jsonObject) {
		ClassMemberModel model = new ClassMemberModel();
		model.classMemberId = GZJSONObjectUtil.getLong(jsonObject, "classMemberId");
		model.classRoomId = GZJSONObjectUtil.getLong(jsonObject, "classRoomId");
		model.memberId = GZJSONObjectUtil.getLong(jsonObject, "memberId");
		model.classMemberStatusCd = GZJSONObjectUtil.getString(jsonObject, "classMemberStatusCd");
		// ownerFlg arrives as a string and is turned into a Boolean by GZBooleanUtil.parseBoolean.
		model.ownerFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "ownerFlg"));
		
		JSONObject memberJSON = GZJSONObjectUtil.getJSONObject(jsonObject, "memberWebBean");
		// memberModel stays null when the memberWebBean object is missing, so callers must check
		// it.
		if (memberJSON != null) {
			model.memberModel = MemberModel.initWithWebBean(memberJSON);
		}
		
		return model;
	}
}
