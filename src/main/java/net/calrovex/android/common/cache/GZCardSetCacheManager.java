/*
 * Process-wide in-memory cache of card sets, kept in three LongSparseArrays keyed by card set id:
 * the card set itself, the next content paired with it, and a recommendation list. setCardSet
 * fills the first two together, while recommendations are stored on their own. removeCardSet and
 * removeAllCardSet clear all three, so no map keeps entries for a dropped id.
 */
package net.calrovex.android.common.cache;

import android.support.v4.util.LongSparseArray;

import java.util.ArrayList;

import net.calrovex.android.logic.cardset.model.CardSetModel;
import net.calrovex.android.logic.content.model.ContentModel;
import net.calrovex.android.logic.content.model.RecommendContentModel;

/**
 * カードセットキャッシュマネージャー
 */
public class GZCardSetCacheManager {

    private static final GZCardSetCacheManager INSTANCE = new GZCardSetCacheManager();

    private final LongSparseArray<CardSetModel> cardSetCache;
    private final LongSparseArray<ContentModel> nextContentCache;

    private final LongSparseArray<ArrayList<RecommendContentModel>> recommendContentsCache;

    private GZCardSetCacheManager() {
        this.cardSetCache = new LongSparseArray<>();
        this.nextContentCache = new LongSparseArray<>();
        this.recommendContentsCache = new LongSparseArray<>();
    }

    public static GZCardSetCacheManager sharedManager() {
        return INSTANCE;
    }

    /**
     * Returns null on a miss; the Long id is unboxed to long, so passing null throws
     * NullPointerException.
     */
    public CardSetModel getCardSet(Long cardSetId) {
        return cardSetCache.get(cardSetId);
    }

    public ContentModel getNextContent(Long cardSetId) {
        return nextContentCache.get(cardSetId);
    }

    /**
     * Both entries use cardSet.cardSetId as the key and overwrite any earlier value; a null
     * content is stored as is, so a later getNextContent returns null.
     */
    public void setCardSet(CardSetModel cardSet, ContentModel content) {
        cardSetCache.put(cardSet.cardSetId, cardSet);
        nextContentCache.put(cardSet.cardSetId, content);
    }

    /**
     * Drops only the next content suggested for the id; the card set stays cached.
     */
    public void removeNextContent(Long cardSetId) {
        nextContentCache.remove(cardSetId);
    }

    public  ArrayList<RecommendContentModel> getRecommendContents(Long id) {
        return recommendContentsCache.get(id);
    }

    public  void setRecommendContents(Long id, ArrayList<RecommendContentModel> cardSets) {
        recommendContentsCache.put(id, cardSets);
    }

    public void removeCardSet(Long id) {
        cardSetCache.remove(id);
        nextContentCache.remove(id);
        recommendContentsCache.remove(id);
    }

    public void removeAllCardSet() {
        cardSetCache.clear();
        nextContentCache.clear();
        recommendContentsCache.clear();
    }

}
