/*
 * Shows one multiple-choice quiz question and handles the learner's pick, a time-out or a skip.
 * The factory packs the question and settings into arguments, which onCreate reads back.
 * onActivityCreated then builds the count label, the speech toggle, up to four choices and the
 * optional countdown, and it defers sizing the question until after layout. A choice tap calls
 * answer and a timer expiry calls timeUp; both mark the result, lock the list, report to the host
 * activity through the callback and schedule answerDisplayFinishedTask two seconds later. That
 * task restores the view, and the handler field is non-null only while a result is on screen.
 */
package net.calrovex.android.views.quiz;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import net.calrovex.android.R;
import net.calrovex.android.common.preference.GZPreferenceManager;
import net.calrovex.android.common.tracking.GZGAIManager;
import net.calrovex.android.common.tracking.GZMixpanelManager;
import net.calrovex.android.common.util.GZCharSequenceUtil;
import net.calrovex.android.common.util.GZSizeUtil;
import net.calrovex.android.common.util.GZTextViewUtil;
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;
import net.calrovex.android.logic.quiz.model.QuizModel;
import net.calrovex.android.logic.quiz.model.QuizOptionModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.flashcard.GZSurfaceView;
import net.calrovex.android.views.quiz.adapter.QuizListAdapter;
import net.calrovex.android.views.quiz.view.QuizMultipleSelectCallback;
import net.calrovex.android.views.quiz.view.TimeProgressBar;

public class QuizMultipleSelectFragment extends Fragment {

    /**
     * Positions of the flipper's children that configureQuestionViews switches between: text only,
     * image only, and image with text.
     */
    private static final int FLIPPER_TEXT_INDEX = 0;
    private static final int FLIPPER_IMAGE_INDEX = 1;
    private static final int FLIPPER_IMAGE_AND_TEXT_INDEX = 2;

    FrameLayout questionView;
    TextView answerCountTextView;
    ViewFlipper flipper;
    TimeProgressBar timeProgressView;

    /**
     * Set in onAttach from the host activity; it receives the answered, skipped and
     * display-finished events.
     */
    QuizMultipleSelectCallback callback;

    QuizModel quizModel;
    private int answerMaxcount;
    private int currentQuizIndex;
    private boolean isTest;
    /**
     * キャンセルボタンの利用可否
     */
    private boolean canUseCancelButton;
    private boolean isPush;

    private boolean isVibration;
    /**
     * Used as milliseconds in the vibration pattern: VIB_TIME is each buzz and VIB_INTERVAL is the
     * pause before it.
     */
    private static int VIB_TIME = 400;
    private static int VIB_INTERVAL = 100;

    /**
     * Created in answer and timeUp and cleared by answerDisplayFinishedTask. A non-null value
     * therefore means a result is being shown, which onResume and onPause check.
     */
    Handler handler;

    /**
     * The bundle keys written here must match the ones onCreate reads. The quiz model travels as a
     * Serializable, so the fragment works on its own deserialized instance.
     */
    public static QuizMultipleSelectFragment newInstance(boolean isPush, int currentQuizIndex, int answerCount, QuizModel quizModel, boolean canUseCancel,boolean isTest) {
        QuizMultipleSelectFragment f = new QuizMultipleSelectFragment();
        Bundle b = new Bundle();
        b.putBoolean("canUseCancel", canUseCancel);
        b.putBoolean("isPush", isPush);
        b.putInt("currentQuizIndex", currentQuizIndex);
        b.putInt("answerMaxcount", answerCount);
        b.putSerializable("quizModel", quizModel);
        b.putBoolean("isTest", isTest);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time if the host activity cannot receive the quiz events, rather
        // than failing later when an answer is reported.
        if (!(activity instanceof QuizMultipleSelectCallback)) throw new ClassCastException("activity が QuizMultipleSelectCallback を実装していません.");
        callback = (QuizMultipleSelectCallback) activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments every field keeps its default, and quizModel stays null. The first use
        // of quizModel in onActivityCreated would then throw.
        if (bundle != null) {
            canUseCancelButton = bundle.getBoolean("canUseCancel");
            isPush = bundle.getBoolean("isPush");
            currentQuizIndex = bundle.getInt("currentQuizIndex");
            answerMaxcount = bundle.getInt("answerMaxcount");
            quizModel = (QuizModel) bundle.getSerializable("quizModel");
            isTest = bundle.getBoolean("isTest");
        }
        isVibration = GZPreferenceManager.sharedManager().isVibration();
        // Needed so that onCreateOptionsMenu is called and the "next" item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quiz_multiple_select, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Push quizzes are tracked as a separate screen and also record a start event. Ordinary
        // learning quizzes only send the screen view.
        if (!isPush) {
            GZGAIManager.sendAppView(GZGAIManager.Screen.LEARNING_QUIZ);
        } else {
            GZGAIManager.sendAppView(GZGAIManager.Screen.PUSH_QUIZ);
            GZMixpanelManager.track(GZMixpanelManager.Event.PUSH_QUIZ_START_PAGE_PV);
        }

        questionView = (FrameLayout) getView().findViewById(R.id.questionFrame);
        answerCountTextView = (TextView) getView().findViewById(R.id.emphasisSurfaceTextView);

        answerCountTextView.setTextColor(getResources().getColor(R.color.text));
        // The index is zero-based and is shown one-based. For example, currentQuizIndex 0 with
        // answerMaxcount 10 gives "1 / 10".
        String countText = String.format("%d / %d", currentQuizIndex + 1, answerMaxcount);
        answerCountTextView.setText(countText);

        // 単語のTTSボタン
        final ToggleButton ttsButton = (ToggleButton) getView().findViewById(R.id.view_textview_textview_ttsButton);
        // The speech toggle is shown only when the front side has a language code, because every
        // speak call needs that code.
        if (!TextUtils.isEmpty(quizModel.frontLangCd)) {
            ttsButton.setVisibility(View.VISIBLE);
            // The checked state mirrors the activity-wide speech setting, so the setting carries
            // over between questions.
            ttsButton.setChecked(getQuizActivity().isUseTts());
            ttsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToggleButton toggle = (ToggleButton)v;
                    getQuizActivity().setUseTts(toggle.isChecked());
                    if (getQuizActivity().isUseTts()) {
                        getQuizActivity().startSpeak(quizModel.frontLangCd, quizModel.cardTextFrontForTTS);
                    } else {
                        getQuizActivity().stopSpeak();
                    }
                }
            });
        } else {
            ttsButton.setVisibility(View.GONE);
        }

        flipper = (ViewFlipper) getView().findViewById(R.id.fragment_quiz_question_flipper);

        ListView listView = (ListView)getView().findViewById(R.id.fragment_quiz_multiple_select_questionView_listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the list up again from the current view instead of capturing the outer
                // local, then passes the tapped row's option to answer.
                ListView listView = (ListView)getView().findViewById(R.id.fragment_quiz_multiple_select_questionView_listView);
                QuizListAdapter.ListItem listItem = (QuizListAdapter.ListItem) listView.getItemAtPosition(position);
                answer(listItem.quizOptionModel);
            }
        });
        ArrayList<QuizOptionModel> items = new ArrayList<QuizOptionModel>();
        // Copies options in order and stops once four are collected. A quiz with six options shows
        // only the first four, and one with two shows both.
        for (QuizOptionModel o : quizModel.quizOptionsWebBeans) {
            items.add(o);
            if (items.size() == 4) break;
        }
        QuizListAdapter adapter = new QuizListAdapter(getActivity(), 0, items);
        listView.setAdapter(adapter);

        // 問題表示のサイズ等を調整
        getView().post(new Runnable() {
            @Override
            public void run() {
                configureQuestionViews();
            }
        });

        // 設定に応じてロード後に単語を発音
        if (getQuizActivity().isUseTts()) {
            // Speaks one second after setup. The activity null check covers the fragment being
            // detached before the delay runs out.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    QuizActivity activity = getQuizActivity();
                    if (activity != null) activity.startSpeak(quizModel.frontLangCd, quizModel.cardTextFrontForTTS);
                }
            }, 1000);
        }

        timeProgressView = (TimeProgressBar)getView().findViewById(R.id.view_selectable_timeProgressView);
        // When the question has no time limit the bar is made INVISIBLE. startRestTimer only
        // starts a VISIBLE bar, so a hidden bar never counts down.
        if (quizModel.showTimeLimitation) {
            timeProgressView.setupTimes();
            timeProgressView.setCallback(timeProgressBarCallback);
        } else {
            timeProgressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 回答表示中に中断されていた場合は表示終了処理を再度予約する。
     */
    @Override
    public void onResume() {
        super.onResume();
        // With no result showing, the countdown restarts. While a result is showing, only the
        // restore is posted again, because onPause removed it.
        if (handler == null) startRestTimer();
        if (handler != null) handler.postDelayed(answerDisplayFinishedTask, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while paused; onResume starts it again unless an answer is showing.
        if (timeProgressView != null) timeProgressView.stopRestTimer();
        if (handler != null) handler.removeCallbacks(answerDisplayFinishedTask);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's inflater rather than the one passed in; the menu
        // supplies the menu_next item handled below.
        getActivity().getMenuInflater().inflate(R.menu.next, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_next) {
            // Speech stops before the host is told the question was skipped, so the word does not
            // keep playing over the next screen.
            getQuizActivity().stopSpeak();
            if (callback != null) callback.OnQuizMultipleSelectSkiped();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Assumes the host extends GZBaseActivity, closes its progress dialog and stops the
        // countdown so it cannot fire after the view is gone.
        GZBaseActivity activity = (GZBaseActivity)getActivity();
        activity.dismissProgressDialog();
        if (timeProgressView != null) timeProgressView.stopRestTimer();
    }

    /**
     * Chooses the flipper page from which front-side fields are empty and sizes its contents to
     * fill questionView. It runs once after the first layout and again after each result display,
     * so every branch must reset everything it sets.
     */
    final void configureQuestionViews() {
        if (TextUtils.isEmpty(quizModel.cardImageUrlFront)) {
            // フロントにテキストだけの場合、テキストができるだけ大きく表示されるようにする。
            flipper.setDisplayedChild(FLIPPER_TEXT_INDEX);
            TextView text = (TextView) flipper.getCurrentView().findViewById(R.id.item_quiz_question_textview);
            text.setText(GZCharSequenceUtil.trimTrailingWhitespace(quizModel.cardTextFront));
            if (GZSurfaceView.isMarkdownLeftAligned(quizModel.cardTextFront)) {
                text.setGravity(Gravity.LEFT);
            } else {
                text.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) text.getLayoutParams();
            // The text fits inside the screen width minus the text view's side margins and the
            // measured question height. GZTextViewUtil.calcTextSize returns the size, which is cut
            // to a whole pixel count.
            int optimalWidth = GZSizeUtil.getDisplayWidth(getActivity()) - margin.leftMargin - margin.rightMargin;
            int optimalHeight = questionView.getMeasuredHeight();
            float optimalTextSize = GZTextViewUtil.calcTextSize(getResources(), quizModel.cardTextFront, optimalWidth, optimalHeight).intValue();
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, optimalTextSize);
        } else if (TextUtils.isEmpty(quizModel.cardTextFront)) {
            // フロントに画像だけの場合、画像ができるだけ大きく正方形になって表示されるようにする。
            flipper.setDisplayedChild(FLIPPER_IMAGE_INDEX);
            GZSmartImageView image = (GZSmartImageView) flipper.getCurrentView().findViewById(R.id.item_quiz_question_imageview);
            image.setImageUrl(GZUrlUtil.convertImageUrl(quizModel.cardImageUrlFront, image.getLayoutParams()));
            LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams)image.getLayoutParams();
            // The image is made square, with 30dp cleared above and below. For example, a 600 px
            // frame where 30dp is 60 px gives 600 - 120 = 480 px for both height and width.
            imageLp.height = questionView.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 30.0f) * 2;
            imageLp.width = imageLp.height;
        } else {
            // フロントに画像とテキストの場合、テキストの高さを除いて画像ができるだけ大きく正方形になって表示されるようにする。
            flipper.setDisplayedChild(FLIPPER_IMAGE_AND_TEXT_INDEX);
            GZSmartImageView image = (GZSmartImageView) flipper.getCurrentView().findViewById(R.id.item_quiz_question_imageview);
            TextView text = (TextView) flipper.getCurrentView().findViewById(R.id.item_quiz_question_textview);
            image.setImageUrl(GZUrlUtil.convertImageUrl(quizModel.cardImageUrlFront, image.getLayoutParams()));
            LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams)image.getLayoutParams();
            // Here only 10dp and the text view's fixed layout height are taken from the frame
            // before the image is squared, leaving the label below the image.
            imageLp.height = questionView.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 10.0f) - text.getLayoutParams().height;
            imageLp.width = imageLp.height;
            text.setText(quizModel.cardTextFront);
        }

        // Tapping the question speaks the front text whatever the toggle state, so it works as a
        // manual replay.
        questionView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getQuizActivity().startSpeak(quizModel.frontLangCd, quizModel.cardTextFrontForTTS);
            }
        });
    }

    /**
     * 制限時間を過ぎたらタイムアップとして処理する
     */
    private TimeProgressBar.TimeProgressBarCallback timeProgressBarCallback = new TimeProgressBar.TimeProgressBarCallback() {
        @Override
        public void restTimeIsOver() {
            timeUp();
        }
    };

    /**
     * Handled like a wrong answer, except that no choice is painted red. Only the correct choice
     * is flagged, and the host receives a null option.
     */
    final void timeUp() {
        timeProgressView.stopRestTimer();
        questionView.setBackgroundColor(getResources().getColor(R.color.red));
        answerCountTextView.setTextColor(Color.WHITE);
        setCorrectChoiceAccessoryView(R.drawable.quiz_confirm_narrow);
        if (callback != null) callback.OnQuizMultipleSelectAnswered(quizModel, null); // タイムアップの場合はnullを送る。
        setListViewEnabled(false);
        handler = new Handler();
        handler.postDelayed(answerDisplayFinishedTask, 2000);
        getQuizActivity().stopSpeak();
        getQuizActivity().playSound(QuizActivity.SoundType.WRONG);
        // Two buzzes, the same as a wrong pick.
        if (isVibration) startVibration(2);
    }


    final void answer(QuizOptionModel qom) {
        timeProgressView.stopRestTimer();

        int vibCount = 0;
        // A correct pick shows the correct mark and the mastery banner. A wrong pick paints the
        // chosen row red and flags the correct one. The buzz count, one or two, is chosen here for
        // use after the host is notified.
        if (qom.correct) {
            answerCountTextView.setTextColor(Color.WHITE);
            getView().findViewById(R.id.fragment_quiz_multiple_select_questionView_result_view).setVisibility(View.VISIBLE);
            ((ImageView)getView().findViewById(R.id.fragment_quiz_multiple_select_questionView_result_imageView)).setImageResource(R.drawable.quiz_mark_correct);
            setAccessoryTopView(qom);
            getQuizActivity().stopSpeak();
            getQuizActivity().playSound(QuizActivity.SoundType.CORRECT);
            vibCount = 1;
        } else {
            answerCountTextView.setTextColor(Color.WHITE);
            getView().findViewById(R.id.fragment_quiz_multiple_select_questionView_result_view).setVisibility(View.VISIBLE);
            ((ImageView)getView().findViewById(R.id.fragment_quiz_multiple_select_questionView_result_imageView)).setImageResource(R.drawable.quiz_mark_wrong);
            setChoiceBackground(qom, getResources().getColor(R.color.red));
            setCorrectChoiceAccessoryView(R.drawable.quiz_confirm_narrow);
            getQuizActivity().stopSpeak();
            getQuizActivity().playSound(QuizActivity.SoundType.WRONG);
            vibCount = 2;
        }
        if (callback != null) callback.OnQuizMultipleSelectAnswered(quizModel, qom);
        // Disabling the adapter stops a second pick from being reported while the two-second
        // result is on screen.
        setListViewEnabled(false);
        handler = new Handler();
        handler.postDelayed(answerDisplayFinishedTask, 2000);
        if (isVibration) startVibration(vibCount);
    }

    /**
     * 端末を振動させる
     *
     * @param count 振動させる回数
     */
    private void startVibration(int count) {
        GZBaseActivity activity = (GZBaseActivity) getActivity();
        if (activity != null) {
            // Builds pairs of pause then buzz. For example, count 2 gives 100, 400, 100, 400 ms,
            // and the repeat index of -1 plays the pattern once.
            long[] pattern = new long[count * 2];
            for (int i = 0; i < pattern.length; i += 2) {
                pattern[i] = VIB_INTERVAL;
                pattern[i + 1] = VIB_TIME;
            }
            Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(pattern, -1);
        }
    }

    /**
     * These helpers reach the adapter through the list each time, so they need the fragment's view
     * to exist.
     */
    final void setListViewEnabled(boolean enabled) {
        QuizListAdapter adapter = (QuizListAdapter) ((ListView)getView().findViewById(R.id.fragment_quiz_multiple_select_questionView_listView)).getAdapter();
        adapter.setEnabled(enabled);
    }

    private void setCorrectChoiceAccessoryView(int resourceId) {
        QuizListAdapter adapter = (QuizListAdapter) ((ListView)getView().findViewById(R.id.fragment_quiz_multiple_select_questionView_listView)).getAdapter();
        adapter.setCorrectChoiceAccessoryView(resourceId);
    }

    private void setChoiceBackground(QuizOptionModel quizOptionModel, int background) {
        QuizListAdapter adapter = (QuizListAdapter) ((ListView)getView().findViewById(R.id.fragment_quiz_multiple_select_questionView_listView)).getAdapter();
        adapter.setChoiceBackground(quizOptionModel, background);
    }

    private void setChoiceAccessoryView(QuizOptionModel quizOptionModel, int resourceId) {
        QuizListAdapter adapter = (QuizListAdapter) ((ListView)getView().findViewById(R.id.fragment_quiz_multiple_select_questionView_listView)).getAdapter();
        adapter.setChoiceAccessoryView(quizOptionModel, resourceId);
    }

    /**
     * 回答表示終了時の処理.
     * 問題表示と選択肢を元の状態に戻す.
     */
    final Runnable answerDisplayFinishedTask = new Runnable() {
        @Override
        public void run() {
            // Clearing handler marks the result as finished. After this, onResume restarts the
            // timer instead of re-posting this task.
            handler.removeCallbacks(this);
            handler = null;
            questionView.setBackgroundColor(Color.WHITE);
            GZSmartImageView image = (GZSmartImageView) flipper.getCurrentView().findViewById(R.id.item_quiz_question_imageview);
            // Blanks the image before configureQuestionViews sets its URL again. The lookup is
            // null on the text-only page, which has no such image.
            if (image != null) image.setImageResource(android.R.color.transparent);
            answerCountTextView.setTextColor(getResources().getColor(R.color.text));
            setListViewEnabled(true);
            configureQuestionViews();
            // The progress is reset but not restarted here. The host, told through the callback,
            // decides what comes next.
            timeProgressView.resetProgress();
            if (callback != null) callback.OnQuizMultipleSelectAnswerDisplayFinished();
        }
    };

    /**
     * The cast assumes a QuizActivity host. It returns null once the fragment is detached, which
     * is why the delayed speech checks for it.
     */
    final QuizActivity getQuizActivity() {
        return (QuizActivity)getActivity();
    }

    /**
     * 残り時間のタイマーを停止する
     */
    public void stopResetTimer() {
        if (timeProgressView != null) timeProgressView.stopRestTimer();
    }

    public void startRestTimer() {
        // Only a VISIBLE bar is started, so questions without a time limit never run the
        // countdown.
        if (timeProgressView != null && timeProgressView.getVisibility() == View.VISIBLE) {
            timeProgressView.startRestTimer();
        }
    }

    /**
     * 正解時の選択肢の背景と上部の習得状況表示を設定する
     *
     * @param option 正解した選択肢
     */
    private void setAccessoryTopView(QuizOptionModel option) {
        View topScoreView = getView().findViewById(R.id.fragment_quiz_multiple_select_questionView_topScoreView);
        TextView topScoreSummaryText = (TextView) getView().findViewById(R.id.fragment_quiz_multiple_select_questionView_topScoreView_summaryTextView);
        // Works on a local copy that counts this answer, without changing the model. For example,
        // a stored 1 becomes 2: the row turns primary and the banner says 1 more.
        int correctCount = quizModel.correctCounter;
        correctCount++;
        // Rows answered correctly three or more times turn dark green; earlier ones use the
        // primary colour.
        if (correctCount < 3){
            setChoiceBackground(option, getResources().getColor(R.color.primary));
        }else{
            setChoiceBackground(option, getResources().getColor(R.color.green_dark));
        }

        // In a test the row is always primary, and no mastery banner is shown.
        if (isTest) {
            setChoiceBackground(option, getResources().getColor(R.color.primary));
            return;
        }
        // Counts 0 to 2 show how many correct answers remain before mastery, as 3 minus the count.
        // A count of 3 shows the mastered banner, and higher counts match no case and show
        // nothing.
        switch (correctCount) {
            case 0:
                topScoreView.setVisibility(View.VISIBLE);
                topScoreSummaryText.setText(getResources().getString(R.string.quiz_question_under_mastered, 3));
                break;
            case 1:
                topScoreView.setVisibility(View.VISIBLE);
                topScoreSummaryText.setText(getResources().getString(R.string.quiz_question_under_mastered, 2));
                break;
            case 2:
                topScoreView.setVisibility(View.VISIBLE);
                topScoreSummaryText.setText(getResources().getString(R.string.quiz_question_under_mastered, 1));
                break;
            case 3:
                setMasterAccessoryTopView();
                break;
        }
    }

    /**
     * Uses a separate banner view from the progress one, so the two never show together for one
     * answer.
     */
    private void setMasterAccessoryTopView() {
        View topScoreView = getView().findViewById(R.id.fragment_quiz_multiple_select_questionView_topMasteredView);
        TextView topScoreSummaryText = (TextView) getView().findViewById(R.id.fragment_quiz_multiple_select_questionView_topMasteredView_summaryTextView);
        topScoreView.setVisibility(View.VISIBLE);
        topScoreSummaryText.setText(getResources().getString(R.string.quiz_question_acquired));
    }
}
