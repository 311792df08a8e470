/*
 * Stand-in for the Studyplus SDK's ApiRequest: not the real library.
 */
package jp.studyplus.android.sdk.service.api;

public abstract class ApiRequest {
    private ApiRequestListener listener;

    public ApiRequest with(ApiRequestListener listener) {
        this.listener = listener;
        return this;
    }
}
