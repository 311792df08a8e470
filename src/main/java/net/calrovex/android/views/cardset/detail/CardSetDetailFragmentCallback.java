/*
 * Callback interface whose one method signals that a card set was deleted.
 */
package net.calrovex.android.views.cardset.detail;

public interface CardSetDetailFragmentCallback {
    void cardSetDeleted();
}
