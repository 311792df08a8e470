package net.calrovex.android.views.cardset.detail;

/**
 * Told when a request ends with an exception instead of a result.
 */
public interface ExceptionCallback {
	void exceptionCallback(CustomException cause);
}
