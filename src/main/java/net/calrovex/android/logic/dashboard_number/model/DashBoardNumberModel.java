/*
 * Serializable holder for four dashboard counts, filled from a JSON object by initWithJSONObject.
 */
package net.calrovex.android.logic.dashboard_number.model;

import java.io.Serializable;

import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONObject;

/**
 * ダッシュボードの各項目のカウントを保持する
 */
public class DashBoardNumberModel implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * The fields are primitive ints, so a new instance holds zero for every count until it is
	 * filled.
	 */
	public int mySetsNum;

	public int myGroupsNum;

	public int newProductsNum;

	public int myFriendsNum;

	/**
	 * JSONOBjectからDashBoardNumberModelを生成する
	 * @param jsonObject JSONObject
	 * @return　DashBoardNumberModel
	 */
	public static DashBoardNumberModel initWithJSONObject(JSONObject jsonObject) {
		DashBoardNumberModel dashBoardNumberModel = new DashBoardNumberModel();

		// Each value is read through GZJSONObjectUtil.getInt, and the four keys match the field
		// names one to one.
		dashBoardNumberModel.mySetsNum = GZJSONObjectUtil.getInt(jsonObject, "mySetsNum");
		dashBoardNumberModel.myGroupsNum = GZJSONObjectUtil.getInt(jsonObject, "myGroupsNum");
		dashBoardNumberModel.newProductsNum = GZJSONObjectUtil.getInt(jsonObject, "newProductsNum");
		dashBoardNumberModel.myFriendsNum = GZJSONObjectUtil.getInt(jsonObject, "myFriendsNum");

		return dashBoardNumberModel;
	}

}
