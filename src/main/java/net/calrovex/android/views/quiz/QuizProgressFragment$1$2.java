package net.calrovex.android.views.quiz;

import net.calrovex.android.common.api.GZJsonResultModel;
import net.calrovex.android.common.data.data_access_model.base.GZDataAccessBaseModel;

/**
 * API callback passed only to selectQuiz. Success does nothing here, while failure dismisses the
 * progress dialog so the screen is not left behind it.
 */
class QuizProgressFragment$1$2 implements GZDataAccessBaseModel.Callback {
    final QuizProgressFragment$1 this$1;

    QuizProgressFragment$1$2(QuizProgressFragment$1 this$1) {
        this.this$1 = this$1;
    }

    public void apiAccessSuccessCallback(GZJsonResultModel resultModel) {
    }

    public void apiAccessFailedCallback(GZJsonResultModel resultModel) {
        this.this$1.this$0.getQuizActivity().dismissProgressDialog();
    }
}
