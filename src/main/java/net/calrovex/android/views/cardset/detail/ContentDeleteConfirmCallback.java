package net.calrovex.android.views.cardset.detail;

/**
 * Told when the user confirms the deletion of a card set.
 */
public interface ContentDeleteConfirmCallback {
	void contentDelete();
}
