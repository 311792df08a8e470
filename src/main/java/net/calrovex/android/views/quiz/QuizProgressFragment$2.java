package net.calrovex.android.views.quiz;

import android.app.Activity;
import android.view.View;

class QuizProgressFragment$2 implements View.OnClickListener {
    final QuizProgressFragment this$0;

    QuizProgressFragment$2(QuizProgressFragment this$0) {
        this.this$0 = this$0;
    }

    public void onClick(View v) {
        Activity activity = this.this$0.getActivity();
        // -1 equals Activity.RESULT_OK. It is set before finish() so the caller receives it.
        activity.setResult(-1);
        activity.finish();
    }
}
