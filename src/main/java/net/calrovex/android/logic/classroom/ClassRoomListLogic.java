/*
 * Builds GET requests for class room list pages and hands them to the shared data access manager,
 * which runs them asynchronously. Each fetch method creates a fresh ClassRoomListLogicModel, sets
 * the caller's callback on it, attaches a GZApiRequestModel holding the path and an optional page
 * parameter, and passes the model to selectWithNetworkApiAsyncAccess. The list arrives later
 * through the model's showCallback. No state is kept between calls, so each request is
 * independent.
 */
package net.calrovex.android.logic.classroom;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;

/**
 * List ClassRoom Logic
 * 
 * <br /><div lang="ja">クラスルーム一覧ロジック
 */
public class ClassRoomListLogic {

	/**
	 * Passing this value as the searchPath argument of fetchClassRoomOfficialList gives the path
	 * "classroom/search/officialwizard/".
	 */
	public static final String RECOMMENDED_OFFICIAL_SEARCH_PATH = "officialwizard";
	
	/**
	 * Fetch ClassRoom List
	 * 
	 * @param fragment
	 * @param p
	 * @param callback
	 */
	public void fetchClassRoomList(Fragment fragment, Integer p,
			ClassRoomListLogicModel.ClassRoomListLogicModelCallback callback) {

		ClassRoomListLogicModel model = new ClassRoomListLogicModel();
		// The callback must be set before the model is submitted, because callbackForViewModel
		// calls it without a null check.
		model.setShowCallback(callback);

		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		apiRequestModel.accessPath = "classroom/list/unofficial/";
		
		Map<String, String> params = new HashMap<String, String>();
		// p is unboxed here, so a null page throws NullPointerException. Zero or a negative page
		// sends no "p" parameter at all; for example, p = 2 sends p=2.
		if(p > 0) {
			params.put("p", p.toString());
		}
		apiRequestModel.params = params;
		
		model.apiRequestModel = apiRequestModel;

		GZDataAccessManager.sharedManager()
				.selectWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * Fetch Classroom officialList
	 * 
	 * @param fragment
	 * @param p
	 * @param callback
	 */
	public void fetchClassRoomOfficialList(Fragment fragment, Integer p,
			ClassRoomListLogicModel.ClassRoomListLogicModelCallback callback) {
		// A null searchPath takes the empty branch below, so this overload always requests
		// "classroom/search/official/".
		fetchClassRoomOfficialList(fragment, null, p, callback);
	}
	
	/**
	 * Fetch Classroom official list with search path
	 * 
	 * @param fragment
	 * @param searchPath
	 * @param p
	 * @param callback
	 */
	public void fetchClassRoomOfficialList(Fragment fragment, String searchPath, Integer p,
			ClassRoomListLogicModel.ClassRoomListLogicModelCallback callback) {

		ClassRoomListLogicModel model = new ClassRoomListLogicModel();
		model.setShowCallback(callback);

		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// TextUtils.isEmpty treats null and "" the same way, so both fall back to the default
		// official path. Any other value is inserted as a path segment; for example,
		// "officialwizard" gives "classroom/search/officialwizard/".
		if (TextUtils.isEmpty(searchPath)) {
			apiRequestModel.accessPath = "classroom/search/official/";
		} else {
			apiRequestModel.accessPath = String.format("classroom/search/%s/", searchPath);
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// Same page rule as the other fetch methods: only a positive page is sent.
		if(p > 0) {
			params.put("p", p.toString());
		}
		apiRequestModel.params = params;
		
		model.apiRequestModel = apiRequestModel;

		GZDataAccessManager.sharedManager()
				.selectWithNetworkApiAsyncAccess(model);
	}

	/**
	 * Fetch ClassRoom List Joined
	 * 
	 * @param fragment
	 * @param p
	 * @param callback
	 */
	public void fetchClassRoomJoinOfficialList(Fragment fragment, Integer p,
			ClassRoomListLogicModel.ClassRoomListLogicModelCallback callback) {

		ClassRoomListLogicModel model = new ClassRoomListLogicModel();
		model.setShowCallback(callback);
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// Same request shape as the unofficial list; only the path differs.
		apiRequestModel.accessPath = "classroom/list/official/";
		
		Map<String, String> params = new HashMap<String, String>();
		if(p > 0) {
			params.put("p", p.toString());
		}
		apiRequestModel.params = params;
		
		model.apiRequestModel = apiRequestModel;

		
		GZDataAccessManager.sharedManager()
				.selectWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * <br /><div lang="ja">グループの一覧取得
	 * 
	 * @param fragment the fragment
	 * @param p the p
	 * @param callback the callback
	 * @return void
	 */
	public void fetchClassRoomUnOfficialList(Fragment fragment, Integer p,
			ClassRoomListLogicModel.ClassRoomListLogicModelCallback callback) {

		ClassRoomListLogicModel model = new ClassRoomListLogicModel();
		model.setShowCallback(callback);
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		apiRequestModel.accessPath = "classroom/list/unofficial";
		
		Map<String, String> params = new HashMap<String, String>();
		if(p > 0) {
			// Only a positive page is added, so the first request is usually made with 0 to get
			// the first page.
			params.put("p", p.toString());
		}
		apiRequestModel.params = params;
		
		model.apiRequestModel = apiRequestModel;
		
		
		GZDataAccessManager.sharedManager()
				.selectWithNetworkApiAsyncAccess(model);
	}
}
