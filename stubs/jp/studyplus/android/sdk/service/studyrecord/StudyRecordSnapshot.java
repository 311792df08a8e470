/*
 * Stand-in for the Studyplus SDK's StudyRecordSnapshot: not the real library; one study record.
 */
package jp.studyplus.android.sdk.service.studyrecord;

public class StudyRecordSnapshot {
    public final String comment;
    public final int durationSeconds;

    StudyRecordSnapshot(String comment, int durationSeconds) {
        this.comment = comment;
        this.durationSeconds = durationSeconds;
    }
}
