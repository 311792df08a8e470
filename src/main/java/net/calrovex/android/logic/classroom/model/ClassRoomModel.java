/*
 * Maps a classroom JSON object into a serializable model with its title, description, icon,
 * status, counts and flags, and parses its classTestWebBeans array into test models. Parsing sets
 * every list field to an empty list but fills only classTestWebBeans, leaving the rest for other
 * code to populate. After parsing, joinClassRoom and declineClassRoom keep the joined flag and the
 * member count in step on the client.
 */
package net.calrovex.android.logic.classroom.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.friend.model.FriendPokeModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassRoomModel implements Serializable{

	private static final long serialVersionUID = 1L;
	public Long classRoomId;
	public String classTitle;
	public String classDescription;
	public String classIconImagePath;
	public String classStatusCd;
	public Integer classRoomMemberNum;
	public Integer classRoomContentsNum;
	public String classIconImageUrl;
	public String invitationUrl;
	// その他
	public Boolean ownerFlg;
	public Boolean officialFlg;
	public Boolean isJoined;
	
	/**
	 * Every list below is non-null after initWithJSONObject, even when the JSON has no matching
	 * data.
	 */
	public ArrayList<ContentModel> classContentModels;
	public ArrayList<ClassContentsModel> classContentsModels;
	public ArrayList<ClassMemberModel> classMemberModels;
	public ArrayList<ClassRankingModel> classRankingModels;
	public ArrayList<ClassNotificationModel> classOfficialNotificationModels;
	public ArrayList<ClassContentsModel> classOfficialContentsModels;
	public ArrayList<ClassTestModel> notFinishedClassTestModels;
	public ArrayList<ClassTestModel> finishedClassTestModels;
	public ArrayList<FriendPokeModel> friendPokeModels;
	public String appUrl;
	public Boolean adminFlg; 
	public String groupNickName;
	public Boolean isBusinessAccount;
	public ArrayList<ClassTestModel> classTestWebBeans;
	
	
	/**
	 * Reads the scalar fields first, then creates the lists, then fills classTestWebBeans, and
	 * last reads the URL and flag fields. The flags arrive as strings and go through
	 * GZBooleanUtil.parseBoolean.
	 */
	public static ClassRoomModel initWithJSONObject(JSONObject jsonObject) {
		ClassRoomModel classRoomModel = new ClassRoomModel();
		
		classRoomModel.classRoomId = GZJSONObjectUtil.getLong(jsonObject, "classRoomId");
		classRoomModel.classTitle = GZJSONObjectUtil.getString(jsonObject, "classTitle");
		classRoomModel.classDescription = GZJSONObjectUtil.getString(jsonObject, "classDescription");
		classRoomModel.classIconImagePath = GZJSONObjectUtil.getString(jsonObject, "classIconImagePath");
		classRoomModel.classStatusCd = GZJSONObjectUtil.getString(jsonObject, "classStatusCd");
		classRoomModel.classRoomMemberNum = GZJSONObjectUtil.getInt(jsonObject, "classRoomMemberNum");
		classRoomModel.classRoomContentsNum = GZJSONObjectUtil.getInt(jsonObject, "classRoomContentsNum");
		classRoomModel.classIconImageUrl = GZJSONObjectUtil.getString(jsonObject, "classIconImageUrl");
		
		classRoomModel.classContentsModels = new ArrayList<ClassContentsModel>();
		classRoomModel.classMemberModels = new ArrayList<ClassMemberModel>();
		classRoomModel.classRankingModels = new ArrayList<ClassRankingModel>();
		classRoomModel.classOfficialNotificationModels = new ArrayList<ClassNotificationModel>();
		classRoomModel.classOfficialContentsModels = new ArrayList<ClassContentsModel>();
		classRoomModel.classContentModels = new ArrayList<ContentModel>();
		classRoomModel.notFinishedClassTestModels = new ArrayList<ClassTestModel>();
		classRoomModel.finishedClassTestModels = new ArrayList<ClassTestModel>();
		classRoomModel.friendPokeModels = new ArrayList<FriendPokeModel>();
		// classTestWebBeans must be created before the loop below adds to it.
		classRoomModel.classTestWebBeans = new ArrayList<ClassTestModel>();
		
		 JSONArray classTestWebBeansJSON = GZJSONObjectUtil.getJSONArray(jsonObject, "classTestWebBeans");
		 if(classTestWebBeansJSON != null){
			// Each array element is parsed in order and added without a null check, so the list
			// holds one entry per array element.
			for(int i= 0; i<classTestWebBeansJSON.length(); i++){
				JSONObject obj = classTestWebBeansJSON.optJSONObject(i);
				ClassTestModel classTestModel = ClassTestModel.initWithJSONObject(obj);
				classRoomModel.classTestWebBeans.add(classTestModel);
			}
		 }
		
		classRoomModel.invitationUrl = GZJSONObjectUtil.getString(jsonObject, "invitationUrl");
		classRoomModel.ownerFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "ownerFlg"));
		classRoomModel.officialFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "officialFlg"));
		classRoomModel.isJoined = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "isJoined"));
		classRoomModel.appUrl = GZJSONObjectUtil.getString(jsonObject, "appUrl");
		classRoomModel.adminFlg = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "adminFlg"));
		classRoomModel.groupNickName = GZJSONObjectUtil.getString(jsonObject, "groupNickName");
		classRoomModel.isBusinessAccount = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "isBusinessAccount"));
		
		return classRoomModel;
	}
	
	/**
	 * isOwner, isOfficial and isJoined unbox their Boolean fields, so those fields must already
	 * hold non-null values, for example from initWithJSONObject.
	 */
	public boolean isOwner() {
		return ownerFlg;
	}
	
	public boolean isOfficial() {
		return officialFlg;
	}
	
	public boolean isJoined() {
		return isJoined;
	}
	
	/**
	 * Marks the room as joined and raises the member count by one, so a room with 12 members shows
	 * 13 afterwards. classRoomMemberNum must be non-null, because ++ unboxes it.
	 */
	public void joinClassRoom() {
		isJoined = true;
		classRoomMemberNum ++;
	}
	
	/**
	 * Reverses joinClassRoom by clearing the joined flag and lowering the count by one, so 13
	 * becomes 12. The count must be non-null here too.
	 */
	public void declineClassRoom() {
		isJoined = false;
		classRoomMemberNum --;
	}
	
}
