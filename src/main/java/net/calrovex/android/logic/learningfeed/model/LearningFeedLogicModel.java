/*
 * Turns a learning-feed response into a list of LearningLogModel items plus paging state, and
 * reports them through LearningFeedLogicModelCallback. The data access layer invokes
 * callbackForViewModel with the parsed result. setShowCallback must be called before that, because
 * the callback is invoked unconditionally. The local-DB hook is empty.
 */
package net.calrovex.android.logic.learningfeed.model;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearningFeedLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

    private LearningFeedLogicModelCallback mShowCallback = null;

    public void setShowCallback(LearningFeedLogicModelCallback showCallback) {
        mShowCallback = showCallback;
    }

    @Override
    public void callbackForLocalDB(GZJsonResultModel resultModel) {
    }

    @Override
    public void callbackForViewModel(GZJsonResultModel resultModel) {
        // These defaults are reported when resultMap or its "beans" array is absent: an empty
        // list, page 0 and no next page.
        ArrayList<LearningLogModel> items = new ArrayList<>();
        Integer currentPageNo = 0;
        Boolean existsNextPage = false;

        JSONObject resultMap = resultModel.resultMap;
        if (resultMap != null) {
            JSONArray beansArray = GZJSONObjectUtil.getJSONArray(resultMap, "beans");

            if (beansArray != null) {
                items = convertToLearningLogModels(beansArray);
                currentPageNo = GZJSONObjectUtil.getInt(resultMap, "currentPageNo");

                // The next-page flag is read as a string and converted with
                // GZBooleanUtil.parseBoolean.
                String existsNextPageStr = GZJSONObjectUtil.getString(resultMap, "existsNextPage");
                existsNextPage = GZBooleanUtil.parseBoolean(existsNextPageStr);
            }
        }

        mShowCallback.showCallback(items, currentPageNo, existsNextPage);
    }

    /**
     * 複数件のJSONArrayを{@link LearningLogModel} のインスタンスリストに変換する
     *
     * @param dataArray 複数件分の変換元JSONArray
     *
     * @return 変換後のインスタンスリスト
     */
    private ArrayList<LearningLogModel> convertToLearningLogModels(JSONArray dataArray) {
        // Returns null only for a null array. callbackForViewModel checks for null before calling,
        // so it always receives a list.
        ArrayList<LearningLogModel> items = null;
        if (dataArray != null) {
            items = new ArrayList<>();
            for (int i = 0; i < dataArray.length(); i++) {
                // optJSONObject yields null for an element that is not an object, and that null is
                // passed to initWithJSONObject unchanged. The result has one list entry per array
                // element.
                JSONObject resultObject = dataArray.optJSONObject(i);
                LearningLogModel item = LearningLogModel.initWithJSONObject(resultObject);
                items.add(item);
            }
        }

        return items;
    }

    public interface LearningFeedLogicModelCallback {
        public void showCallback(ArrayList<LearningLogModel> items, Integer currentPage, Boolean existsNextPage);
    }
}
