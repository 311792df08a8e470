/*
 * Starts an asynchronous GET of the master-count chart data at profile/chart/masternums/, with no
 * query parameters. selectMasterNums puts the caller's callback and a fragment-bound request into
 * a MasterNumLogicModel, whose own hooks are empty. It then hands that model to the shared
 * GZDataAccessManager and returns before any response arrives.
 */
package net.calrovex.android.logic.learning_record;

import android.support.v4.app.Fragment;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

public class MasterNumsLogic {

    public void selectMasterNums(Fragment fragment, GZDataAccessBaseModel.Callback callback) {
        MasterNumLogicModel logicModel = new MasterNumLogicModel();
        logicModel.callback = callback;

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = "profile/chart/masternums/";

        logicModel.apiRequestModel = apiRequestModel;

        GZDataAccessManager dataAccessManager = GZDataAccessManager.sharedManager();
        dataAccessManager.selectWithNetworkApiAsyncAccess(logicModel);
    }
}
