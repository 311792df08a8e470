/*
 * Fetches one member's profile at profile/{memberId}. The GET goes through the register-or-update
 * path of the shared GZDataAccessManager, not the select path used by the list requests.
 */
package net.calrovex.android.logic.member;

import android.support.v4.app.Fragment;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

public class MemberLogic {

    public void searchMemberProfile(Fragment fragment, Long memberId, GZDataAccessBaseModel.Callback callback) {
        MemberProfileLogicModel logicModel = new MemberProfileLogicModel();
        logicModel.callback = callback;
        // The id is kept on the model as well as in the path: memberId 8 gives profile/8 and
        // logicModel.memberId 8.
        logicModel.memberId = memberId;

        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = String.format("profile/%d", memberId);

        logicModel.apiRequestModel = apiRequestModel;

        GZDataAccessManager dataAccessManager = GZDataAccessManager.sharedManager();
        dataAccessManager.registerOrUpdateWithNetworkApiAsyncAccess(logicModel);
    }

}
