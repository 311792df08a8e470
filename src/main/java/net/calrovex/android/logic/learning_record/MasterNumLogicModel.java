/*
 * Network select model whose local-DB and view-model hooks are both empty, so it adds no result
 * handling beyond what GZSelectModelWithNetworkApiAsyncAccess already provides.
 */
package net.calrovex.android.logic.learning_record;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;

public class MasterNumLogicModel extends GZSelectModelWithNetworkApiAsyncAccess {

    @Override
    public void callbackForLocalDB(GZJsonResultModel resultModel) {
    }

    @Override
    public void callbackForViewModel(GZJsonResultModel resultModel) {
    }

}
