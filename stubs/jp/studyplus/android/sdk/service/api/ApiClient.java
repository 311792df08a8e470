/*
 * Stand-in for the Studyplus SDK's ApiClient: not the real library; there is no Studyplus
 * service here, so a request is kept in the list of what was sent, as the service would keep it.
 */
package jp.studyplus.android.sdk.service.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiClient {
    /** The requests sent, oldest first. */
    public static final List<ApiRequest> SENT = new CopyOnWriteArrayList<ApiRequest>();

    private final String accessToken;

    ApiClient(String accessToken) {
        this.accessToken = accessToken;
    }

    public void send(ApiRequest request) {
        SENT.add(request);
    }
}
