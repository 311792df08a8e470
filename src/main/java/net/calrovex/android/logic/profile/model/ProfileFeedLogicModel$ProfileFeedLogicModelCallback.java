package net.calrovex.android.logic.profile.model;

import java.util.ArrayList;

import net.calrovex.android.logic.feed.model.FeedModel;

/**
 * フィード用のコールバックインターフェイス。
 * 
 */
public interface ProfileFeedLogicModel$ProfileFeedLogicModelCallback {
	/**
	 * 表示用のコールバックメソッド。
	 * 
	 * @param feedModels フィードのArrayList
	 * @param currentPageNo 現在のページ番号
	 * @param existsNextPage 次ページの有無
	 */
	void showCallback(ArrayList<FeedModel> feedModels, Integer currentPageNo, Boolean existsNextPage);
}
