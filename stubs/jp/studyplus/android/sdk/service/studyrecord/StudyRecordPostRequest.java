/*
 * Stand-in for the Studyplus SDK's StudyRecordPostRequest: not the real library; the request to
 * post one study record.
 */
package jp.studyplus.android.sdk.service.studyrecord;

import jp.studyplus.android.sdk.service.api.ApiRequest;

public class StudyRecordPostRequest extends ApiRequest {
    public final StudyRecordSnapshot record;

    private StudyRecordPostRequest(StudyRecordSnapshot record) {
        this.record = record;
    }

    public static StudyRecordPostRequest of(StudyRecordSnapshot record) {
        return new StudyRecordPostRequest(record);
    }
}
