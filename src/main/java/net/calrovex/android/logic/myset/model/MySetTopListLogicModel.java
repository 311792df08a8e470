/*
 * Parses one page of card sets for the my-set top screen. Each element of beans is turned into a
 * ContentModel, and the list goes to a MySetTopListLogicModelCallback with the page number and a
 * next-page flag. The callback must be registered via setShowCallback before callbackForViewModel
 * runs, because it is called without a null check.
 */
package net.calrovex.android.logic.myset.model;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.content.model.ContentModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * マイセットトップのカードセットリストを保持するサービス
 */
public class MySetTopListLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

	/**
	 * Used unconditionally at the end of callbackForViewModel.
	 */
	private MySetTopListLogicModelCallback mShowCallback = null;

	public void setShowCallback(MySetTopListLogicModelCallback showCallback) {
		mShowCallback = showCallback;
	}

	public MySetTopListLogicModel() {
		super();
	}

	@Override
	public void callbackForViewModel(GZJsonResultModel jsonResultModel) {
		//-配列の初期化
		ArrayList<ContentModel> cardSetModelList = new ArrayList<ContentModel>();

		//-ページ、次のページ有無の初期化
		Integer currentPageNo = 0;
		// These defaults, page 0 and no next page, go out when the result map or beans is missing.
		Boolean existsNextPage = false;

		//-パース
		JSONObject jsonMap = jsonResultModel.resultMap;
		if (jsonMap != null) {

			JSONArray jsonCardSetArray = GZJSONObjectUtil.getJSONArray(jsonMap, "beans");
			if (jsonCardSetArray != null) {
				for (int i = 0; i < jsonCardSetArray.length(); i++) {
					// Elements become ContentModel directly, not MySetModel, so no folder or
					// member ids are kept. A non-object element arrives as null.
					ContentModel cardSetModel = ContentModel.initWithJSONObject(jsonCardSetArray.optJSONObject(i));
					cardSetModelList.add(cardSetModel);
				}

				// ページ、次のページ有無を取得
				currentPageNo = GZJSONObjectUtil.getInt(jsonMap, "currentPageNo");
				// Read only inside the beans check, so page fields without beans are ignored.
				// existsNextPage is a string converted by GZBooleanUtil.parseBoolean.
				existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonMap, "existsNextPage"));
			}
		}

		//-コールバック
		mShowCallback.showCallback(cardSetModelList, currentPageNo, existsNextPage);
	}

	/**
	 * Empty, so no local database step takes place.
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel jsonResultModel) {
	}

	public interface MySetTopListLogicModelCallback {
	    void showCallback(ArrayList<ContentModel> cardSetModelList, Integer currentPageNo, Boolean existsNextPage);
	}
}
