/*
 * Parses one page of class tests shown at the top of my-set into ClassTestModel objects. It
 * reports them with the current page number and whether a next page exists. It differs from
 * MySetClassTestLogicModel only in also reading currentPageNo and existsNextPage. The callback set
 * through setShowCallback must be present before callbackForViewModel runs, since that method
 * always calls it.
 */
package net.calrovex.android.logic.myset.model;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.classroom.model.ClassTestModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * マイセットトップのクラステストリストを保持するサービス
 */
public class MySetTopEntryTestListLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

	/**
	 * No null check guards its use, so it has to be set before any result is handled.
	 */
	private MySetTopEntryTestListLogicModelCallback mShowCallback = null;

	public void setShowCallback(MySetTopEntryTestListLogicModelCallback showCallback) {
		mShowCallback = showCallback;
	}

	public MySetTopEntryTestListLogicModel() {
		super();
	}

	@Override
	public void callbackForViewModel(GZJsonResultModel jsonResultModel) {
		//-配列の初期化
		ArrayList<ClassTestModel> classTestModelList = new ArrayList<ClassTestModel>();

		//-ページ、次のページ有無の初期化
		Integer currentPageNo = 0;
		// If jsonMap or beans is missing, the callback receives an empty list, page 0 and false.
		Boolean existsNextPage = false;

		//-パース
		JSONObject jsonMap = jsonResultModel.resultMap;
		if (jsonMap != null) {

			JSONArray jsonClassTestArray = GZJSONObjectUtil.getJSONArray(jsonMap, "beans");
			if (jsonClassTestArray != null) {
				for (int i = 0; i < jsonClassTestArray.length(); i++) {
					// optJSONObject returns null for a non-object element, which is then handed to
					// ClassTestModel.initWithJSONObject.
					ClassTestModel classTestModel = ClassTestModel.initWithJSONObject(jsonClassTestArray.optJSONObject(i));
					classTestModelList.add(classTestModel);
				}

				// ページ、次のページ有無を取得
				currentPageNo = GZJSONObjectUtil.getInt(jsonMap, "currentPageNo");
				// The page fields are read only when beans is present. The flag comes as a string
				// and goes through GZBooleanUtil.parseBoolean.
				existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonMap, "existsNextPage"));
			}
		}

		//-コールバック
		mShowCallback.showCallback(classTestModelList, currentPageNo, existsNextPage);
	}

	/**
	 * Empty, so there is no local database handling.
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel jsonResultModel) {
	}

	public interface MySetTopEntryTestListLogicModelCallback {
	    void showCallback(ArrayList<ClassTestModel> classTestModelList, Integer currentPageNo, Boolean existsNextPage);
	}
}
