/*
 * Handles the badge-list reply for ProfileBadgeLogic. The select request calls
 * callbackForViewModel, which turns the "badgeWebBeans" array into BadgeModel objects and hands
 * the list to the callback set with setShowCallback. The local database hook is intentionally
 * empty.
 */
package net.calrovex.android.logic.profile.model;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.badge.model.BadgeModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * プロフィールの勳章データの処理をする。CallBackで変数を渡す。
 *
 */
public class ProfileBadgeLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

	/** 表示用の渡す Callback */
	private ProfileBadgePageLogicModelCallback mShowCallback = null;
	
	/**
	 * ProfileBadgePageLogicModelCallbackを設定する。
	 * 
	 * @param callback ProfileBadgePageLogicModelCallback
	 */
	public void setShowCallback(ProfileBadgePageLogicModelCallback callback) {
		// This must run before the request completes, because callbackForViewModel uses the field
		// without a null check.
		mShowCallback = callback;
	}


	/**
	 * Activity側にあるコールバックメソッドを実行する。
	 * 
	 * @param resultModel JSONの中身
	 */
	@Override
	public void callbackForViewModel(GZJsonResultModel resultModel) {

		// The list is created up front, so the callback always receives a list. It is empty when
		// resultMap is null or "badgeWebBeans" is absent.
		ArrayList<BadgeModel> badgeList = new ArrayList<BadgeModel>();
		JSONObject jsonObject = resultModel.resultMap;

		if (jsonObject != null) {
			JSONArray badgeWebBeanS = GZJSONObjectUtil.getJSONArray(jsonObject, "badgeWebBeans");
			if (badgeWebBeanS != null) {
				for (int i = 0; i < badgeWebBeanS.length(); i++) {
					JSONObject aObject = badgeWebBeanS.optJSONObject(i);
					// Each element becomes one BadgeModel, in array order.
					BadgeModel aBadgeModel = BadgeModel.initWithJSONObject(aObject);
					badgeList.add(aBadgeModel);
				}
			}
		}

		// This is a null dereference if setShowCallback was never called.
		mShowCallback.showCallback(badgeList);
	}

	/**
	 * SQLiteDBはいらないので。
	 * 
	 * @param resultModel JSONの中身
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel resultModel) {

	}

	/**
	 * ProfileBadgePageLogicModelCallbackインターフェイス。
	 * 
	 */
	public interface ProfileBadgePageLogicModelCallback {
		/**
		 * The list passed here is never null but may be empty.
		 */
		void showCallback(ArrayList<BadgeModel> badgeModels);
	}
}
