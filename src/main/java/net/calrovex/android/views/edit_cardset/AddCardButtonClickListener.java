/*
 * Adds a blank card when the add button is tapped and GZClickEventUtil.isClickEvent accepts the
 * tap. The card goes into the request model's list and into the container layout, and a scroll to
 * it is posted to the fragment's view.
 */
package net.calrovex.android.views.edit_cardset;

import android.view.View;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.util.GZClickEventUtil;
import net.calrovex.android.logic.cardset.model.CardModel;

class AddCardButtonClickListener implements View.OnClickListener {
    final EditCardListFragment fragment;

    AddCardButtonClickListener(EditCardListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!GZClickEventUtil.isClickEvent()) {
            return;
        }
        GZLog.d("InsertNewRowButton Click");

        CardModel cm = new CardModel();
        // The model list and the container get the same instance, so later edits through the row
        // callbacks reach the model that is passed on.
        fragment.cardSetModelForRequest.cardModels.add(cm);
        fragment.containerLayout.addCardModel(cm);
        fragment.getView().post(new ScrollToNewCardRunnable(this));

    }
}
