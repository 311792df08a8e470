/*
 * Starts asynchronous GET requests for the top set list and the top entry test list. Both methods
 * build the same path and parameters but use different result model types, so each response is
 * parsed and delivered through its own callback type via the shared GZDataAccessManager.
 */
package net.calrovex.android.logic.myset;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.logic.myset.model.MySetTopEntryTestListLogicModel;
import net.calrovex.android.logic.myset.model.MySetTopEntryTestListLogicModel.MySetTopEntryTestListLogicModelCallback;
import net.calrovex.android.logic.myset.model.MySetTopListLogicModel;
import net.calrovex.android.logic.myset.model.MySetTopListLogicModel.MySetTopListLogicModelCallback;

public class MySetTopListLogic {

    /**
     * Requests urlPart plus "/" and delivers the result to a MySetTopListLogicModelCallback.
     */
    public void selectMySetTop(Fragment fragment, String urlPart, Long memberId ,Integer pageNum,
            MySetTopListLogicModelCallback callback) {

        MySetTopListLogicModel model = new MySetTopListLogicModel();
        model.setShowCallback(callback);
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = urlPart +
                "/";

        Map<String, String> params = new HashMap<String, String>();
        // memberId is unboxed, so null throws NullPointerException. -1 or below omits the
        // parameter, and 7 sends memberId=7.
        if (memberId > -1) {
            params.put("memberId", String.valueOf(memberId));
        }

        // pageNum is unboxed too. 0 or below omits "p", so page 2 sends p=2 while page 0 sends no
        // page.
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
     * Builds the same request as selectMySetTop, including the null and range rules for memberId
     * and pageNum. Only the model type and callback differ.
     */
    public void selectMySetTopEntryTest(Fragment fragment, String urlPart, Long memberId ,Integer pageNum,
            MySetTopEntryTestListLogicModelCallback callback) {

        // The entry test model type decides how the response is parsed and which callback receives
        // it.
        MySetTopEntryTestListLogicModel model = new MySetTopEntryTestListLogicModel();
        model.setShowCallback(callback);
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = urlPart +
                "/";

        Map<String, String> params = new HashMap<String, String>();
        if (memberId > -1) {
            params.put("memberId", String.valueOf(memberId));
        }

        if (pageNum > 0) {
            params.put("p",
                    String.valueOf(pageNum));
        }
        apiRequestModel.params = params;
        model.apiRequestModel = apiRequestModel;

        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(
                model);
    }
}
