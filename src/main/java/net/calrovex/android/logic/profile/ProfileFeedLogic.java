/*
 * Requests one page of a user's feed with a GET to "friend/feed/user/{userId}". The page number is
 * added as a query parameter only when it is positive. The reply is parsed by FeedLogicModel from
 * the feed package, which then calls the supplied FeedLogicModelCallback.
 */
package net.calrovex.android.logic.profile;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.logic.feed.FeedLogicModel;

/**
 * プロフィールのフィードのLogicClass
 *
 */
public class ProfileFeedLogic {
	
	/**
	 * ユーザのフィードを取得する。
	 */
	public void fetchProfileFeed(Fragment f, Integer p, int userId, FeedLogicModel.FeedLogicModelCallback callback) {
		FeedLogicModel feedLogicModel = new FeedLogicModel();
		// The parsing model receives the caller's callback before dispatch so it has somewhere to
		// deliver the parsed feed.
		feedLogicModel.setShowCallback(callback);
		
		GZApiRequestModel model = new GZApiRequestModel(f);
		model.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// For userId 15 the path is "friend/feed/user/15".
		model.accessPath = String.format("friend/feed/user/%d", userId);
		Map<String, String> params = new HashMap<String, String>();
		// p is unboxed for the comparison, so it must not be null. A value of 0 or below sends no
		// "p" at all; p = 2 sends {"p": "2"}.
		if (p > 0) params.put("p", String.valueOf(p));
		model.params = params;
		feedLogicModel.apiRequestModel = model;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(feedLogicModel);
	}

}
