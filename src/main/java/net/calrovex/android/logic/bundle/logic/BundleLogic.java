package net.calrovex.android.logic.bundle.logic;

import android.support.v4.app.Fragment;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZApiRequestModel.HttpMethodType;
import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.GZDataAccessManager;
import net.calrovex.android.common.data.data_access_model.GZSelectModelWithNetworkApiAsyncAccess;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel.Callback;
import net.calrovex.android.common.util.GZJSONObjectUtil;
import net.calrovex.android.logic.bundle.callback.BundleModelSelectCallback;
import net.calrovex.android.logic.bundle.model.BundleModel;

/**
 * Loads a bundle (a card set of content type BNDL) with the card sets it groups.
 */
public class BundleLogic {

	public BundleLogic() {}

	/**
	 * GET bundle/{id}/; the reply's bean becomes the BundleModel given to modelCallback, before
	 * callback hears of the success. A failure goes to callback only.
	 */
	public void select(Fragment fragment, Long cardSetId, final BundleModelSelectCallback modelCallback, Callback callback) {
		GZSelectModelWithNetworkApiAsyncAccess access = new GZSelectModelWithNetworkApiAsyncAccess() {
			@Override
			public void callbackForViewModel(GZJsonResultModel model) {
				modelCallback.responseModel(BundleModel.initWithJSONObject(GZJSONObjectUtil.getJSONObject(model.resultMap, "bean")));
			}
		};
		GZApiRequestModel apiRequestModel = new GZApiRequestModel(fragment);
		apiRequestModel.methodType = HttpMethodType.METHOD_GET;
		apiRequestModel.accessPath = String.format("bundle/%d/", cardSetId);
		access.apiRequestModel = apiRequestModel;
		access.callback = callback;
		GZDataAccessManager.sharedManager().selectWithNetworkApiAsyncAccess(access);
	}
}
