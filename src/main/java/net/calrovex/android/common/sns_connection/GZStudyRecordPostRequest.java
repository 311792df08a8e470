/*
 * Posts a learning session to Studyplus as a study record, batching time per set so that a set's
 * entry is posted at most once every 15 minutes. postComment adds the clamped session seconds to a
 * shared per-set cache entry. It returns early while the entry's last post is younger than the
 * wait time; otherwise it sends a record carrying the whole accumulated duration, with this object
 * as the request listener. The entry is cleared only after send returns without
 * AccessTokenNotFound, so time held back by the wait or by a missing token carries into the next
 * post.
 */
package net.calrovex.android.common.sns_connection;

import android.content.Context;
import android.text.TextUtils;

import jp.studyplus.android.sdk.service.api.ApiRequest;
import jp.studyplus.android.sdk.service.api.ApiRequestListener;
import jp.studyplus.android.sdk.service.api.StudyplusApi;
import jp.studyplus.android.sdk.service.auth.AccessTokenNotFound;
import jp.studyplus.android.sdk.service.studyrecord.StudyRecordBuilder;
import jp.studyplus.android.sdk.service.studyrecord.StudyRecordPostRequest;

import com.google.common.base.Strings;

import net.calrovex.android.common.GZLog;
import net.calrovex.android.common.cache.GZLearningTimeForStudyplusManager;
import net.calrovex.android.common.cache.GZLearningTimeForStudyplusManager.Entry;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.logic.learning.LearningLogic.LearningLogicType;

public class GZStudyRecordPostRequest implements ApiRequestListener {
    private final Context context;

    public GZStudyRecordPostRequest(Context context) {
        this.context = context;
    }

    public void postComment(Long setId, String setTitle, long learningTime, LearningLogicType learningLogicType) {
        String studyplusId = GZPreferenceManager.sharedManager().getStudyplusId();
        if (!TextUtils.isEmpty(studyplusId)) {
            final Entry entry = GZLearningTimeForStudyplusManager.sharedInstance().get(setId);
            // Time is added before the wait check, so a skipped call still counts: with a post at
            // T, 300 s reported at T+5 min is only stored, and 120 s at T+16 min sends 420 s and
            // resets the entry to 0.
            entry.learningTime += roundLearningTime((int)learningTime);
            final long currentTime = System.currentTimeMillis();
            if (currentTime - entry.latestPostTimeMills < POST_WAIT_TIME_MILLIS) {
                return;
            }

            final String content;
            switch (learningLogicType) {
            case CARD:
                content = "zuknowで「" + Strings.nullToEmpty(setTitle) + "」を学習しました";
                break;
            case PUSH_QUIZ:
            case QUIZ:
                content = "zuknowで「" + Strings.nullToEmpty(setTitle) + "」のクイズを解きました";
                break;
            default:
                // Other logic types leave their seconds in the entry without posting anything.
                return;
            }

            try {
                ApiRequest request = StudyRecordPostRequest.of(new StudyRecordBuilder()
                        .setComment(content)
                        .setDurationSeconds(entry.learningTime)
                        .build());
                StudyplusApi.getClient(context).send(request.with(this));

                entry.latestPostTimeMills = currentTime;
                entry.learningTime = 0;
            } catch (AccessTokenNotFound exception) {
                GZLog.e("", exception);
            }
        }
    }

    /**
     * Clamps one session to the range 60 to 600 seconds, so 30 becomes 60 and 900 becomes 600;
     * zero or a negative value becomes 60.
     */
    private int roundLearningTime(int _sec) {
        if (_sec < MIN_LEARNING_TIME) {
            return MIN_LEARNING_TIME;
        } else if (_sec > MAX_LEARNING_TIME) {
            return MAX_LEARNING_TIME;
        } else {
            return _sec;
        }
    }

    /**
     * 最低学習時間(1分)
     */
    private static final int MIN_LEARNING_TIME = 60;
    /**
     * 最大学習時間(10分)
     */
    private static final int MAX_LEARNING_TIME = 600;
    /**
     * push postの間隔(15分)
     */
    private static final long POST_WAIT_TIME_MILLIS = 15L * 60L * 1000L;

}
