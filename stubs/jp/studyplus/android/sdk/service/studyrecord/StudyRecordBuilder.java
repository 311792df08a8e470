/*
 * Stand-in for the Studyplus SDK's StudyRecordBuilder: not the real library.
 */
package jp.studyplus.android.sdk.service.studyrecord;

public class StudyRecordBuilder {
    private String comment;
    private int durationSeconds;

    public StudyRecordBuilder setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public StudyRecordBuilder setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
        return this;
    }

    public StudyRecordSnapshot build() {
        return new StudyRecordSnapshot(comment, durationSeconds);
    }
}
