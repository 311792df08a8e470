/*
 * Handles the sign-out result: the view-model hook does nothing, and the local DB hook asks the
 * application to regenerate its UUID.
 */
package net.calrovex.android.logic.sign_out;

import net.calrovex.android.GZApplication;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;

public class SignOutLogicModel extends GZSelectModelWithNetworkApiAsyncAccess{

	@Override
	public void callbackForViewModel(GZJsonResultModel resultModel) {
	}

	@Override
	public void callbackForLocalDB(GZJsonResultModel resultModel) {
		// リセット UUID
		GZApplication app = GZApplication.getApplication();
		// The same true flag is passed before nickname-only sign-up and Twitter login.
		app.generateUUID(true);
	}
}
