/*
 * Describes one API call: its path, method, parameters and optional file upload, and the Fragment
 * or Activity that issued it. urlForRequest and paramsStrForRequest turn the parameters into a
 * query or form string, and canCallback decides whether the issuer can still take a result.
 */
package net.calrovex.android.common.api;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.Map;

import net.calrovex.android.common.GZLog;

public class GZApiRequestModel {

	public enum HttpMethodType {
		METHOD_GET, METHOD_POST
	}

	/**
	 * At most one of activity and fragment is set; forceCallback can be true only through the
	 * boolean constructor.
	 */
	private final Activity activity;
	private final Fragment fragment;

	private final boolean forceCallback;

	public String accessPath;
	public Map<String, String> params;
	public HttpMethodType methodType;

	public boolean fileUpload;
	public String fileParamName;
	public String fileName;
	public byte[] file;
	public String fileExt;

	public GZApiRequestModel(final Fragment fragment) {
		this.fragment = fragment;
		this.activity = null;
		this.forceCallback = false;
	}

	public GZApiRequestModel(final Activity activity) {
		this.activity = activity;
		this.fragment = null;
		this.forceCallback = false;
	}

	public GZApiRequestModel(boolean forceCallback) {
		this.fragment = null;
		this.activity = null;
		this.forceCallback = forceCallback;
	}

	/**
	 * For example, accessPath "/items" with GET and params {q=x} gives "/items?q=" followed by the
	 * escaped x, which is then passed through GZUrlUtil.createApiUrl. POST keeps parameters out of
	 * the URL.
	 */
	public String urlForRequest() {
		StringBuilder url = new StringBuilder(this.accessPath);
		if (this.methodType == HttpMethodType.METHOD_GET
				&& params != null && params.size() > 0) {
			url.append("?");
			url.append(paramsStrForRequest());
		}
		String targetUrl = net.calrovex.android.common.util.GZUrlUtil.createApiUrl(url.toString());
		GZLog.d(targetUrl);
		return targetUrl;
	}

	/**
	 * params must be non-null; callers check this first. Values are escaped but keys are not,
	 * pairs follow the map's iteration order, and an empty escaped value yields a bare "key=".
	 */
	public String paramsStrForRequest() {
		StringBuilder postParams = new StringBuilder();
		for (Map.Entry<String, String> entry : this.params.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			if (postParams.length() > 0) {
				postParams.append("&");
			}
			postParams.append(key);
			postParams.append("=");
			String encodedValue = net.calrovex.android.common.util.GZUrlUtil.escapedUrlString(value);
			if (!TextUtils.isEmpty(encodedValue)) {
				postParams.append(encodedValue);
			}
		}
		return postParams.toString();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public boolean canCallback() {
		boolean canCallback = this.forceCallback;
		if (!canCallback) {
			if(this.fragment != null) {
				if (this.fragment.getActivity() == null) {
					canCallback = false;
				} else if (this.fragment.isDetached()
					|| this.fragment.getView() == null) {
					canCallback = false;
				} else {
					canCallback = true;
				}
			} else if(this.activity != null) {
				if ((Build.VERSION.SDK_INT >= 17)
						&& this.activity.isDestroyed()) {
					canCallback = false;
				} else if (this.activity.isFinishing()) {
					canCallback = false;
				} else {
					canCallback = true;
				}
			}
		}
		return canCallback;
	}
}
