/*
 * Converts a content search response into a list of ContentModel entries plus paging data and
 * hands them to the registered callback. The search logic creates and dispatches it, and the data
 * access manager invokes callbackForViewModel with the parsed result. The local-DB hook does
 * nothing.
 */
package net.calrovex.android.logic.browse;

import java.util.ArrayList;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.util.GZBooleanUtil;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.content.model.ContentModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ブラウズ・ロジック・モデル・クラス。
 *
 */
public class SearchLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {
    private SearchLogicModelCallback mShowCallback = null;

    /**
     * showCallback設定。
     *
     * @param showCallback
     *            コールバック
     */
    public void setShowCallback(SearchLogicModelCallback showCallback) {
        mShowCallback = showCallback;
    }

    @Override
    public void callbackForViewModel(GZJsonResultModel jsonResultModel) {
        // 画面表示用のモデルを作成する。
        JSONObject dataJson = jsonResultModel.resultMap;
        // An empty list, page 0 and no next page are what the callback receives when resultMap is
        // null.
        ArrayList<ContentModel> viewList = new ArrayList<ContentModel>();
        Integer currentPageNo = 0;
        Boolean existsNextPage = false;
        if (dataJson != null) {
            JSONArray array = GZJSONObjectUtil.getJSONArray(dataJson,
                    "beans");
            // Entries keep the order of the "beans" array; optJSONObject yields null for an
            // element that is not an object, and that null is passed on to
            // ContentModel.initWithJSONObject.
            for (int index = 0; index < array.length(); index++) {
                JSONObject jsonObject = array.optJSONObject(index);
                ContentModel content = ContentModel.initWithJSONObject(jsonObject);
                viewList.add(content);
            }
            currentPageNo = GZJSONObjectUtil.getInt(dataJson, "currentPageNo");
            existsNextPage = GZBooleanUtil.parseBoolean(GZJSONObjectUtil.getString(dataJson, "existsNextPage"));
        }

        // Called on every response, including one with no data, so the callback must handle an
        // empty list and page 0.
        mShowCallback.showCallback(viewList, currentPageNo, existsNextPage);
    }


    @Override
    public void callbackForLocalDB(GZJsonResultModel jsonResultModel) {
    }

    /**
     * 学習内容検索コーリーパックインタフェースクラス。
     *
     */
    public interface SearchLogicModelCallback {

        /**
         * 学習内容検索結果表示
         *
         * @param contents
         *            学習内容・リスト
         * @param currentPageNo
         *            現在ページ番号
         * @param existsNextPage
         *            次ページ存否
         */
        public void showCallback(ArrayList<ContentModel> contents, Integer currentPageNo, Boolean existsNextPage);
    }
}
