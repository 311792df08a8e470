/*
 * Looks up translations of a keyword with a GET to "dictionary" through the shared
 * GZDataAccessManager and returns the result to the caller's Callback. The short overload
 * delegates with both language codes null, which leaves them out of the request.
 */
package net.calrovex.android.logic.dictionary;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;

public class DictionaryLogic {

    /**
     * キーワードの訳語を取得する
     *
     * @param fragment Fragment
     * @param keyword キーワード
     * @param callback コールバック
     */
    public void translate(Fragment fragment, String keyword, Callback callback) {
        translate(fragment, keyword, null, null, callback);
    }

    /**
     * キーワードの訳語を取得する
     *
     * @param fragment Fragment
     * @param keyword キーワード
     * @param sourceLangCd ソース言語
     * @param targetLangCd ターゲット言語
     * @param callback コールバック
     */
    public void translate(Fragment fragment, String keyword, String sourceLangCd, String targetLangCd, Callback callback) {
        GZSelectModelWithNetworkApiAsyncAccess model = new GZSelectModelWithNetworkApiAsyncAccess();

        // silentGeneralErrors is turned on for every lookup made here.
        model.silentGeneralErrors = true;

        model.callback = callback;

        GZApiRequestModel apiRequestModel= new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "dictionary";

        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null keyword into the text "null", so the keyword parameter is
        // always present.
        params.put("keyword", String.valueOf(keyword));
        // TextUtils.isEmpty treats null and "" alike, so either value omits the language
        // parameter. For example, translate(f, "dog", "", "ja", cb) sends only keyword and
        // targetLangCd.
        if (!TextUtils.isEmpty(sourceLangCd)) {
            params.put("sourceLangCd", sourceLangCd);
        }
        if (!TextUtils.isEmpty(targetLangCd)) {
            params.put("targetLangCd", targetLangCd);
        }

        apiRequestModel.params = params;

        model.apiRequestModel = apiRequestModel;

        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
    }
}
