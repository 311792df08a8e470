package net.calrovex.android.views.cardset.detail;

/**
 * Receives the model of a successful request.
 */
public interface SuccessHandler<T> {
	void onSuccess(T model);
}
