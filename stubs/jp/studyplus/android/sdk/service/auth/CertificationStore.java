/*
 * Stand-in for the Studyplus SDK's CertificationStore: not the real library; it keeps the
 * access token of an authorisation result in preferences.
 */
package jp.studyplus.android.sdk.service.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class CertificationStore {
    static final String KEY_ACCESS_TOKEN = "sp_auth_access_token";

    private final SharedPreferences preferences;

    private CertificationStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static CertificationStore create(Context context) {
        return new CertificationStore(context.getSharedPreferences("studyplus_certification", Context.MODE_PRIVATE));
    }

    public void update(Intent data) {
        if (data != null && data.hasExtra(KEY_ACCESS_TOKEN)) {
            preferences.edit().putString(KEY_ACCESS_TOKEN, data.getStringExtra(KEY_ACCESS_TOKEN)).apply();
        }
    }

    public String getDefaultAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }
}
