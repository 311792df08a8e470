/*
 * Sends Twitter credentials either to sign in for the first time or to link an existing account.
 * The caller fills twitterId and the token pair on the public model field, then calls login or
 * connect. Both methods share request, which builds a POST from the non-empty values plus the
 * constructor's user name and queues the model through the register-or-update path.
 */
package net.calrovex.android.logic.twitter;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;

public class TwitterConnectLogic {

	private String user;

	public TwitterConnectLogic(String user) {
		this.user = user;
	}

	// 初ログイン
	public void login(Activity activity) {
		GZApplication app = GZApplication.getApplication();
		app.generateUUID(true);
		request(activity, "signin/twitter/");
	}

	public void connect(Activity activity) {
		request(activity, "account/edit/twitter/");
	}

	private void request(Activity activity, String accessPath) {
		GZApiRequestModel model = new GZApiRequestModel(activity);
		model.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		model.accessPath = accessPath;
		// Reads values the caller set on the model before this call, and any that are null or
		// empty are omitted below.
		String id = this.model.twitterId;
		String token = this.model.twitterAccessToken;
		String tokenSecret = this.model.twitterAccessTokenSecret;
		String user = this.user;
		if (TextUtils.isEmpty(user)) {
			user = this.user;
		}

		Map<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(id)) {
			params.put("twitterId", id);
		}
		if(!TextUtils.isEmpty(token)) {
			params.put("twitterAccessToken", token);
		}
		if(!TextUtils.isEmpty(tokenSecret)) {
			params.put("twitterAccessTokenSecret", tokenSecret);
		}
		if(!TextUtils.isEmpty(user)) {
			params.put("twitterName", user);
		}

		model.params = params;
		this.model.apiRequestModel = model;

		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(this.model);
	}

	public final TwitterConnectLogicModel model = new TwitterConnectLogicModel();

}
