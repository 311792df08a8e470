/*
 * Turns the JSON of a class room list response into ClassRoomModel objects plus paging data, and
 * hands them to one caller-supplied callback. The logic class sets the callback and submits the
 * model. When the result arrives, callbackForViewModel reads the "beans", "currentPageNo" and
 * "existsNextPage" fields and calls showCallback exactly once. Nothing is written to the local
 * database.
 */
package net.calrovex.android.logic.classroom;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.classroom.model.ClassRoomModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassRoomListLogicModel extends
		GZSelectModelWithNetworkApiAsyncAccess {

	/**
	 * Callback for ClassRoom List
	 * <br /><div lang="ja">クラスルーム一覧ロジック用Callbackモデル
	 */
	public interface ClassRoomListLogicModelCallback {
		/**
		 * Show callback.
		 * 
		 * <br /><div lang="ja">クラスルーム一覧表示コールバック
		 * 
		 * @param classRooms the class rooms
		 * @param currentPageNo the current page no
		 * @param existsNextPage the exists next page
		 * @return void
		 */
		public void showCallback(ArrayList<ClassRoomModel> classRooms, Integer currentPageNo, Boolean existsNextPage);
	}

	private ClassRoomListLogicModelCallback mShowCallback = null;

	public void setShowCallback(ClassRoomListLogicModelCallback callback) {
		this.mShowCallback = callback;
	}

	@Override
	public void callbackForViewModel(GZJsonResultModel result) {
		// With a null resultMap, these defaults are delivered unchanged: an empty list, page 0 and
		// false.
		ArrayList<ClassRoomModel> outClassRooms = new ArrayList<ClassRoomModel>();
		Integer currentPageNo = 0;
		Boolean existsNextPage = false;

		JSONObject jsonObject = result.resultMap;

		if (jsonObject != null) {
			JSONArray jsonArray = GZJSONObjectUtil.getJSONArray(jsonObject,
					"beans");
			JSONObject classObject = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject returns null for an entry that is not an object, and that null is
				// passed on to initWithJSONObject.
				classObject = jsonArray.optJSONObject(i);
				outClassRooms.add(ClassRoomModel
						.initWithJSONObject(classObject));
			}
			currentPageNo = GZJSONObjectUtil.getInt(jsonObject, "currentPageNo");
			// The flag is read as a string and then parsed, so its JSON form decides the result.
			existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil
					.getString(jsonObject, "existsNextPage"));
		}

		// If setShowCallback was never called, this throws NullPointerException.
		mShowCallback.showCallback(outClassRooms, currentPageNo,
				existsNextPage);
	}

	@Override
	public void callbackForLocalDB(GZJsonResultModel result) {
	}

}
