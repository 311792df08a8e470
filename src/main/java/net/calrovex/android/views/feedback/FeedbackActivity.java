/*
 * Screen for sending feedback: after the base setup it loads the feedback layout, then opens an
 * inquiry fragment in FEEDBACK mode with null as its first argument.
 */
package net.calrovex.android.views.feedback;

import android.os.Bundle;

import net.calrovex.android.R;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.inquiry.InquiryFragment;

/**
 * フィードバック送信画面
 *
 */
public class FeedbackActivity extends GZBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        openContent(InquiryFragment.newInstance(null, InquiryFragment.InquiryModeType.FEEDBACK));
    }
}
