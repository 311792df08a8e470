/*
 * Select model for the friend feed that turns the JSON response into FeedModel objects plus paging
 * values and passes them to a FeedLogicModelCallback. Nothing is written locally, so
 * callbackForViewModel is the only place the result is used. setShowCallback must be called before
 * the response arrives.
 */
package net.calrovex.android.logic.feed;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.feed.model.FeedModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {
	
	private FeedLogicModelCallback mShowCallback = null;
	public void setShowCallback(FeedLogicModelCallback comp) {
		
		mShowCallback = comp;
	}
	
	// ネットワークからのデータを加工して、画面で扱いやすい形に加工
	@Override
	public void callbackForViewModel(GZJsonResultModel jsonResult) {
		
		// APIの結果保持用
		ArrayList<FeedModel> beans       = new ArrayList<FeedModel>();
		// These defaults are what the callback receives when resultMap or beans is missing: an
		// empty list, page 0 and no next page.
		Integer              currentPage = 0;
		Boolean              existsNext  = false;
		JSONObject           jsonResultMap = jsonResult.resultMap;
		if (jsonResultMap != null) {
			// 返ってきたJSONからbeansの値を取り出す
			JSONArray jsonArray = GZJSONObjectUtil.getJSONArray(jsonResultMap, "beans");
			if (jsonArray != null) {
		    	for (int i = 0; i < jsonArray.length(); i++) {
		    		FeedModel model = FeedModel.initWithJSONObject(jsonArray.optJSONObject(i));
		    		beans.add(model);
				}
		    	
		    	// Paging values are read only when beans is present, so a response without beans
		    	// keeps the defaults even if it has page fields.
		    	currentPage = GZJSONObjectUtil.getInt(jsonResultMap, "currentPageNo");
		    	// existsNextPage is read as a string and then turned into a Boolean by
		    	// GZBooleanUtil.
		    	existsNext  = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonResultMap, "existsNextPage"));
			}
		}
		
		// 加工済みのリスト、ネットワークのデータを表示用コールバック
		mShowCallback.showCallback(beans, currentPage, existsNext);
	}
	
	// データベースへの登録は行わない
	@Override
	public void callbackForLocalDB(GZJsonResultModel jsonResult) {
		
	}

	/**
	 * Receives the parsed page: the beans in the order the array gives them, the page number the
	 * server reported, and whether another page exists.
	 */
	public interface FeedLogicModelCallback {

		public abstract void showCallback(ArrayList<FeedModel> beans, Integer currentPage, Boolean existsNext);
	}
}
