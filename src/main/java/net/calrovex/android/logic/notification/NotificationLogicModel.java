/*
 * Parses one page of notifications into NotificationModel objects. It reports them with the
 * current page number and a next-page flag. NotificationLogic.fetchNotification creates it,
 * registers the callback and starts the request. callbackForViewModel then fills the list from the
 * beans array and calls the callback, even when the response is empty.
 */
package net.calrovex.android.logic.notification;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.notification.model.NotificationModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

	/**
	 * Set by NotificationLogic before the request starts, and called without a null check.
	 */
	private NotificationLogicModelCallback mShowCallback = null;

	public void setShowCallback(NotificationLogicModelCallback showCallback) {
		mShowCallback = showCallback;
	}

	public NotificationLogicModel() {
		super();
	}

	@Override
	public void callbackForViewModel(GZJsonResultModel jsonResultModel) {
		//-配列の初期化
		ArrayList<NotificationModel> notificationModelList = new ArrayList<NotificationModel>();

		//-ページ、次のページ有無の初期化
		Integer currentPageNo = 0;
		// These defaults, page 0 and false, are sent when the result map or beans is missing.
		Boolean existsNextPage = false;

		//-パース
		JSONObject jsonMap = jsonResultModel.resultMap;
		if (jsonMap != null) {

			JSONArray bannerArray = GZJSONObjectUtil.getJSONArray(jsonMap, "beans");
			if (bannerArray != null) {
				for (int i = 0; i < bannerArray.length(); i++) {
					// A non-object element gives null through optJSONObject, which is passed to
					// NotificationModel.initWithJSONObject.
					NotificationModel notificationModel = NotificationModel.initWithJSONObject(bannerArray.optJSONObject(i));
					notificationModelList.add(notificationModel);
				}

				// ページ、次のページ有無を取得
				currentPageNo = GZJSONObjectUtil.getInt(jsonMap, "currentPageNo");
				// Read only when beans exists, so page fields without beans are ignored. The flag
				// string is converted by GZBooleanUtil.parseBoolean.
				existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonMap, "existsNextPage"));
			}
		}

		//-コールバック
		mShowCallback.showCallback(notificationModelList, currentPageNo, existsNextPage);
	}

	/**
	 * Empty, since notifications are not read from a local database.
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel jsonResultModel) {
	}

	public interface NotificationLogicModelCallback {
	    void showCallback(ArrayList<NotificationModel> notificationModelList, Integer currentPageNo, Boolean existsNextPage);
	}
}
