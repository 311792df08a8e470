/*
 * Maps a test participant's JSON into a serializable model with identity, display and score
 * fields. It also converts a JSON array of such objects into a list of models in the same order.
 */
package net.calrovex.android.logic.classroom.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassTestEntryMemberModel implements Serializable{

	private static final long serialVersionUID = 1L;
	public Long classTestEntryMemberId;
	public Long classTestId;
	public Long memberId;
	public String firstName;
	public String lastName;
	public String iconImagePath;
	public String nickName;
	public String memberStatusCd;
	public String iconUrl;
	public Integer cardSetNum;
	public Integer studiedNum;
	public Integer ranking;
	public Integer points;
	public Integer correctNum;
	public Integer quizNum;
	public Integer learningSeconds;
	
	/**
	 * Each field is read from the key of the same name. Ids come through GZJSONObjectUtil.getLong,
	 * while counts, ranking, points and learning time come through getInt into Integer fields.
	 */
	public static ClassTestEntryMemberModel initWithJSONObject(JSONObject jsonObject) {
		ClassTestEntryMemberModel model = new ClassTestEntryMemberModel();
		
		model.classTestEntryMemberId = GZJSONObjectUtil.getLong(jsonObject, "classTestEntryMemberId");
		model.classTestId = GZJSONObjectUtil.getLong(jsonObject, "classTestId");
		model.memberId = GZJSONObjectUtil.getLong(jsonObject, "memberId");
		model.firstName = GZJSONObjectUtil.getString(jsonObject, "firstName");
		model.lastName = GZJSONObjectUtil.getString(jsonObject, "lastName");
		model.iconImagePath = GZJSONObjectUtil.getString(jsonObject, "iconImagePath");
		model.nickName = GZJSONObjectUtil.getString(jsonObject, "nickName");
		model.memberStatusCd = GZJSONObjectUtil.getString(jsonObject, "memberStatusCd");
		model.iconUrl = GZJSONObjectUtil.getString(jsonObject, "iconUrl");
		model.cardSetNum = GZJSONObjectUtil.getInt(jsonObject, "cardSetNum");
		model.studiedNum = GZJSONObjectUtil.getInt(jsonObject, "studiedNum");
		model.ranking = GZJSONObjectUtil.getInt(jsonObject, "ranking");
		model.points = GZJSONObjectUtil.getInt(jsonObject, "points");
		model.correctNum = GZJSONObjectUtil.getInt(jsonObject, "correctNum");
		model.quizNum = GZJSONObjectUtil.getInt(jsonObject, "quizNum");
		model.learningSeconds = GZJSONObjectUtil.getInt(jsonObject, "learningSeconds");
		
		return model;
	}
	
	/**
	 * A null array yields an empty list rather than null, so callers can iterate the result
	 * directly. An array of five objects yields five models in array order.
	 */
	public static ArrayList<ClassTestEntryMemberModel> listWithJSONArray(JSONArray jsonArray) {
		ArrayList<ClassTestEntryMemberModel> models = new ArrayList<ClassTestEntryMemberModel>();
		
		if (jsonArray != null) {
			for (int i=0; i<jsonArray.length(); i++) {
				// optJSONObject returns null for an element that is not a JSON object, and that
				// null is passed straight to initWithJSONObject.
				ClassTestEntryMemberModel model = ClassTestEntryMemberModel.initWithJSONObject(jsonArray.optJSONObject(i));
				models.add(model);
			}
		}
		
		return models;
	}
}
