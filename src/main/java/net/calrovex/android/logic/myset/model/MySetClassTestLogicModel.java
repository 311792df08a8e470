/*
 * Turns a class test API response into a list of ClassTestModel objects and passes it to a
 * callback. A caller registers a MySetClassTestLogicModelCallback through setShowCallback, and the
 * result then reaches callbackForViewModel, which builds the list from the beans array. Unlike the
 * paged list models here, it reads no page number or next-page flag.
 */
package net.calrovex.android.logic.myset.model;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.classroom.model.ClassTestModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * クラステストを取得するサービス
 */
public class MySetClassTestLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

	/**
	 * Must be set before a result is handled, because callbackForViewModel calls it with no null
	 * check.
	 */
	private MySetClassTestLogicModelCallback mShowCallback = null;

	public void setShowCallback(MySetClassTestLogicModelCallback showCallback) {
		mShowCallback = showCallback;
	}

	public MySetClassTestLogicModel() {
		super();
	}

	@Override
	public void callbackForViewModel(GZJsonResultModel jsonResultModel) {
		//-配列の初期化
		ArrayList<ClassTestModel> classTestModelList = new ArrayList<ClassTestModel>();

		//-パース
		JSONObject jsonMap = jsonResultModel.resultMap;
		// A null result map or a missing beans array still reaches the callback, with an empty
		// list.
		if (jsonMap != null) {

			JSONArray jsonClassTestArray = GZJSONObjectUtil.getJSONArray(jsonMap, "beans");
			if (jsonClassTestArray != null) {
				for (int i = 0; i < jsonClassTestArray.length(); i++) {
					// optJSONObject yields null for an element that is not a JSON object, and that
					// null is passed on to ClassTestModel.initWithJSONObject unchanged.
					ClassTestModel classTestModel = ClassTestModel.initWithJSONObject(jsonClassTestArray.optJSONObject(i));
					classTestModelList.add(classTestModel);
				}
			}
		}

		//-コールバック
		mShowCallback.showCallback(classTestModelList);
	}

	/**
	 * Empty, so this model reads nothing from a local database.
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel jsonResultModel) {
	}

	public interface MySetClassTestLogicModelCallback {
	    void showCallback(ArrayList<ClassTestModel> classTestModelList);
	}
}
