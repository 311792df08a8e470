/*
 * Supplies one CardView per card for the flash card list, reusing recycled rows and configuring
 * each with the shared display order, cell height and callback. getView reads displayOrder on
 * every call, so setDisplayOrder must be called before the list first asks for a row.
 */
package net.calrovex.android.views.flashcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.logic.cardset.model.CardModel;

public class FlashCardListAdapter extends ArrayAdapter<CardModel> {

    private CardView.CardViewCallback cardViewCallback;
    private Integer displayOrder;
    private Integer defaultCellHeight;

    public FlashCardListAdapter(final Context context, final int textViewResourceId,
                                final List<CardModel> objects, final Integer defaultCellHeight) {
        super(context, textViewResourceId, objects);
        this.defaultCellHeight = defaultCellHeight;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final CardModel card = getItem(position);

        // Ad cards record a tracking event every time their row is bound, so scrolling back to one
        // logs it again.
        if(card.isAd()) {
            GZMixpanelManager.track(GZMixpanelManager.Event.BANNER_FLASHCARD_PV);
        }
        // A recycled row is cast directly, which relies on this adapter handing out only CardView
        // instances.
        CardView cardView =  convertView == null ? new CardView(getContext(),null) : (CardView) convertView;

        // setFront gets true only when the display order is 0.
        cardView.setFront(displayOrder.equals(0));
        cardView.setupCardView(card, displayOrder, defaultCellHeight);
        cardView.setCallBack(cardViewCallback);

        return cardView;
    }

    public void setCardViewCallBack(CardView.CardViewCallback callback){
        this.cardViewCallback = callback;
    }
    public void setDisplayOrder(Integer displayOrder){this.displayOrder =  displayOrder;}

}
