/*
 * Stand-in for the Studyplus SDK's StudyplusApi: not the real library; a client is had only
 * once the certification store holds a token.
 */
package jp.studyplus.android.sdk.service.api;

import android.content.Context;

import jp.studyplus.android.sdk.service.auth.AccessTokenNotFound;
import jp.studyplus.android.sdk.service.auth.CertificationStore;

public final class StudyplusApi {
    private StudyplusApi() {
    }

    public static ApiClient getClient(Context context) {
        String token = CertificationStore.create(context).getDefaultAccessToken();
        if (token == null) {
            throw new AccessTokenNotFound();
        }
        return new ApiClient(token);
    }
}
