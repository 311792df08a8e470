package net.calrovex.android.views.cardset.detail;

import net.calrovex.android.common.api.GZApiCommonResponseHeader;

/**
 * Receives the reply header of a failed request.
 */
public interface ErrorHandler {
	void onError(GZApiCommonResponseHeader header);
}
