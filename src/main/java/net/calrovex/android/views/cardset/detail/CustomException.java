package net.calrovex.android.views.cardset.detail;

/**
 * A request that failed, with the reason as its message.
 */
public class CustomException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomException(String message) {
		super(message);
	}
}
