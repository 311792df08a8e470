/*
 * Starts the friend feed API calls: fetching a page of the feed, fetching one feed entry's detail,
 * and adding or removing a like. Each method creates a fresh data access model, attaches the
 * caller's callback, builds a request for its path and hands the model to the shared
 * GZDataAccessManager, so calls share no state. The reads use GET through
 * selectWithNetworkApiAsyncAccess, while like and unlike use POST through
 * registerOrUpdateWithNetworkApiAsyncAccess. No method returns a value; results arrive only
 * through the callbacks.
 */
package net.calrovex.android.logic.feed;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

public class FeedLogic {

	public FeedLogic() {
		
	}
	
	// フレンドフィード
	public void fetchFriendFeed(Fragment fragment, Integer pageNo, FeedLogicModel.FeedLogicModelCallback comp) {
		
		// FeedLogicModel is used instead of the generic select model so the response is parsed
		// into FeedModel lists and paging values before it reaches comp.
		FeedLogicModel model = new FeedLogicModel();
		model.setShowCallback(comp);
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		apiRequestModel.accessPath = "friend/feed/";
		
		Map<String, String> params = new HashMap<String, String>();
		// A page number of zero or below sends no p parameter; for example pageNo 3 sends p=3,
		// while pageNo 0 sends an empty map.
		if (pageNo > 0) {
    		params.put("p", String.valueOf(pageNo));	
    	}
    	apiRequestModel.params = params;
    	
		// データベースとネットワークのデータ取得機能を提供するクラスに実行要求リクエスト
		model.apiRequestModel = apiRequestModel;
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}

	// フレンドフィード詳細
	public void fetchFriendFeedDetail(Fragment fragment, Long memberFeedId, GZDataAccessBaseModel.Callback callback) {

		// Unlike fetchFriendFeed, the generic select model is used here, so callback gets the
		// result in the base model's form rather than as FeedModel lists.
		GZSelectModelWithNetworkApiAsyncAccess model = new GZSelectModelWithNetworkApiAsyncAccess();
		// データベースとネットワークのデータ等を受け取るためのコールバック
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// The feed entry id becomes the last path segment, for example friend/feed/detail/7 for id
		// 7.
		apiRequestModel.accessPath = "friend/feed/detail/" + memberFeedId;
		
		// データベースとネットワークのデータ取得機能を提供するクラスに実行要求リクエスト
		model.apiRequestModel = apiRequestModel;
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
	
	// 「いいね」をつける
	public void addFeedLike(Fragment fragment, Long memberFeedId, GZDataAccessBaseModel.Callback callback) {

		GZRegisterOrUpdateModelWithNetworkApiAsyncAccess model = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
		// データベースとネットワークのデータ等を受け取るためのコールバック
		model.callback = callback;

		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequestModel.accessPath = "friend/feed/like/";

		Map<String, String> params = new HashMap<String, String>();
		// String.valueOf turns a null id into the text null instead of failing.
		params.put("memberFeedId", String.valueOf(memberFeedId));

		apiRequestModel.params = params;
		model.apiRequestModel = apiRequestModel;

		// データベースとネットワークのデータ取得機能を提供するクラスに実行要求リクエスト
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}

	// 「いいね」を外す
	public void addFeedUnLike(Fragment fragment, Long memberFeedId, GZDataAccessBaseModel.Callback callback) {

		// Builds the same request as addFeedLike, with the same memberFeedId parameter; only the
		// path differs, so the path alone decides like or unlike.
		GZRegisterOrUpdateModelWithNetworkApiAsyncAccess model = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
		// データベースとネットワークのデータ等を受け取るためのコールバック
		model.callback = callback;

		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequestModel.accessPath = "friend/feed/unlike/";

		Map<String, String> params = new HashMap<String, String>();
		params.put("memberFeedId", String.valueOf(memberFeedId));

		apiRequestModel.params = params;
		model.apiRequestModel = apiRequestModel;

		// データベースとネットワークのデータ取得機能を提供するクラスに実行要求リクエスト
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
	}
}
