package jp.studyplus.android.sdk.service.api;

/**
 * Stand-in for the Studyplus SDK's ApiRequest: not the real library.
 */
public abstract class ApiRequest {
    private ApiRequestListener listener;

    public ApiRequest with(ApiRequestListener listener) {
        this.listener = listener;
        return this;
    }
}
