/*
 * Fetches one page of the friend ranking with an asynchronous GET through the shared
 * GZDataAccessManager and delivers the result through the caller's Callback.
 */
package net.calrovex.android.logic.friend;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZApiRequestModel.HttpMethodType;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;

public class FriendRankingLogic {

	public void selectRanking(Fragment fragment, Integer page ,Callback callback){
		GZSelectModelWithNetworkApiAsyncAccess model = new GZSelectModelWithNetworkApiAsyncAccess();
		model.callback = callback;
		
		GZApiRequestModel api = new GZApiRequestModel(fragment);
		api.methodType = HttpMethodType.METHOD_GET;
		api.accessPath = "friend/ranking";
		
		Map<String, String> params = new HashMap<String, String>();
		// page must not be null, since intValue() is called on it. A value of 0 or below omits the
		// p parameter, while page 2, for example, sends p="2".
		if(page.intValue() > 0) {
			params.put("p", String.valueOf(page));
		}
		api.params = params;
		
		model.apiRequestModel = api;

		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
	
}
