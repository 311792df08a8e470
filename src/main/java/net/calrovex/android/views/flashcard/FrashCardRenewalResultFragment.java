/*
 * Shows the screen that follows the last flash card and forwards its two button taps to the host
 * activity. onAttach casts the host to FrashCardRenewalResultFragmentListener and onViewCreated
 * wires the buttons. Each click calls the matching listener method only when
 * GZClickEventUtil.isClickEvent returns true.
 */
package net.calrovex.android.views.flashcard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.calrovex.android.R;
import net.calrovex.android.common.util.GZClickEventUtil;

/**
 * フラッシュカードをすべて見終わった後のフラッシュカード用フラグメント
 */
public class FrashCardRenewalResultFragment  extends Fragment{
    private Button studyQuizButton;
    private Button backToTopButton;
    FrashCardRenewalResultFragmentListener myListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener, or this cast throws ClassCastException
        // when the fragment attaches.
        myListener = (FrashCardRenewalResultFragmentListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_flashcard_renewal_result,null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has returned its view, so getView inside the wiring method is
        // non-null.
        setFromFragmentToActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * FlashCardRenewalResultFragment内のイベントを親Activityに伝える際のイベントリスナー
     */
    public interface FrashCardRenewalResultFragmentListener {
        public void onStudyQuizButtonClicked();
        public void onBackToTopButton();
    }

    /**
     * ボタンのタップイベントを親Activityに伝えるよう設定します
     */
    private void setFromFragmentToActivity() {
        this.studyQuizButton = (Button)getView().findViewById(R.id.result_study_quiz_button);
        studyQuizButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            // Taps for which isClickEvent returns false are dropped without reaching the activity.
            if (GZClickEventUtil.isClickEvent()){
                myListener.onStudyQuizButtonClicked();
            }
            }
        });

        this.backToTopButton = (Button)getView().findViewById(R.id.result_back_to_top);
        backToTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            if (GZClickEventUtil.isClickEvent()){
                // Same guard as the quiz button; the back-to-top tap reaches the activity only
                // when isClickEvent allows it.
                myListener.onBackToTopButton();
            }
            }
        });
    }
}
