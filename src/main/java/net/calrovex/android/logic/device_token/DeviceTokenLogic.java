/*
 * Sends the device token to the server. pushDeviceToken POSTs it as the deviceToken parameter to
 * "token/register/" through the shared GZDataAccessManager, and the caller's Callback receives the
 * outcome.
 */
package net.calrovex.android.logic.device_token;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;

public class DeviceTokenLogic {

    public void pushDeviceToken(Activity activity, String deviceToken, Callback callback) {

        // A new register-or-update model is made on each call to carry the caller's callback, so
        // separate calls share no model state.
        GZRegisterOrUpdateModelWithNetworkApiAsyncAccess model = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
        model.callback = callback;

        GZApiRequestModel apiRequestModel= new GZApiRequestModel(activity);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "token/register/";

        // The token is put in unchanged, so a null token is stored as a null map value.
        Map<String, String> params = new HashMap<>();
        params.put("deviceToken", deviceToken);

        apiRequestModel.params = params;

        model.apiRequestModel = apiRequestModel;

        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(model);

    }

}
