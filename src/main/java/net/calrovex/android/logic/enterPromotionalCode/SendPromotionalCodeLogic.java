/*
 * Submits a promotional code with a POST to "cardset/promotioncode" through the shared
 * GZDataAccessManager and reports the outcome to the caller's Callback.
 */
package net.calrovex.android.logic.enterPromotionalCode;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZApiRequestModel.HttpMethodType;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;

public class SendPromotionalCodeLogic {

    public void sendPromotionalCode(Fragment fragment, String code, Callback callback) {
        GZRegisterOrUpdateModelWithNetworkApiAsyncAccess model = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
        model.callback = callback;

        GZApiRequestModel apiRequestModel= new GZApiRequestModel(fragment);
        apiRequestModel.methodType = HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "cardset/promotioncode";

        // The request is attached to the model before its params are set. This works because the
        // model holds the same GZApiRequestModel instance that is filled in below.
        model.apiRequestModel = apiRequestModel;

        Map<String, String> params = new HashMap<String, String>();
        // String.valueOf sends a null code as the text "null".
        params.put("code", String.valueOf(code));

        apiRequestModel.params = params;

        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);
    }
}
