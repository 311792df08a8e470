/*
 * Converts between settings JSON and SettingsData: buildFromJson builds the data from a JSONObject
 * with a time provider, and toJson maps one JSONObject to another.
 */
package io.fabric.sdk.android.services.settings;

import io.fabric.sdk.android.services.common.CurrentTimeProvider;
import org.json.JSONException;
import org.json.JSONObject;

public interface SettingsJsonTransform {
    /**
     * Both methods may throw JSONException on malformed JSON.
     */
    SettingsData buildFromJson(CurrentTimeProvider provider, JSONObject json) throws JSONException;

    JSONObject toJson(JSONObject json) throws JSONException;
}
