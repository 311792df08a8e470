package net.calrovex.android.common.util;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.calrovex.android.logic.cardset.model.CardModel;

public class GZCommonUtil {

    /** A second tap on the same view within this time is ignored. */
    private static final long TAP_INTERVAL = 1000;
    private static final Map<View, Long> lastTapTimes = new WeakHashMap<View, Long>();

    private GZCommonUtil() {
    }

    /**
     * True when the view was tapped less than a second ago (a double tap); otherwise the tap is
     * recorded and false is returned.
     */
    public static boolean isTooShortTime(View view) {
        long now = System.currentTimeMillis();
        Long last = lastTapTimes.get(view);
        if (last != null && now - last < TAP_INTERVAL) {
            return true;
        }
        lastTapTimes.put(view, now);
        return false;
    }

    /**
     * The cards in the order of cardSequence (card ids); cards whose id is not in it are left out.
     * Without a sequence the cards are returned as they are.
     */
    public static ArrayList<CardModel> filterUnsentCardModels(ArrayList<CardModel> cardModels, List<Long> cardSequence) {
        if (cardModels == null || cardSequence == null || cardSequence.isEmpty()) {
            return cardModels;
        }
        ArrayList<CardModel> filtered = new ArrayList<CardModel>(cardSequence.size());
        for (Long cardId : cardSequence) {
            for (CardModel cardModel : cardModels) {
                if (cardId != null && cardId.equals(cardModel.cardId)) {
                    filtered.add(cardModel);
                    break;
                }
            }
        }
        return filtered;
    }
}
