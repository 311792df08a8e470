/*
 * Builds and sends the POST request that either signs a user in with Facebook or links a Facebook
 * account to the current account. login and connect differ only in the API path and in login first
 * calling generateUUID(true). Both go through request, which flattens the Facebook profile JSON
 * and the friend id list into string form parameters. The request is stored on the shared model
 * field and handed to the data access manager; FacebookConnectLogicModel's callbackForLocalDB is
 * where the returned JSON is handled. The user JSON given to the constructor stays for the
 * object's lifetime and is sent as facebookConnectJson on every call.
 */
package net.calrovex.android.logic.facebook;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;

import org.json.JSONObject;

public class FacebookConnectLogic {
	
	/**
	 * One model is reused across calls, and each request overwrites its apiRequestModel, so it
	 * always holds the most recent request.
	 */
	public final FacebookConnectLogicModel model = new FacebookConnectLogicModel();
	/**
	 * Set only by the constructor and sent whole, as its JSON text, by request.
	 */
	private JSONObject user;

	
	public FacebookConnectLogic(JSONObject user) {
		this.user = user;
	}
	
	// ログイン の場合
	public void login(Activity activity,
			          String facebookId,
			          String facebookAccessToken,
			          String facebookAccessTokenExpire,
			          JSONObject user,
			          List<String> facebookOppsetAccountIds) {
		
		// Only the sign-in path makes this call, and it runs before the request is built.
		GZApplication.getApplication().generateUUID(true);
		request(activity, "signin/facebook/", facebookId, facebookAccessToken, facebookAccessTokenExpire, user, facebookOppsetAccountIds);
	}

	// Facebookアカウントを連携 する場合
	public void connect(Activity activity,
			            String facebookId,
			            String facebookAccessToken,
			            String facebookAccessTokenExpire,
			            JSONObject user,
			            List<String> facebookOppsetAccountIds) {
		
		request(activity, "account/edit/facebook/", facebookId, facebookAccessToken, facebookAccessTokenExpire, user, facebookOppsetAccountIds);
	}
	
	/**
	 * Every value is sent as a string form parameter, and most blank strings are left out so no
	 * empty key is sent. user and facebookOppsetAccountIds must be non-null, since both are
	 * dereferenced without checks.
	 */
	private void request(Activity activity,
			             String accessPath,
			             String facebookId,
			             String facebookAccessToken,
			             String facebookAccessTokenExpire,
			             JSONObject user,
			             List<String> facebookOppsetAccountIds) {
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(activity);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
		apiRequestModel.accessPath = accessPath;
		
		// optString gives an empty string for a missing key, which the isEmpty checks below then
		// drop.
		String facebookFirstName = user.optString("first_name");
		String facebookLastName  = user.optString("last_name");
		String facebookGender    = user.optString("gender");
		String facebookBio       = user.optString("bio");
		String facebookBirthday  = user.optString("birthday");
		String facebookEmail     = user.optString("email");
		String facebookName      = user.optString("name");
		
		Map<String, String> params = new HashMap<String, String>();
		if(!TextUtils.isEmpty(facebookId))             params.put("facebookId", facebookId);
		if(!TextUtils.isEmpty(facebookAccessToken))    params.put("facebookAccessToken", facebookAccessToken);
		if(!TextUtils.isEmpty(facebookAccessTokenExpire)) params.put("facebookAccessTokenExpire", facebookAccessTokenExpire);
		if(!TextUtils.isEmpty(this.user.toString()))         params.put("facebookConnectJson", this.user.toString());
		if(!TextUtils.isEmpty(facebookName))           params.put("facebookName", facebookName);
		if(!TextUtils.isEmpty(facebookFirstName))      params.put("facebookFirstName", facebookFirstName);
		if(!TextUtils.isEmpty(facebookLastName))       params.put("facebookLastName", facebookLastName);
		if(!TextUtils.isEmpty(facebookGender))         params.put("facebookGender", facebookGender);
		if(!TextUtils.isEmpty(facebookAccessToken))    params.put("facebookBio", facebookBio);
		if(!TextUtils.isEmpty(facebookAccessToken))    params.put("facebookBirthday", facebookBirthday);
		if(!TextUtils.isEmpty(facebookAccessToken))    params.put("facebookEmail", facebookEmail);
		
		// Each id becomes an indexed key; for example ids a and b give
		// friendFacebookAccountIdList[0]=a and friendFacebookAccountIdList[1]=b. An empty list
		// adds nothing.
		for (int i = 0; i < facebookOppsetAccountIds.size(); i++) {
    	    params.put("friendFacebookAccountIdList" + "[" + i + "]", facebookOppsetAccountIds.get(i));
		}
		
		apiRequestModel.params = params;
		// Set on the model before dispatch so the model carries the request when the manager runs
		// it.
		this.model.apiRequestModel = apiRequestModel;
		
		// データベースとネットワークのデータ取得機能を提供するクラスに実行要求リクエスト
		GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(this.model);
	}
}
