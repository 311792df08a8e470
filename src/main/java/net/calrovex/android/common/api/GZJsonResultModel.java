package net.calrovex.android.common.api;

import org.json.JSONObject;

/**
 * JSONレスポンスのapiレスポンスモデル.
 */
public class GZJsonResultModel extends GZApiResultModel {

	/** 業務固有のデータ */
	public JSONObject resultMap;

}
