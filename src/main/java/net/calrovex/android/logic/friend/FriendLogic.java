/*
 * Issues the friend-related server calls: sending, cancelling, accepting and rejecting requests,
 * deleting a friend, poking, and fetching friend counts. Every method follows the same steps:
 * create a data-access model, attach the caller's Callback, build a GZApiRequestModel from the
 * given Fragment or Activity, then set the HTTP method, path and parameters. The apiRequestModel
 * is assigned before the model is passed to the shared GZDataAccessManager, which runs it
 * asynchronously. Overloads that differ only in Fragment versus Activity send identical requests.
 */
package net.calrovex.android.logic.friend;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZApiRequestModel.HttpMethodType;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.logic.member.MemberListLogicModel;

public class FriendLogic {
	
	/**
	 * This builds the same request as the Activity overload below; only the GZApiRequestModel
	 * constructor argument differs.
	 */
	public void requestFriend(Fragment fragment,Long memberId,Callback callback){
		GZRegisterOrUpdateModelWithNetworkApiAsyncAccess model = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
		model.callback = callback;
		
		GZApiRequestModel api = new GZApiRequestModel(fragment);
		api.methodType = HttpMethodType.METHOD_POST;
		api.accessPath = "friend/request/";
		
		Map<String, String> params = new HashMap<String, String>();
		// memberId is sent as decimal text, so 42L becomes "42" and a null id becomes "null".
		params.put("memberId", String.valueOf(memberId));
		api.params = params;
		
		model.apiRequestModel = api;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
		
	}
	
	public void requestFriend(Activity context,Long memberId,Callback callback){
		GZRegisterOrUpdateModelWithNetworkApiAsyncAccess model = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
		model.callback = callback;
		
		GZApiRequestModel api = new GZApiRequestModel(context);
		api.methodType = HttpMethodType.METHOD_POST;
		api.accessPath = "friend/request/";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", String.valueOf(memberId));
		api.params = params;
		
		model.apiRequestModel = api;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
		
	}
	
	/**
	 * Posts to the cancel-request path with the same single memberId parameter as requestFriend.
	 */
	public void cancelRequestFriend(Fragment fragment,Long memberId,Callback callback){
		GZRegisterOrUpdateModelWithNetworkApiAsyncAccess model = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
		model.callback = callback;
		
		GZApiRequestModel api = new GZApiRequestModel(fragment);
		api.methodType = HttpMethodType.METHOD_POST;
		api.accessPath = "friend/cancelrequest/";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", String.valueOf(memberId));
		api.params = params;
		
		model.apiRequestModel = api;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
		
	}

	public void cancelRequestFriend(Activity context, Long memberId,
			Callback callback) {
		GZRegisterOrUpdateModelWithNetworkApiAsyncAccess model = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
		model.callback = callback;
		
		GZApiRequestModel api = new GZApiRequestModel(context);
		api.methodType = HttpMethodType.METHOD_POST;
		api.accessPath = "friend/cancelrequest/";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", String.valueOf(memberId));
		api.params = params;
		
		model.apiRequestModel = api;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * Deletion is offered only with a Fragment and posts memberId to the delete path.
	 */
	public void deleteFriend(Fragment fragment,Long memberId,Callback callback){
		GZRegisterOrUpdateModelWithNetworkApiAsyncAccess model = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
		model.callback = callback;
		
		GZApiRequestModel api = new GZApiRequestModel(fragment);
		api.methodType = HttpMethodType.METHOD_POST;
		api.accessPath = "friend/del/";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", String.valueOf(memberId));
		api.params = params;
		
		model.apiRequestModel = api;

		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * Unlike the other methods, this one reads rather than writes. It uses a MemberListLogicModel
	 * and selectWithNetworkApiAsyncAccess with a GET and no parameters, and the result arrives
	 * through the callback.
	 */
	public void selectFriendNum(Fragment fragment,Callback callback){
		MemberListLogicModel model = new MemberListLogicModel();
		model.callback = callback;
		
		GZApiRequestModel api = new GZApiRequestModel(fragment);
		api.methodType = HttpMethodType.METHOD_GET;
		api.accessPath = "friend/nums";
		
		model.apiRequestModel = api;

		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
	
    /**
     * Accept and reject post the same memberId parameter to different paths, and both take an
     * Activity only.
     */
    public void acceptFriendRequest(Activity context, Long memberId,Callback callback) {
    		GZRegisterOrUpdateModelWithNetworkApiAsyncAccess model = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
		model.callback = callback;
		
		GZApiRequestModel api = new GZApiRequestModel(context);
		api.methodType = HttpMethodType.METHOD_POST;
		api.accessPath = "friend/acceptrequest/";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", String.valueOf(memberId));
		api.params = params;
		
		model.apiRequestModel = api;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
    }

	public void rejectFriendRequest(Activity context, Long memberId,
			Callback callback) {
		GZRegisterOrUpdateModelWithNetworkApiAsyncAccess model = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
		model.callback = callback;
		
		GZApiRequestModel api = new GZApiRequestModel(context);
		api.methodType = HttpMethodType.METHOD_POST;
		api.accessPath = "friend/rejectrequest/";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", String.valueOf(memberId));
		api.params = params;
		
		model.apiRequestModel = api;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}

	/**
	 * Sends two parameters, memberId and pokeTypeCd. pokeTypeCd is put into the HashMap as given,
	 * so a null code is stored as a null value.
	 */
	public void pokeFriend(Activity context, Long memberId,String pokeTypeCd,Callback callback) {
    	GZRegisterOrUpdateModelWithNetworkApiAsyncAccess model = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
		model.callback = callback;
		
		GZApiRequestModel api = new GZApiRequestModel(context);
		api.methodType = HttpMethodType.METHOD_POST;
		// The poke goes to a path under friend/ranking, not to a friend/ action path like the
		// other calls.
		api.accessPath = "friend/ranking/poke";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", String.valueOf(memberId));
		params.put("pokeTypeCd", pokeTypeCd);
		api.params = params;
		
		model.apiRequestModel = api;
		
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
}
