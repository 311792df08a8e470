/*
 * Fetches a member's badges from the server in two ways. getBadgeData requests the whole list and
 * routes it through ProfileBadgeLogicModel, which turns the reply into BadgeModel objects before
 * calling the typed callback. getBadge requests one badge's detail through the generic select
 * model and hands the caller's raw callback the result. Both build a GET path whose query string
 * holds the ids formatted with %d. Both then dispatch through the shared GZDataAccessManager.
 */
package net.calrovex.android.logic.profile;

import android.support.v4.app.Fragment;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;
import net.calrovex.android.logic.profile.model.ProfileBadgeLogicModel;

/**
 * プロフィールの勳章のLogicClass
 *
 */
public class ProfileBadgeLogic {
	
	/**
	 * 勳章一覧を取得する。
	 */
	public void getBadgeData(Fragment f, Long memberId, ProfileBadgeLogicModel.ProfileBadgePageLogicModelCallback callback) {
		ProfileBadgeLogicModel model = new ProfileBadgeLogicModel();
		// ProfileBadgeLogicModel.callbackForViewModel calls this callback without a null check, so
		// it must be set before the request is dispatched.
		model.setShowCallback(callback);
		
		GZApiRequestModel apiModel = new GZApiRequestModel(f);
		apiModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// For memberId 42 the path becomes "profile/badges/list?memberId=42".
		apiModel.accessPath = String.format("profile/badges/list?memberId=%d", memberId);
		model.apiRequestModel = apiModel;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
	
	/**
	 * Unlike getBadgeData, the result is not parsed here; the caller's callback receives it
	 * through the generic model.
	 */
	public void getBadge(Fragment f, Long memberId, Long badgeId, GZDataAccessBaseModel.Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess model = new GZSelectModelWithNetworkApiAsyncAccess();
		model.callback = callback;
		
		GZApiRequestModel apiModel = new GZApiRequestModel(f);
		apiModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// For memberId 42 and badgeId 7 the path becomes
		// "profile/badges/detail?memberId=42&badgeId=7".
		apiModel.accessPath = String.format("profile/badges/detail?memberId=%d&badgeId=%d", memberId, badgeId);
		model.apiRequestModel = apiModel;
		
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
}
