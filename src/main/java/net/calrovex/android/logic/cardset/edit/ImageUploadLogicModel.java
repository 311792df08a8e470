/*
 * Carries an image upload request and leaves the local database unchanged when the response
 * arrives.
 */
package net.calrovex.android.logic.cardset.edit;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.GZRegisterOrUpdateModelWithNetworkApiAsyncAccess;

/**
 * ImageUploadLogicModel：图像上传API访问用的模型，不进行本地DB处理
 *
 */
public class ImageUploadLogicModel extends GZRegisterOrUpdateModelWithNetworkApiAsyncAccess {
	/**
	 * Empty on purpose, so the upload result is not stored locally.
	 */
	@Override
	public void callbackForLocalDB(GZJsonResultModel jsonRet) {
		// NOP
	}
}
