/*
 * Turns a card-set list response into ContentModel objects and hands them, with paging data, to a
 * callback supplied by the caller. ContentListLogic sets the callback and the request before
 * passing the model to the data-access manager, and callbackForViewModel parses the result map and
 * passes the list on.
 */
package net.calrovex.android.logic.content.list;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.content.model.ContentModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentListLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

	/**
	 * Starts null and must be set through setShowCallback before callbackForViewModel runs,
	 * because that method calls it without a null check.
	 */
	private ContentListLogicModelCallback mShowCallback;
	
	public ContentListLogicModel() {
		super();
		mShowCallback = null;
	}
	
	public void setShowCallback(ContentListLogicModelCallback callback) {
		mShowCallback = callback;
	}
	
	@Override
	public void callbackForViewModel(GZJsonResultModel resultModel) {
		
		ArrayList<ContentModel> list = new ArrayList<ContentModel>();
		JSONObject dictionary = resultModel.resultMap;
		// These defaults are sent when the result map or its "beans" array is absent: an empty
		// list, page 0 and no next page.
		Integer currentPageNo = 0;
		Boolean existsNextPage = false;
		
		if (dictionary != null) {
			JSONArray array = GZJSONObjectUtil.getJSONArray(dictionary, "beans");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject contentDictionary = array.optJSONObject(i);
					ContentModel contentModel = ContentModel.initWithJSONObject(contentDictionary);
					list.add(contentModel);
				}
				// The paging fields are read only inside the "beans" branch, so a response that
				// has paging data but no "beans" still reports page 0 and false.
				currentPageNo = GZJSONObjectUtil.getInt(dictionary, "currentPageNo");
				existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(dictionary, "existsNextPage"));
			}
		}
		mShowCallback.showCallback(list, currentPageNo, existsNextPage);
	}

	@Override
	public void callbackForLocalDB(GZJsonResultModel resultModel) {
	}

	public interface ContentListLogicModelCallback {
		void showCallback(ArrayList<ContentModel> array, Integer currentPageNo, Boolean existsNextPage);
	}
}
