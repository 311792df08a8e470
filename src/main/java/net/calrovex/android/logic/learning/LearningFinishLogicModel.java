/*
 * Wraps the learning-log request that LearningLogic queues at finish. LearningLogic fills only its
 * request and callback, and both result hooks have empty bodies.
 */
package net.calrovex.android.logic.learning;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;

public class LearningFinishLogicModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {
    public Integer cardId;

    @Override
    public void callbackForLocalDB(GZJsonResultModel result) {
    }

    public void callbackForViewModel(GZJsonResultModel result) {
    }
}
