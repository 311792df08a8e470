/*
 * Parses one page of a profile's my-set list into MySetModel objects. It reports them with the
 * page number and a next-page flag through a MySetProfileListLogicModelCallback. The parsing
 * matches MySetListLogicModel step for step, including its defaults. The callback must be
 * registered with setShowCallback before callbackForViewModel runs, because that method calls it
 * with no null check.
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
 * プロフィールのマイセットリストを保持するサービス
 */
public class MySetProfileListLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

	/**
	 * Left null until setShowCallback is called, and dereferenced in callbackForViewModel.
	 */
	private MySetProfileListLogicModelCallback mShowCallback = null;

	public void setShowCallback(MySetProfileListLogicModelCallback showCallback) {
		mShowCallback = showCallback;
	}

	public MySetProfileListLogicModel() {
		super();
	}

	/**
	 * Empty, so no local database result is used.
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel jsonResultModel) {
	}

	@Override
	public void callbackForViewModel(GZJsonResultModel jsonResultModel) {
		//-配列の初期化
		ArrayList<MySetModel> mySetModelList = new ArrayList<MySetModel>();

		//-ページ、次のページ有無の初期化
		Integer currentPageNo = 0;
		// Page 0 and false are sent when the result map or the beans array is missing.
		Boolean existsNextPage = false;

		//-パース
		JSONObject jsonMap = jsonResultModel.resultMap;
		if (jsonMap != null) {

			JSONArray jsonMySetArray = GZJSONObjectUtil.getJSONArray(jsonMap, "beans");
			if (jsonMySetArray != null) {
				// Each element yields one MySetModel. A non-object element reaches
				// initWithJSONObject as null through optJSONObject.
				for (int i = 0; i < jsonMySetArray.length(); i++) {
					MySetModel mySetModel = MySetModel.initWithJSONObject(jsonMySetArray.optJSONObject(i));
					mySetModelList.add(mySetModel);
				}

				// ページ、次のページ有無を取得
				currentPageNo = GZJSONObjectUtil.getInt(jsonMap, "currentPageNo");
				// This line is skipped when beans is absent, so the page fields of such a response
				// are ignored. The flag is a string converted by GZBooleanUtil.parseBoolean.
				existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonMap, "existsNextPage"));
			}
		}

		//-コールバック
		mShowCallback.showCallback(mySetModelList, currentPageNo, existsNextPage);
	}

	public interface MySetProfileListLogicModelCallback {
	    void showCallback(ArrayList<MySetModel> mySetModelList, Integer currentPageNo, Boolean existsNextPage);
	}
}
