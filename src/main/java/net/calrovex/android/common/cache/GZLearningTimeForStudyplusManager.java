/*
 * Process-wide singleton holding a mutable Entry of learning time and last post time for each card
 * set id. get creates a zeroed Entry on first use and returns that same object afterwards, so
 * callers update its fields in place.
 */
package net.calrovex.android.common.cache;

import android.support.v4.util.LongSparseArray;

/**
 * Studyplus連携の学習時間キャッシュマネージャー
 *
 */
public class GZLearningTimeForStudyplusManager {

    private static final GZLearningTimeForStudyplusManager INSTANCE = new GZLearningTimeForStudyplusManager();
    private final LongSparseArray<Entry> entries;

    private GZLearningTimeForStudyplusManager() {
        this.entries = new LongSparseArray<Entry>();
    }

    public static GZLearningTimeForStudyplusManager sharedInstance() {
        return INSTANCE;
    }

    public Entry get(Long cardSetId) {
        Entry entry = entries.get(cardSetId);
        if (entry == null) {
            entry = new Entry();
            entries.put(cardSetId, entry);
        }
        return entry;
    }


    public class Entry {
        public int learningTime;
        public long latestPostTimeMills;

        Entry() {
        }
    }
}
