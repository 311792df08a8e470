/*
 * Select model used by most MemberListLogic requests. Both of its result hooks are empty, so it
 * adds no handling beyond the inherited GZSelectModelWithNetworkApiAsyncAccess behaviour.
 */
package net.calrovex.android.logic.member;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;

public class MemberListLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

    @Override
    public void callbackForLocalDB(GZJsonResultModel resultModel) {
    }

    @Override
    public void callbackForViewModel(GZJsonResultModel resultModel) {
    }

}
