/*
 * Handles a paged feed reply. callbackForViewModel turns the "beans" array into FeedModel objects
 * and reads the current page number and next-page flag. It then passes all three to the callback
 * set with setShowCallback. The local database hook is intentionally empty.
 */
package net.calrovex.android.logic.profile.model;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.feed.model.FeedModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * フィードのビジネスロジックモデルクラス。
 * 
 */
public class ProfileFeedLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

	/** フィード取得後に表示するために渡すコールバック */
	private ProfileFeedLogicModelCallback mShowCallback = null;
	
	/**
	 * フィード用のコールバックを設定する。
	 * 
	 * @param callback ProfileFeedLogicModelCallback
	 */
	public void setShowCallback(ProfileFeedLogicModelCallback callback) {
		// callbackForViewModel calls this callback without a null check, so it must be set before
		// the reply arrives.
		mShowCallback = callback;
	}


	/**
	 * Activity側にあるコールバックメソッドを実行する。
	 * 
	 * @param resultModel JSONの中身
	 */
	@Override
	public void callbackForViewModel(GZJsonResultModel resultModel) {

		ArrayList<FeedModel> feedModels = new ArrayList<FeedModel>();
		
		// These defaults are what the callback gets when there is no result or no "beans" array:
		// page 0 and no next page.
		Integer pageNo = 0;
		Boolean existsNextPage = false;
		JSONObject jsonObject = resultModel.resultMap;
		if (jsonObject != null) {
			// The paging values are read only inside this branch. A reply without "beans" reports
			// page 0 and no next page, even if it carries "currentPageNo".
			JSONArray jsonFeedsArray = GZJSONObjectUtil.getJSONArray(jsonObject, "beans");
			if (jsonFeedsArray != null) {
				for (int i = 0; i < jsonFeedsArray.length(); i++) {
					JSONObject dicOfFeed = jsonFeedsArray.optJSONObject(i);
					FeedModel feedModel = FeedModel.initWithJSONObject(dicOfFeed);
					feedModels.add(feedModel);
				}
				
				// Paging is read after the loop from the top-level object, not from the individual
				// feed entries.
				pageNo = GZJSONObjectUtil.getInt(jsonObject, "currentPageNo");
				// The flag is read as a string and converted with GZBooleanUtil.parseBoolean.
				existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(jsonObject, "existsNextPage"));
			}
		}

		// The list is never null. It is empty when the reply has no feed entries.
		mShowCallback.showCallback(feedModels, pageNo, existsNextPage);
	}

	/**
	 * SQLiteDBはいらないので。
	 * 
	 * @param resultModel JSONの中身
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel resultModel) {
	}

	/**
	 * フィード用のコールバックインターフェイス。
	 * 
	 */
	public interface ProfileFeedLogicModelCallback {
		/**
		 * 表示用のコールバックメソッド。
		 * 
		 * @param feedModels フィードのArrayList
		 * @param currentPageNo 現在のページ番号
		 * @param existsNextPage 次ページの有無
		 */
		void showCallback(ArrayList<FeedModel> feedModels, Integer currentPageNo, Boolean existsNextPage);
	}
}
