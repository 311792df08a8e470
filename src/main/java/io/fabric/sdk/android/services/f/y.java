package io.fabric.sdk.android.services.f;

import io.fabric.sdk.android.services.common.q;
import org.json.JSONException;
import org.json.JSONObject;

public interface y {
    /**
     * Both overloads may throw JSONException on malformed JSON.
     */
    w a(q provider, JSONObject json) throws JSONException;

    JSONObject a(JSONObject json) throws JSONException;
}
