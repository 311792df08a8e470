/*
 * Maps a classroom notification JSON object into a serializable model with its text and
 * timestamps. It also turns the contentWebBeans array into a list of content models. That list is
 * created before any parsing, so it is empty rather than null when the array is missing.
 */
package net.calrovex.android.logic.classroom.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassNotificationModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public Long classNotificationId;
	public Long classRoomId;
	public String notificationTitle; // タイトル
	public String notificationBody; // 本文
	public String insDatetime; // 登録日時
	public String showInsDatetime;
	public String classNotificationBody;
	// その他
	public ArrayList<ClassNotificationModel> notificationModels;
	public ClassNotificationModel notificationModel;
	public ArrayList<ClassContentsModel> classOfficialContents;
	/**
	 * Parsing sets this to each content in turn, so afterwards it holds the last entry of
	 * contentWebBeans. It stays null when the array is missing or empty.
	 */
	public ClassContentsModel contentModel;
	
	
	public static ClassNotificationModel initWithJSONObject(JSONObject jsonObject) {
		ClassNotificationModel classNotificationModel = new ClassNotificationModel();
		classNotificationModel.classOfficialContents = new ArrayList<ClassContentsModel>();
		
		classNotificationModel.classNotificationId = GZJSONObjectUtil.getLong(jsonObject, "classNotificationId");
		classNotificationModel.classRoomId = GZJSONObjectUtil.getLong(jsonObject, "classRoomId");
		classNotificationModel.notificationTitle = GZJSONObjectUtil.getString(jsonObject, "notificationTitle");
		classNotificationModel.notificationBody = GZJSONObjectUtil.getString(jsonObject, "notificationBody");
		classNotificationModel.insDatetime = GZJSONObjectUtil.getString(jsonObject, "insDatetime");
		classNotificationModel.showInsDatetime = GZJSONObjectUtil.getString(jsonObject, "showInsDatetime");
		classNotificationModel.classNotificationBody = GZJSONObjectUtil.getString(jsonObject, "classNotificationBody");
		
		JSONArray contentJSON = GZJSONObjectUtil.getJSONArray(jsonObject, "contentWebBeans");
		if(contentJSON != null){
			
			// Entries are added in array order: an array of three objects yields three models at
			// indexes 0 to 2 of classOfficialContents.
			for(int i=0; i<contentJSON.length(); i++ ){
				JSONObject obj = contentJSON.optJSONObject(i);
				
				classNotificationModel.contentModel = ClassContentsModel.initWithJSONObject(obj);
				
				if(classNotificationModel.contentModel != null){
					classNotificationModel.classOfficialContents.add(classNotificationModel.contentModel);
				}
			}
		}
		return classNotificationModel;
	}

	
}
