/*
 * Asks the server to delete a card set. deleteContent wraps a POST to content/delete/ with the
 * card set id in an access object and attaches the caller's callback. It then hands the object to
 * the shared data access manager, which carries out the call; the method itself returns nothing.
 */
package net.calrovex.android.logic.content;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZApiRequestModel.HttpMethodType;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;

public class ContentDeleteLogic {

    public void deleteContent(Fragment fragment, Long cardSetId,
            Callback callback) {
        GZRegisterOrUpdateModelWithNetworkApiAsyncAccess registerOrUpdateModelWithNetworkApiAsyncAccess = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
        // The callback must be set before the access object goes to the manager, since it is the
        // only way this method passes anything back to the caller.
        registerOrUpdateModelWithNetworkApiAsyncAccess.callback = callback;

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);

        apiRequestModel.methodType = HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "content/delete/";

        Map<String, String> params = new HashMap<>();
        // String.valueOf on a null Long gives the text "null", so a missing id is still sent as a
        // parameter.
        params.put("cardSetId", String.valueOf(cardSetId));

        apiRequestModel.params = params;
        registerOrUpdateModelWithNetworkApiAsyncAccess.apiRequestModel = apiRequestModel;
        GZDataAccessManager.sharedManager()
                .registerOrUpdateWithNetworkApiAsyncAccess(
                        registerOrUpdateModelWithNetworkApiAsyncAccess);

    }

}
