package net.calrovex.android.views.quiz;

import android.view.View;

import net.calrovex.android.common.util.GZClickEventUtil;

/**
 * 「クイズを解く」ボタンが押された場合に呼ばれる処理を集めたクラス
 */
class OnTakeQuizButtonClickListener implements View.OnClickListener {
    /**
     * Calls the package-private fetchQuiz, so it must stay in this package.
     */
    final TakeQuizFragment fragment;

    OnTakeQuizButtonClickListener(TakeQuizFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 二度押し防止
        if (GZClickEventUtil.isClickEvent()) {
            fragment.fetchQuiz();
        }
    }
}
