package net.calrovex.android.common.api;

/**
 * The common part of an API reply (HTTP status, message, mode, time) without its body.
 */
public class GZApiCommonResponseHeader extends GZApiResultModel {

	public GZApiCommonResponseHeader(GZApiResultModel result) {
		accessPath = result.accessPath;
		httpRequested = result.httpRequested;
		httpStatusCode = result.httpStatusCode;
		message = result.message;
		mode = result.mode;
		time = result.time;
	}
}
