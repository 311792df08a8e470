/*
 * Register-or-update model for a member profile request that carries the requested memberId. Both
 * of its result hooks are empty.
 */
package net.calrovex.android.logic.member;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;

public class MemberProfileLogicModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {

    public Long memberId;

    @Override
    public void callbackForLocalDB(GZJsonResultModel resultModel) {
    }

    public void callbackForViewModel(GZJsonResultModel resultModel) {
    }

}
