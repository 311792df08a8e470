package net.calrovex.android.logic.feed;

import java.util.ArrayList;

import net.calrovex.android.logic.feed.model.FeedModel;

public interface FeedLogicModel$FeedLogicModelCallback {
	
	/**
	 * beans is never null. When the reply had no beans, the page is 0 and existsNext is false.
	 */
	public abstract void showCallback(ArrayList<FeedModel> beans, Integer currentPage, Boolean existsNext);
}
