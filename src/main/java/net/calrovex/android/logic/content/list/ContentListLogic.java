/*
 * Fetches a page of card sets with a GET request to a path the caller gives. The caller's callback
 * rides on a ContentListLogicModel, which goes to the shared GZDataAccessManager's
 * selectWithNetworkApiAsyncAccess.
 */
package net.calrovex.android.logic.content.list;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;

public class ContentListLogic {
	
	public void selectCardSet(Fragment fragment, String accessPathOfApi, Long memberId, Integer pageNo, ContentListLogicModel.ContentListLogicModelCallback callback) {
		ContentListLogicModel dataAccessModel = new ContentListLogicModel();
		dataAccessModel.setShowCallback(callback);
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		apiRequestModel.accessPath = accessPathOfApi + "/";
		
		Map<String, String> params = new HashMap<String, String>();
		// Both filters are optional: a memberId of -1 or below and a pageNo of 0 or below are left
		// out, so memberId -1 with pageNo 2 sends only p=2. Neither may be null, since the
		// comparisons unbox them.
		if (memberId > -1) {
			params.put("memberId", String.valueOf(memberId));
		}   
		if (pageNo > 0) {
			params.put("p", String.valueOf(pageNo));
		}
		apiRequestModel.params = params;
		
		dataAccessModel.apiRequestModel = apiRequestModel;
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(dataAccessModel);
	}	
}
