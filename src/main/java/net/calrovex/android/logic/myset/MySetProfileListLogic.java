/*
 * Starts an asynchronous GET for a member's set list. The list is paged by a last-seen timestamp
 * instead of a page number. The request is attached to a fresh result model with the callback and
 * passed to the shared GZDataAccessManager.
 */
package net.calrovex.android.logic.myset;

import android.support.v4.app.Fragment;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.util.GZDateUtil;
import net.calrovex.android.logic.myset.model.MySetProfileListLogicModel;
import net.calrovex.android.logic.myset.model.MySetProfileListLogicModel.MySetProfileListLogicModelCallback;

public class MySetProfileListLogic {

    /**
     * urlPart gives the endpoint, with "/" appended. memberId is unboxed, so it must not be null.
     */
    public void selectMySet(Fragment fragment, String urlPart, Long memberId , Date lastDatetime,
            MySetProfileListLogicModelCallback callback) {

        MySetProfileListLogicModel model = new MySetProfileListLogicModel();
        model.setShowCallback(callback);
        GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
        apiRequestModel.methodType = GZApiRequestModel.HttpMethodType.METHOD_GET;
        apiRequestModel.accessPath = urlPart +
                "/";

        Map<String, String> params = new HashMap<String, String>();
        // A value of -1 or below omits memberId, so the server receives no member filter.
        if (memberId > -1) {
            params.put("memberId", String.valueOf(memberId));
        }

        // A null lastDatetime omits the parameter, which fetches from the start. Otherwise the
        // date is sent as text formatted by GZDateUtil.stringFromDate.
        if (lastDatetime != null) {
            params.put("lastDatetime",
                    GZDateUtil.stringFromDate(lastDatetime));
        }
        apiRequestModel.params = params;
        model.apiRequestModel = apiRequestModel;

        GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(
                model);
    }
}
