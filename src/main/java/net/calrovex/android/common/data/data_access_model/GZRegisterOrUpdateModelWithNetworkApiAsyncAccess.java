/*
 * Access model for register or update requests. On success the manager calls only
 * callbackForLocalDB, and subclasses override it to store the result.
 */
package net.calrovex.android.common.data.data_access_model;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

public class GZRegisterOrUpdateModelWithNetworkApiAsyncAccess extends GZDataAccessBaseModel
{
	public void callbackForLocalDB(GZJsonResultModel model) {}
	public void callbackForViewModel(GZJsonResultModel model) { }
}
