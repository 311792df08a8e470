/*
 * Requests one feature page by id through the shared data access manager with a GET; the caller's
 * callback receives the result, and nothing is parsed in this class.
 */
package net.calrovex.android.logic.feature;

import android.support.v4.app.Fragment;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

// フィーチャー関連のAPIに関するデータの取得処理を実装
public class FeatureLogic {
	
	// コンストラクタ
	public FeatureLogic() {
	}
	
	// フィーチャーIDに対するデータの取得
	public void selectFeature(Fragment fragment, Long featurePageId, GZDataAccessBaseModel.Callback callback) {
		
		GZSelectModelWithNetworkApiAsyncAccess model = new GZSelectModelWithNetworkApiAsyncAccess();
		// データベースとネットワークのデータ等を受け取るためのコールバック
		model.callback = callback;
		
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
		// The id is appended as a path segment; for example 42 gives feature/42, and a null id
		// gives feature/null.
		apiRequestModel.accessPath = "feature/" + featurePageId;
		
		// データベースとネットワークのデータ取得機能を提供するクラスに実行要求リクエスト
		model.apiRequestModel = apiRequestModel;
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
	}
}
