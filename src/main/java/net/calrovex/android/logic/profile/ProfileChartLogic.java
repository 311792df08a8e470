/*
 * Builds GET requests for a member's profile chart totals and chart series. Every request uses a
 * ProfileChartLogicModel. Each is sent with registerOrUpdateWithNetworkApiAsyncAccess, not the
 * select call the other profile logic classes use. ProfileChartLogicModel's view hook is empty, so
 * results reach the caller only through the callback stored on the model. The week, date and month
 * methods differ only in the summaryType value and all delegate to getChartDataWithParam.
 */
package net.calrovex.android.logic.profile;

import android.support.v4.app.Fragment;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.logic.profile.model.ProfileChartLogicModel;

/**
 * プロフィールのチャートのLogicClass
 *
 */
public class ProfileChartLogic {

	/**
	 * チャートの合計値を取得する。
	 */
	public void getChartSumData(Fragment f, Long memberId, GZDataAccessBaseModel.Callback callback) {
		ProfileChartLogicModel model = new ProfileChartLogicModel();
		// The callback goes into the model's inherited callback field because the model's own
		// callbackForViewModel does nothing.
		model.callback = callback;
		model.memberId = memberId;
		
		GZApiRequestModel apiModel = new GZApiRequestModel(f);
		apiModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// For memberId 42 the path becomes "profile/chart/sum?memberId=42".
		apiModel.accessPath = String.format("profile/chart/sum?memberId=%d", memberId);
		model.apiRequestModel = apiModel;
		
		// The dispatch call is the register-or-update path even though the HTTP method is GET;
		// switching it to the select call would change which manager routine handles the request.
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * チャートのデータを取得する。
	 */
	public void getChartData(Fragment f, Long memberId, GZDataAccessBaseModel.Callback callback) {
		ProfileChartLogicModel model = new ProfileChartLogicModel();
		model.callback = callback;
		model.memberId = memberId;
		
		GZApiRequestModel apiModel = new GZApiRequestModel(f);
		apiModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// With no summaryType or p, the path is "profile/chart?memberId=42" for memberId 42.
		apiModel.accessPath = String.format("profile/chart?memberId=%d", memberId);
		model.apiRequestModel = apiModel;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	public void getChartPeriodOfWeek(Fragment f, Long memberId, GZDataAccessBaseModel.Callback callback, int p) {
		// For memberId 42 and p 3 this requests "profile/chart?memberId=42&summaryType=week&p=3".
		getChartDataWithParam(f, memberId, callback, String.format("profile/chart?memberId=%d&summaryType=%s&p=%d", memberId, "week", p));
	}

	public void getChartPeriodOfDate(Fragment f, Long memberId, GZDataAccessBaseModel.Callback callback, int p) {
		getChartDataWithParam(f, memberId, callback, String.format("profile/chart?memberId=%d&summaryType=%s&p=%d", memberId, "date", p));
	}

	public void getChartPeriodOfMonth(Fragment f, Long memberId, GZDataAccessBaseModel.Callback callback, int p) {
		getChartDataWithParam(f, memberId, callback, String.format("profile/chart?memberId=%d&summaryType=%s&p=%d", memberId, "month", p));
	}
	
	/**
	 * The path is used verbatim. memberId is only stored on the model, so callers passing their
	 * own path must keep the two consistent.
	 */
	public void getChartDataWithParam(Fragment f, Long memberId, GZDataAccessBaseModel.Callback callback, String path) {
		ProfileChartLogicModel model = new ProfileChartLogicModel();
		model.callback = callback;
		model.memberId = memberId;
		
		GZApiRequestModel apiModel = new GZApiRequestModel(f);
		apiModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		apiModel.accessPath = path;
		model.apiRequestModel = apiModel;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	
}
