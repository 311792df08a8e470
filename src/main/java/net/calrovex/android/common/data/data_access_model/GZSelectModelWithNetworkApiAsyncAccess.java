/*
 * Access model for select requests. On success the manager calls callbackForViewModel and then
 * callbackForLocalDB, which stay empty unless a subclass overrides them.
 */
package net.calrovex.android.common.data.data_access_model;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

public class GZSelectModelWithNetworkApiAsyncAccess extends GZDataAccessBaseModel
{
	public void callbackForViewModel(GZJsonResultModel model) { }
	public void callbackForLocalDB(GZJsonResultModel model) {}
}
