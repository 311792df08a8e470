/*
 * Sends friend-add requests to the server, keyed either by a token or by a member id. Each method
 * builds a fresh GZRegisterOrUpdateModelWithNetworkApiAsyncAccess, attaches the caller's Callback
 * and wraps a POST GZApiRequestModel with one parameter. It then hands the model to the shared
 * GZDataAccessManager, which runs the call asynchronously and reports through that callback.
 */
package net.calrovex.android.logic.friend;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZApiRequestModel.HttpMethodType;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;

public class FriendAddLogic {

	public void addFriend(Activity context,String token,Callback callback){
		GZRegisterOrUpdateModelWithNetworkApiAsyncAccess model = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
		model.callback = callback;
		
		GZApiRequestModel api = new GZApiRequestModel(context);
		api.methodType = HttpMethodType.METHOD_POST;
		api.accessPath = "friend/addwithtoken/";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		api.params = params;
		
		model.apiRequestModel = api;

		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	public void addFriendWithMemberId(Activity context,Long memberId,Callback callback){
		GZRegisterOrUpdateModelWithNetworkApiAsyncAccess model = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
		model.callback = callback;
		
		GZApiRequestModel api = new GZApiRequestModel(context);
		api.methodType = HttpMethodType.METHOD_POST;
		api.accessPath = "friend/add/";
		
		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf turns a null memberId into the text "null", so the request is still sent.
		params.put("memberId", String.valueOf(memberId));
		api.params = params;
		
		model.apiRequestModel = api;

		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
}
