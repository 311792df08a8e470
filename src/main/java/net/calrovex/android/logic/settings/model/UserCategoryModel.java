/*
 * Represents an interest category that can hold child categories, together with a UI selection
 * flag. initWithJSONObject reads one category and calls initWithJsonArray on its
 * "apiUserCategoryWebBeans" array. initWithJsonArray in turn calls initWithJSONObject for each
 * element, so the whole nested tree is built depth first.
 */
package net.calrovex.android.logic.settings.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ユーザーカテゴリ
 * 
 */
public class UserCategoryModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public Long itemCategoryId;
	public String itemCategoryName;
	/**
	 * These are the child categories. After initWithJSONObject this field is never null, because
	 * initWithJsonArray returns an empty list for a missing array.
	 */
	public ArrayList<UserCategoryModel> userCategories;
	
	/**
	 * This is local state only: it is never read from JSON and changes only through setSelected.
	 */
	private boolean selected = false;		// 初期値はfalse(非選択)

	/**
	 * JSONオブジェクトからインスタンス生成
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static UserCategoryModel initWithJSONObject(JSONObject jsonObject) {
		// A null object yields null instead of a model, so lists built by initWithJsonArray can
		// contain null entries.
		if (jsonObject == null) {
			return null;
		}
		UserCategoryModel userPropertyModel = new UserCategoryModel();
        userPropertyModel.itemCategoryId = GZJSONObjectUtil.getLong(jsonObject, "itemCategoryId");
		userPropertyModel.itemCategoryName = GZJSONObjectUtil.getString(jsonObject, "itemCategoryName");
		userPropertyModel.userCategories = UserCategoryModel.initWithJsonArray(GZJSONObjectUtil.getJSONArray(jsonObject, "apiUserCategoryWebBeans"));
		return userPropertyModel;
	}

	/**
	 * JSONArrayからリストへ
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<UserCategoryModel> initWithJsonArray(JSONArray jsonArray) {

		ArrayList<UserCategoryModel> userPropertys;
		// A null array produces an empty list rather than null, so callers such as AccountModel
		// can iterate the result without a null check.
		if (jsonArray == null) {
		    userPropertys = new ArrayList<UserCategoryModel>();
		} else {
		    userPropertys = new ArrayList<UserCategoryModel>(jsonArray.length());
	        for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and
                // initWithJSONObject then returns null. That null is still added, so list
                // positions stay equal to array positions.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                userPropertys.add(UserCategoryModel.initWithJSONObject(jsonObject));
            }
		}
		return userPropertys;
	}

	/**
	 * 要素が選択されているか確認
	 * 
	 * @return
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * 要素を選択状態に変更
	 * 
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
