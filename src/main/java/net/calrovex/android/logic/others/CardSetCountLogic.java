/*
 * Asks the server for the total number of card sets with a single GET to "cardset/allnum/". The
 * method only builds the request and hands it to the shared GZDataAccessManager. The reply goes to
 * the callback the caller passes in, with no parsing in this class.
 */
package net.calrovex.android.logic.others;

import android.support.v4.app.Fragment;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

/**
 * 単語帳数の件数取得LogicClass
 *
 */
public class CardSetCountLogic {
	
	/**
	 * サーバーとのデータ交換を行う。
	 */
	public void selectCardSetCountWithCompletion(Fragment f, GZDataAccessBaseModel.Callback callback) {
		// The generic select model is used as is, so interpreting the response is up to the
		// supplied callback.
		GZSelectModelWithNetworkApiAsyncAccess model = new GZSelectModelWithNetworkApiAsyncAccess();
		model.callback = callback;
		// The request is built from the caller's Fragment f.
		GZApiRequestModel apiModel = new GZApiRequestModel(f);
		apiModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		apiModel.accessPath = "cardset/allnum/";
		model.apiRequestModel = apiModel;
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
}
