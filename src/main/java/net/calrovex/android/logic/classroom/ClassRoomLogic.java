package net.calrovex.android.logic.classroom;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

/**
 * ClassRoom Info Logic
 * <br /><div lang="ja">クラスルーム情報ロジック
 */
public class ClassRoomLogic {
	/**
	 * Fetch ClassRoom Info
	 * 
	 * @param fragment
	 * @param classRoomId
	 * @param callback
	 */
	public void fetchClassRoom(Fragment fragment, Long classRoomId, GZDataAccessBaseModel.Callback callback) {
		ClassRoomLogicModel model = new ClassRoomLogicModel();
		model.callback = callback;

		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// The id goes into the path, as in "classroom/5/".
		apiRequestModel.accessPath = String.format("classroom/%d/", classRoomId);

		model.apiRequestModel = apiRequestModel;

		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
	
	
	/** 
	 * Fetch Paging Content
	 * 
	 * <br /><div lang="ja">ページングコンテンツの取得
	 * 
	 * @param fragment the fragment
	 * @param category the category
	 * @param classRoomId the class room id
	 * @param p the p
	 * @param callback the callback
	 * @return void
	 */
	public void fetchPagingContents(Fragment fragment, String category, Long classRoomId, Integer p, GZDataAccessBaseModel.Callback callback) {
		ClassRoomLogicModel model = new ClassRoomLogicModel();
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		
		Map<String, String> params = new HashMap<String, String>();
		// category must not be null. These three put the id in the path, for example "members"
		// with 5 gives classroom/members/5/. Any other category gives classroom/<category>/ with
		// classRoomId as a param.
		if (category.equals("cardsets") || category.equals("members") || category.equals("ranking")) {
			apiRequestModel.accessPath = String.format("classroom/%s/%d/", category, classRoomId);
		} else {
			apiRequestModel.accessPath = String.format("classroom/%s/", category);
			if (null != classRoomId) {
				params.put("classRoomId", String.valueOf(classRoomId));
			}
		}
		
		// p is unboxed here, so it must not be null. A value of 0 or less omits the page param.
		if (p > 0) {
			params.put("p", String.valueOf(p));
		}
		apiRequestModel.params = params;
		model.apiRequestModel = apiRequestModel;

		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * Fetch Notification Contents
	 * 
	 * <br /><div lang="ja">お知らせコンテンツの取得
	 * 
	 * @param fragment the fragment
	 * @param classRoomId the class room id
	 * @param callback the callback
	 * @return void
	 */
	public void fetchNotificationContents(Fragment fragment, Long classRoomId, GZDataAccessBaseModel.Callback callback) {
		ClassRoomLogicModel model = new ClassRoomLogicModel();
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// The id goes into the path. No query params are set for this request.
		apiRequestModel.accessPath = String.format("classroom/notification/%d/", classRoomId);
		model.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * confirm invitation
	 * 
	 * @param fragment
	 * @param token
	 * @param callback
	 */
	public void fetchClassRoomWithInvitationToken(Fragment fragment, String token, GZDataAccessBaseModel.Callback callback) {
		ClassRoomLogicModel model = new ClassRoomLogicModel();
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		apiRequestModel.accessPath = "classroom/invitation/confirm/";
		
		Map<String, String> params = new HashMap<String, String>();
		// A null or empty token sends the request with no params.
		if(!TextUtils.isEmpty(token)) {
			params.put("invitationToken", token);
		}
		
		apiRequestModel.params = params;
		
		model.apiRequestModel = apiRequestModel;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
}
