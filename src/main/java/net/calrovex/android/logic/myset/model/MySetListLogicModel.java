/*
 * Parses one page of a my-set list response into MySetModel objects. It reports them together with
 * the current page number and whether another page exists. The caller registers a
 * MySetListLogicModelCallback via setShowCallback before the result is handled.
 * callbackForViewModel then fills the list from the beans array, reads the page fields and calls
 * the callback once per result.
 */
package net.calrovex.android.logic.myset.model;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * マイセットのリストを保持するサービス
 */
public class MySetListLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

	/**
	 * Required before a result arrives, since callbackForViewModel uses it unconditionally.
	 */
	private MySetListLogicModelCallback mShowCallback = null;

	public void setShowCallback(MySetListLogicModelCallback showCallback) {
		mShowCallback = showCallback;
	}

	public MySetListLogicModel() {
		super();
	}

	@Override
	public void callbackForViewModel(GZJsonResultModel jsonResultModel) {
		//-配列の初期化
		ArrayList<MySetModel> mySetModelList = new ArrayList<MySetModel>();

		//-ページ、次のページ有無の初期化
		Integer currentPageNo = 0;
		// These defaults are what the callback gets when there is no result map or no beans array:
		// page 0 and no next page.
		Boolean existsNextPage = false;

		//-パース
		JSONObject jsonMap = jsonResultModel.resultMap;
		if (jsonMap != null) {

			JSONArray jsonMySetArray = GZJSONObjectUtil.getJSONArray(jsonMap, "beans");
			if (jsonMySetArray != null) {
				for (int i = 0; i < jsonMySetArray.length(); i++) {
					MySetModel mySetModel = MySetModel.initWithJSONObject(jsonMySetArray.optJSONObject(i));
					mySetModelList.add(mySetModel);
				}

				// ページ、次のページ有無を取得
				currentPageNo = GZJSONObjectUtil.getInt(jsonMap, "currentPageNo");
				// The page fields are read only inside the beans check, so a response with page
				// fields but no beans array still reports 0 and false. existsNextPage is read as a
				// string and converted by GZBooleanUtil.parseBoolean.
				existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonMap, "existsNextPage"));
			}
		}

		//-コールバック
		mShowCallback.showCallback(mySetModelList, currentPageNo, existsNextPage);
	}

	/**
	 * Empty, so no local database step takes place.
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel jsonResultModel) {
	}

	public interface MySetListLogicModelCallback {
	    void showCallback(ArrayList<MySetModel> mySetModelList, Integer currentPageNo, Boolean existsNextPage);
	}
}
