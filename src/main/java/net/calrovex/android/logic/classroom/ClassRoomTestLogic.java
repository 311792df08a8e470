/*
 * Builds requests for the classroom test endpoints of the network API and hands each one to the
 * shared data access manager, which runs it asynchronously. Every public method follows the same
 * sequence. It creates a select access object and attaches the caller's callback. It then builds a
 * request model from the fragment with a method type, a path and a map of string parameters, and
 * submits it. No state is kept between calls, so the methods can be called in any order, and
 * results arrive only through the supplied callback.
 */
package net.calrovex.android.logic.classroom;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZApiRequestModel.HttpMethodType;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.util.GZDateUtil;
import net.calrovex.android.logic.classroom.model.ClassTestModel;
import net.calrovex.android.logic.content.model.ContentModel;

/**
 * Holds no fields, so one instance can be reused for any number of requests.
 */
public class ClassRoomTestLogic {

	/**
	 * Reads a single test with a GET on classroom/test. The id goes out as the classTestId string,
	 * so a null id is sent as the text "null", because that is how String.valueOf formats a null
	 * object.
	 */
	public void fetch(Fragment fragment, Long classTestId, Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess access = new GZSelectModelWithNetworkApiAsyncAccess();
		access.callback = callback;
		
		GZApiRequestModel apiRequest = new GZApiRequestModel(fragment);
		apiRequest.methodType = HttpMethodType.METHOD_GET;
		apiRequest.accessPath = "classroom/test";
		
		Map<String, String> params = new HashMap<String, String>();
		// Every parameter value is a string, so numeric ids are converted with String.valueOf
		// before they go into the map.
		params.put("classTestId", String.valueOf(classTestId));
		
		apiRequest.params = params;
		access.apiRequestModel = apiRequest;
		
		// Submission does not wait for the response; the result reaches the callback set above
		// later, so nothing after this call can rely on it.
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(access);
	}
	
	/**
	 * Lists the members entered in one test, one page at a time.
	 */
	public void fetchEntryUsers(Fragment fragment, Long classTestId, Integer page, Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess access = new GZSelectModelWithNetworkApiAsyncAccess();
		access.callback = callback;
		
		GZApiRequestModel apiRequest = new GZApiRequestModel(fragment);
		apiRequest.methodType = HttpMethodType.METHOD_GET;
		apiRequest.accessPath = "classroom/test/entryusers";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("classTestId", String.valueOf(classTestId));
		// Page must be non-null, because the comparison unboxes it. The key p is sent only for
		// positive pages: page 0 or a negative page sends classTestId alone, while page 3 adds
		// p=3.
		if (page > 0) params.put("p", String.valueOf(page));
		
		apiRequest.params = params;
		access.apiRequestModel = apiRequest;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(access);
	}
	
	/**
	 * Lists tests page by page with no test id, so with page 0 the parameter map is sent empty.
	 */
	public void fetchListTests(Fragment fragment, Integer page, Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess access = new GZSelectModelWithNetworkApiAsyncAccess();
		access.callback = callback;
		
		GZApiRequestModel apiRequest = new GZApiRequestModel(fragment);
		apiRequest.methodType = HttpMethodType.METHOD_GET;
		apiRequest.accessPath = "classroom/list/tests";
		
		Map<String, String> params = new HashMap<String, String>();
		if (page > 0) params.put("p", String.valueOf(page));
		
		apiRequest.params = params;
		access.apiRequestModel = apiRequest;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(access);
	}
	
	/**
	 * Uses the same paging rule as fetchListTests, on the officialwithtests list path.
	 */
	public void fetchListOfficialWithTests(Fragment fragment, Integer page, Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess access = new GZSelectModelWithNetworkApiAsyncAccess();
		access.callback = callback;
		
		GZApiRequestModel apiRequest = new GZApiRequestModel(fragment);
		apiRequest.methodType = HttpMethodType.METHOD_GET;
		apiRequest.accessPath = "classroom/list/officialwithtests";
		
		Map<String, String> params = new HashMap<String, String>();
		if (page > 0) params.put("p", String.valueOf(page));
		
		apiRequest.params = params;
		access.apiRequestModel = apiRequest;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(access);
	}
	
	/**
	 * Fetches the ranking for one test; as in fetchEntryUsers, p is sent only when page is greater
	 * than 0.
	 */
	public void fetchRanking(Fragment fragment, Long classTestId, Integer page, Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess access = new GZSelectModelWithNetworkApiAsyncAccess();
		access.callback = callback;
		
		GZApiRequestModel apiRequest = new GZApiRequestModel(fragment);
		apiRequest.methodType = HttpMethodType.METHOD_GET;
		apiRequest.accessPath = "classroom/test/ranking";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("classTestId", String.valueOf(classTestId));
		if (page > 0) params.put("p", String.valueOf(page));
		
		apiRequest.params = params;
		access.apiRequestModel = apiRequest;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(access);
	}
	
	/**
	 * Fetches one member's result in one test; both ids are always sent, with no paging.
	 */
	public void fetchResult(Fragment fragment, Long classTestId, Long memberId,Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess access = new GZSelectModelWithNetworkApiAsyncAccess();
		access.callback = callback;
		
		GZApiRequestModel apiRequest = new GZApiRequestModel(fragment);
		apiRequest.methodType = HttpMethodType.METHOD_GET;
		apiRequest.accessPath = "classroom/test/result";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("classTestId", String.valueOf(classTestId));
		params.put("memberId", String.valueOf(memberId));
		
		apiRequest.params = params;
		access.apiRequestModel = apiRequest;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(access);
	}
	
	/**
	 * Posts an entry into the test identified by classTestId. Without a fragment the callback is
	 * always called.
	 */
	public void postEntry(Fragment fragment, Long classTestId, Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess access = new GZSelectModelWithNetworkApiAsyncAccess();
		access.callback = callback;
		
		// Only this method accepts a null fragment; in that case the request model is built with
		// the boolean constructor given true. Every other method passes the fragment straight to
		// the constructor.
		GZApiRequestModel apiRequest = fragment != null ? new GZApiRequestModel(fragment) : new GZApiRequestModel(true);
		// Entry, delete, create and edit use POST, while the fetch methods use GET.
		apiRequest.methodType = HttpMethodType.METHOD_POST;
		apiRequest.accessPath = "classroom/test/entry";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("classTestId", String.valueOf(classTestId));
		apiRequest.params = params;
		
		access.apiRequestModel = apiRequest;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(access);
	}
	
	/**
	 * Deletes a test by id with a POST, still submitted through the select access path that every
	 * method in this class uses.
	 */
	public void delete(Fragment fragment, Long classTestId, Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess access = new GZSelectModelWithNetworkApiAsyncAccess();
		access.callback = callback;
		
		GZApiRequestModel apiRequest = new GZApiRequestModel(fragment);
		apiRequest.methodType = HttpMethodType.METHOD_POST;
		apiRequest.accessPath = "classroom/test/delete";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("classTestId", String.valueOf(classTestId));
		apiRequest.params = params;
		
		access.apiRequestModel = apiRequest;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(access);
	}
	
	/**
	 * Sends a new test built from the model. The ids, testName and testQuizNum go through
	 * String.valueOf, and the start and end times are formatted by GZDateUtil.stringFromDate.
	 * targetContentModels must be non-null, because the loop calls size on it.
	 */
	public void create(Fragment fragment, ClassTestModel classTestModel, Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess access = new GZSelectModelWithNetworkApiAsyncAccess();
		access.callback = callback;
		
		GZApiRequestModel apiRequest = new GZApiRequestModel(fragment);
		apiRequest.methodType = HttpMethodType.METHOD_POST;
		apiRequest.accessPath = "classroom/test/create";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("classRoomId", String.valueOf(classTestModel.classRoomId));
		params.put("testName", String.valueOf(classTestModel.testName));
		params.put("startTime", GZDateUtil.stringFromDate(classTestModel.startTm));
		params.put("endTime", GZDateUtil.stringFromDate(classTestModel.endTm));
		params.put("testQuizNum", String.valueOf(classTestModel.testQuizNum));
		// Card set ids are sent as indexed keys. With two target contents whose card set ids are
		// 10 and 20, the map gets cardSetIds[0]=10 and cardSetIds[1]=20. An empty list sends no
		// cardSetIds keys.
		for (int i=0; i<classTestModel.targetContentModels.size(); i++) {
			ContentModel contentModel = classTestModel.targetContentModels.get(i);
			params.put("cardSetIds[" + String.valueOf(i) + "]", String.valueOf(contentModel.cardSetId));
		}
		apiRequest.params = params;
		
		access.apiRequestModel = apiRequest;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(access);
	}

	/**
	 * Sends the same parameters as create plus classTestId, which names the test to change, as a
	 * POST to classroom/test/edit.
	 */
	public void edit(Fragment fragment, ClassTestModel classTestModel, Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess access = new GZSelectModelWithNetworkApiAsyncAccess();
		access.callback = callback;
		
		GZApiRequestModel apiRequest = new GZApiRequestModel(fragment);
		apiRequest.methodType = HttpMethodType.METHOD_POST;
		apiRequest.accessPath = "classroom/test/edit";
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("classTestId", String.valueOf(classTestModel.classTestId));
		params.put("classRoomId", String.valueOf(classTestModel.classRoomId));
		params.put("testName", String.valueOf(classTestModel.testName));
		params.put("startTime", GZDateUtil.stringFromDate(classTestModel.startTm));
		params.put("endTime", GZDateUtil.stringFromDate(classTestModel.endTm));
		params.put("testQuizNum", String.valueOf(classTestModel.testQuizNum));
		// Indexing restarts at 0 on each call, so the keys follow the order of targetContentModels
		// at call time.
		for (int i=0; i<classTestModel.targetContentModels.size(); i++) {
			ContentModel contentModel = classTestModel.targetContentModels.get(i);
			params.put("cardSetIds[" + String.valueOf(i) + "]", String.valueOf(contentModel.cardSetId));
		}
		apiRequest.params = params;
		
		access.apiRequestModel = apiRequest;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(access);
	}
	
}
