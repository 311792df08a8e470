/*
 * Clears the card and side chosen by takeOrSelectPhoto when the photo dialog is cancelled, so no
 * card stays marked for a photo without a choice.
 */
package net.calrovex.android.views.edit_cardset;

import android.content.DialogInterface;

class PhotoOptionCancelListener implements DialogInterface.OnCancelListener {
    final EditCardListFragment fragment;

    PhotoOptionCancelListener(EditCardListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.selectedCardModel = null;
        fragment.selectedImageButtonIsFront = false;
    }
}
