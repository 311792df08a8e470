/*
 * Sends two kinds of invitation to another member by POST. sendToFriend posts a card set id and a
 * member id to cardset/sendtofriend. sendGroupToFriend puts the classroom id into the path and
 * posts only the member id. Both build a new access object and request model and pass them to the
 * shared data access manager. Neither sets a callback, so the caller learns nothing of the outcome
 * from these methods.
 */
package net.calrovex.android.logic.content;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZApiRequestModel.HttpMethodType;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;

public class ContentDetailLogic {

    public void sendToFriend(Fragment fragment, Long cardSetId, Long memberId) {
        GZRegisterOrUpdateModelWithNetworkApiAsyncAccess access = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = HttpMethodType.METHOD_POST;
        apiRequestModel.accessPath = "cardset/sendtofriend";

        Map<String, String> params = new HashMap<>();
        params.put("cardSetId", String.valueOf(cardSetId));
        // String.valueOf turns a null id into the text "null" rather than leaving the key out.
        params.put("memberId", String.valueOf(memberId));

        apiRequestModel.params = params;

        access.apiRequestModel = apiRequestModel;
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(access);
    }

    public void sendGroupToFriend(Fragment fragment, Long classRoomId, Long memberId) {
        GZRegisterOrUpdateModelWithNetworkApiAsyncAccess access = new GZRegisterOrUpdateModelWithNetworkApiAsyncAccess();
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = HttpMethodType.METHOD_POST;
        // The id is joined into the path by string concatenation, so classroom 42 gives
        // classroom/invitefriend/42 and a null id gives classroom/invitefriend/null.
        apiRequestModel.accessPath = "classroom/invitefriend/" + classRoomId;

        Map<String, String> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));

        apiRequestModel.params = params;
        access.apiRequestModel = apiRequestModel;
        GZDataAccessManager.sharedManager().registerOrUpdateWithNetworkApiAsyncAccess(access);
    }

}
