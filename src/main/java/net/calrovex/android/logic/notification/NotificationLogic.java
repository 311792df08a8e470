/*
 * Starts notification API requests. Each one builds a model, attaches a GZApiRequestModel tied to
 * the given fragment and passes the model to the shared GZDataAccessManager. fetchNotification and
 * refreshNotificationNum send GET requests through the select path and report results to the given
 * callbacks via NotificationLogicModel and NotificationNumLogicModel. confirmNotification sends a
 * POST through the register-or-update path and attaches no callback.
 */
package net.calrovex.android.logic.notification;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;

public class NotificationLogic {

	/**
	 * Requests one page of notifications. The callback is attached before the manager starts the
	 * request, so the parsed list, page and next-page flag have a target.
	 */
	public void fetchNotification(Fragment fragment, Integer page, final NotificationLogicModel.NotificationLogicModelCallback callback) {
		//-インスタンスの作成
		final NotificationLogicModel notificationLogicModel = new NotificationLogicModel();

		//-コールバックの設定
		notificationLogicModel.setShowCallback(callback);

		//-APIの準備とアセット
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		apiRequestModel.accessPath = "notification/";

		Map<String, String> params  = new HashMap<String, String>() ;
		// page is unboxed here, so it must not be null. A value of 0 or less sends no p parameter,
		// while page 2 sends p=2.
		if (page > 0) {
			params.put("p", String.valueOf(page));
		}

		// Assigned even when empty, which is the case for the first request with page 0.
		apiRequestModel.params = params;

		//-APIRequestModelの設定
		notificationLogicModel.apiRequestModel = apiRequestModel;

		//-通信開始
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(notificationLogicModel);
	}

	/**
	 * Requests the notification count and push quiz state with no parameters.
	 * NotificationNumLogicModel sets silentGeneralErrors itself in its constructor.
	 */
	public void refreshNotificationNum(Fragment fragment, final NotificationNumLogicModel.NotificationNumLogicModelCallback callback) {
		//-インスタンスの作成
		final NotificationNumLogicModel notificationNumLogicModel = new NotificationNumLogicModel();

		//-コールバックの設定
		notificationNumLogicModel.setShowCallback(callback);

		//-APIの準備とアセット
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		apiRequestModel.accessPath = "notification/num/";

		//-APIRequestModelの設定
		notificationNumLogicModel.apiRequestModel = apiRequestModel;

		//-通信開始
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(notificationNumLogicModel);
	}

	/**
	 * Marks one notification as confirmed. A plain
	 * GZRegisterOrUpdateModelWithNetworkApiAsyncAccess is used with silentGeneralErrors set true
	 * and no callback, so the caller receives no result.
	 */
	public void confirmNotification(Fragment fragment, Long memberNotificationId) {
		//-インスタンスの作成
		final GZRegisterOrUpdateModelWithNetworkApiAsyncAccess notificationConfirmLogicModel = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();

		//-設定
		notificationConfirmLogicModel.silentGeneralErrors = true;

		//-API の準備とアセット
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequestModel.accessPath = "notification/confirm/";

		//-APIリクエストのデータをセット
		Map<String, String> params  = new HashMap<String, String>() ;
		// String.valueOf on a null Long produces the text "null", so a null id is sent as that
		// text.
		params.put("memberNotificationId", String.valueOf(memberNotificationId));
		apiRequestModel.params = params;

		//-APIRequestModelの設定
		notificationConfirmLogicModel.apiRequestModel = apiRequestModel;

		//-通信開始
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(notificationConfirmLogicModel);
	}
}
