/*
 * Starts an asynchronous GET of the entry tests. A request model is built, attached with the
 * callback to a result model, and handed to the shared GZDataAccessManager.
 */
package net.calrovex.android.logic.myset;

import android.support.v4.app.Fragment;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.logic.myset.model.MySetClassTestLogicModel;
import net.calrovex.android.logic.myset.model.MySetClassTestLogicModel.MySetClassTestLogicModelCallback;

public class MySetClassTestLogic {

    /**
     * The request has a fixed path and no parameters. The request model and callback must both be
     * set on the model before the async call, which delivers the result through the callback.
     */
    public void selectEntryTests(Fragment fragment, MySetClassTestLogicModelCallback callback) {

        MySetClassTestLogicModel model = new MySetClassTestLogicModel();

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "myset/entrytests/";

        model.apiRequestModel = apiRequestModel;
        model.setShowCallback(callback);
        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(model);
    }

}
