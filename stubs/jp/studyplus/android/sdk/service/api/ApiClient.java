/*
 * Stand-in for the Studyplus SDK's ApiClient: not the real library; there is no Studyplus
 * service here, so a request is accepted and sent nowhere.
 */
package jp.studyplus.android.sdk.service.api;

public class ApiClient {
    private final String accessToken;

    ApiClient(String accessToken) {
        this.accessToken = accessToken;
    }

    public void send(ApiRequest request) {
    }
}
