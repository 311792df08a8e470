/*
 * Starts asynchronous GET requests for paged set lists. Each method builds a request on a fresh
 * result model, attaches the caller's callback, and passes the model to the shared
 * GZDataAccessManager.
 */
package net.calrovex.android.logic.myset;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.logic.myset.model.MySetListLogicModel;
import net.calrovex.android.logic.myset.model.MySetListLogicModel.MySetListLogicModelCallback;

public class MySetListLogic {

    /**
     * urlPart gives the endpoint, with a trailing slash appended. For example, urlPart "myset"
     * gives path "myset/".
     */
    public void selectMySet(Fragment fragment, String urlPart, Long memberId ,Integer pageNum,
            MySetListLogicModelCallback callback) {

        MySetListLogicModel model = new MySetListLogicModel();
        model.setShowCallback(callback);
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = urlPart +
                "/";

        Map<String, String> params = new HashMap<String, String>();
        // memberId is unboxed here, so null throws NullPointerException, and -1 or below leaves
        // the parameter out. For example, 42 gives memberId=42.
        if (memberId > -1) {
            params.put("memberId", String.valueOf(memberId));
        }

        // pageNum is unboxed too, so null throws. 0 or below omits "p", and 3 gives p=3.
        if (pageNum > 0) {
            params.put("p",
                    String.valueOf(pageNum));
        }
        apiRequestModel.params = params;
        model.apiRequestModel = apiRequestModel;

        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(
                model);
    }

    /**
     * Same flow as selectMySet, but with a fixed push quiz settings path and no memberId
     * parameter.
     */
    public void selectMySetForPushQuiz(Fragment fragment, Integer pageNum, MySetListLogicModelCallback callback){
        MySetListLogicModel model = new MySetListLogicModel();
        model.setShowCallback(callback);

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "myset/pushquizsettings/";

        Map<String, String> params = new HashMap<String, String>();
        if(pageNum > 0){
            params.put("p", String.format("%d", pageNum));
        }
        apiRequestModel.params = params;
        model.apiRequestModel = apiRequestModel;

        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
    }
}
