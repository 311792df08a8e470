/*
 * Helpers for org.json objects. Builder collects key/value pairs through chained put calls and
 * logs errors instead of throwing them. The static getters give a fixed default when a key is
 * missing or holds JSON null, so callers need no has/isNull checks of their own.
 */
package net.calrovex.android.common.util;

import net.calrovex.android.common.GZLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GZJSONObjectUtil {

	/**
	 * Every put overload catches JSONException, logs a warning and returns the builder, so a
	 * rejected value such as a NaN double is left out while the chain keeps going. build returns
	 * the live object, not a copy.
	 */
	public static class Builder {

		private final JSONObject jsonObject = new JSONObject();

		public Builder put(String key, boolean value) {
			try {
				jsonObject.put(key, value);
			} catch (JSONException e) {
				GZLog.w("", e);
			}
			return this;
		}

		public Builder put(String key, int value) {
			try {
				jsonObject.put(key, value);
			} catch (JSONException e) {
				GZLog.w("", e);
			}
			return this;
		}

		public Builder put(String key, long value) {
			try {
				jsonObject.put(key, value);
			} catch (JSONException e) {
				GZLog.w("", e);
			}
			return this;
		}

		public Builder put(String key, double value) {
			try {
				jsonObject.put(key, value);
			} catch (JSONException e) {
				GZLog.w("", e);
			}
			return this;
		}

		public Builder put(String key, Object value) {
			try {
				jsonObject.put(key, value);
			} catch (JSONException e) {
				GZLog.w("", e);
			}
			return this;
		}

		public JSONObject build() {
			return jsonObject;
		}
	}

	private GZJSONObjectUtil() {
	}

	public static int getInt(JSONObject jsObj, String key) {
		// When the key is missing or holds JSON null the result is 0. Through optInt, a value that
		// cannot be turned into a number also gives 0.
		return (jsObj.has(key) && !jsObj.isNull(key)) ? jsObj.optInt(key) : 0;
	}

	public static long getLong(JSONObject jsObj, String key) {
		return (jsObj.has(key) && !jsObj.isNull(key)) ? jsObj.optLong(key) : 0L;
	}

	public static double getDouble(JSONObject jsObj, String key) {
		return (jsObj.has(key) && !jsObj.isNull(key)) ? jsObj.optDouble(key) : 0.0;
	}

	public static String getString(JSONObject jsObj, String key) {
		// Unlike the number getters, a missing or JSON null key gives null here. Present values
		// are converted by optString, so the number 5 comes back as "5".
		return (jsObj.has(key) && !jsObj.isNull(key)) ? jsObj.optString(key) : null;
	}

	public static boolean getBoolean(JSONObject jsObj, String key) {
		return (jsObj.has(key) && !jsObj.isNull(key)) ? jsObj.optBoolean(key) : false;
	}

	public static JSONObject getJSONObject(JSONObject jsObj, String key) {
		// Returns null when the key is missing or holds something other than an object.
		return jsObj.optJSONObject(key);
	}

	public static JSONArray getJSONArray(JSONObject jsObj, String key) {
		// A missing or JSON null key gives a new empty array, so callers can loop without a null
		// check. A present value of another type still makes optJSONArray return null.
		if (!jsObj.has(key)) {
			return new JSONArray();
		}
		if (jsObj.isNull(key)) {
			return new JSONArray();
		}
		return jsObj.optJSONArray(key);
	}
}
