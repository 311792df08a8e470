/*
 * Builds and dispatches GET requests for content search, choosing an endpoint variant by search
 * path and adding only the filters that are actually supplied. The short overload delegates to the
 * full one with no keyword or sort type. Each call creates its own SearchLogicModel, so each
 * search reports to the callback passed with it.
 */
package net.calrovex.android.logic.browse;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.logic.browse.SearchLogicModel.SearchLogicModelCallback;
import net.calrovex.android.logic.browse.model.CategoryModel;

/**
 * ブラウズ・ロジック・クラス。
 *
 */
public class SearchLogic {
    /**
     * Path segments that callers can pass as searchPath to pick a search endpoint variant.
     */
    public static final String OFFICIAL_SEARCH_PATH = "official";
    public static final String RECOMMENDED_SEARCH_PATH = "recommended";
    public static final String NEW_SEARCH_PATH = "newsets";
    public static final String POPULAR_SEARCH_PATH = "popular";

    /**
     * Values that callers can pass as sortType; this class sends whatever string it is given.
     */
    public static final String POPULAR_ORDER = "POPULAR_ORDER";
    public static final String NEW_REG_ORDER = "NEW_REG_ORDER";

    /**
     * 学習内容を検索
     *
     * @param fragment
     *            フラグメント
     * @param searchPath
     *            検索したいコンテンツ
     * @param category
     *            カテゴリ・オブジェクト
     * @param pageNo
     *            ページ番号
     * @param showCallback
     *            SearchLogicModelCallback
     */
    public void searchContent(Fragment fragment, String searchPath, CategoryModel category, Integer pageNo,
                              SearchLogicModelCallback showCallback){
        // The emptiness checks below skip the null keyword and sort type, so only the category and
        // the page reach the request.
        searchContent(fragment, searchPath, category,null,null,pageNo,showCallback);
    }

    /**
     * 学習内容を検索
     *
     * @param fragment
     *            フラグメント
     * @param searchPath
     *            検索したいコンテンツ
     * @param category
     *            カテゴリ・オブジェクト
     * @param kw
     *            キーワード
     * @param sortType
     *            ソートタイプ
     * @param pageNo
     *            ページ番号
     * @param showCallback
     *            SearchLogicModelCallback
     */
    public void searchContent(Fragment fragment, String searchPath, CategoryModel category, String kw, String sortType,
                              Integer pageNo, SearchLogicModelCallback showCallback) {
        // logicModelを作成する。
        SearchLogicModel logicModel = new SearchLogicModel();

        // ApiRequestModelを作成する。
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;

        // A null or empty searchPath uses content/search/; otherwise "popular", for example, gives
        // content/search/popular/.
        if(TextUtils.isEmpty(searchPath)){
            apiRequestModel.accessPath = "content/search/";
        }else{
            apiRequestModel.accessPath = String.format("content/search/%s/", searchPath);
        }

        Map<String, String> params = new HashMap<String, String>();
        // The category is optional, and a category with an empty path adds nothing, the same as
        // passing no category.
        if(category != null){
            String categoryPath = category.path;
            if (!TextUtils.isEmpty(categoryPath)) {
                params.put("categoryPath", categoryPath);
            }
        }

        if (!TextUtils.isEmpty(kw)) {
            params.put("kw", kw);
        }
        if (!TextUtils.isEmpty(sortType)) {
            params.put("sortType", sortType);
        }
        // pageNo is unboxed here, so it must not be null; only positive pages add p, so 3 sends
        // p=3 while 0 omits it.
        if (pageNo > 0) {
            params.put("p", String.valueOf(pageNo));
        }

        apiRequestModel.params = params;
        logicModel.apiRequestModel = apiRequestModel;
        // The callback is set before dispatch because SearchLogicModel invokes it without a null
        // check.
        logicModel.setShowCallback(showCallback);

        // データ取得を依頼する。
        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(logicModel);
    }
}
