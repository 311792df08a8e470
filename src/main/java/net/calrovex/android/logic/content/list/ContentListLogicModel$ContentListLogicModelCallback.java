package net.calrovex.android.logic.content.list;

import java.util.ArrayList;

import net.calrovex.android.logic.content.model.ContentModel;

public interface ContentListLogicModel$ContentListLogicModelCallback {
	/**
	 * Receives one page. When the response is missing, the list is empty, the page is 0 and
	 * existsNextPage is false.
	 */
	void showCallback(ArrayList<ContentModel> array, Integer currentPageNo, Boolean existsNextPage);
}
