/*
 * Holds what the manager needs for one request: the request model to send, whether general error
 * broadcasts are suppressed, and an optional completion callback.
 */
package net.calrovex.android.common.data.data_access_model.base;

import net.calrovex.android.common.api.GZApiRequestModel;
import net.calrovex.android.common.api.GZJsonResultModel;

public abstract class GZDataAccessBaseModel
{
	// 内部処理終了後のコールバックを定義したinterface
	public interface Callback {
		void apiAccessSuccessCallback(GZJsonResultModel model);
		void apiAccessFailedCallback(GZJsonResultModel model);
	}

	public GZApiRequestModel apiRequestModel;
	/**
	 * When true, the manager passes false as showMessages, so general errors are logged but not
	 * broadcast.
	 */
	public boolean silentGeneralErrors;
	public Callback callback;
}
