/*
 * Holds one user property (an ID, a display name and a display order) read from JSON.
 * initWithJSONObject builds a single model, and initWithJsonArray maps each array element through
 * it. AccountModel uses only the single-object form.
 */
package net.calrovex.android.logic.settings.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ユーザープロパティ
 * 
 */
public class UserPropertyModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public Long userPropertyId;
	public String userPropertyShowName;
	public Integer displayOrderNo;

	/**
	 * JSONオブジェクトからインスタンス生成
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static UserPropertyModel initWithJSONObject(JSONObject jsonObject) {
		// Null input returns null, which is how AccountModel.userProperty ends up null when the
		// response has no property object.
		if (jsonObject == null) {
			return null;
		}
		UserPropertyModel userPropertyModel = new UserPropertyModel();
		userPropertyModel.userPropertyId = GZJSONObjectUtil.getLong(jsonObject, "userPropertyId");
		userPropertyModel.userPropertyShowName = GZJSONObjectUtil.getString(jsonObject, "userPropertyShowName");
		userPropertyModel.displayOrderNo = GZJSONObjectUtil.getInt(jsonObject, "displayOrderNo");
		return userPropertyModel;
	}

	/**
	 * JSONArrayからリストへ
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<UserPropertyModel> initWithJsonArray(JSONArray jsonArray) {

		ArrayList<UserPropertyModel> userPropertys;
		// A missing array gives an empty list. An element that is not an object becomes a null
		// entry, because optJSONObject yields null and initWithJSONObject passes it through.
		if (jsonArray == null) {
		    userPropertys = new ArrayList<UserPropertyModel>();
		} else {
		    userPropertys = new ArrayList<UserPropertyModel>(jsonArray.length());
	        for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                userPropertys.add(UserPropertyModel.initWithJSONObject(jsonObject));
            }
		}
		return userPropertys;
	}

}
