/*
 * Runs one dictation question: the user types the answer into a DictationView, and when the last
 * character is entered the fragment judges it, shows a circle or question-mark badge, plays a
 * sound and reports to the host through DictationCallback. The handler field doubles as the
 * "answer on screen" state: answerCheck creates it and posts answerDisplayFinishedTask for 2000
 * ms, onPause and onResume cancel and repost that task, and the task clears the field. The cell is
 * configured by a one-shot global layout listener after the view is laid out. The host must
 * implement DictationCallback and be a QuizActivity.
 */
package net.calrovex.android.views.quiz;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrovex.android.R;
import net.calrovex.android.logic.quiz.model.QuizModel;
import net.calrovex.android.views.quiz.view.DictationView;
import net.calrovex.android.views.quiz.view.GZDictationAlphabetEditText;

public class DictationFragment extends Fragment {

	/**
	 * Zero-based; the progress text shows it plus one.
	 */
	private int currentQuizIndex;
	private int answerMaxcount;
	QuizModel quizModel;

	LinearLayout contentsLayout;
	ImageView marubatsuMasterImageView;
	DictationView dictationView;

	/**
	 * Non-null only while a judged answer is displayed; answerCheck ignores input while it is set,
	 * so each question is judged once per display cycle.
	 */
	Handler handler;

	private boolean isTest;
	
	DictationCallback callback;
	
	public static DictationFragment newInstance(int currentQuizIndex,
			int answerMaxcount, QuizModel quizModel, boolean isTest) {
		DictationFragment f = new DictationFragment();
		Bundle bdl = new Bundle();
		bdl.putInt("currentQuizIndex", currentQuizIndex);
		bdl.putInt("answerMaxcount", answerMaxcount);
		bdl.putSerializable("quizModel", quizModel);
		bdl.putBoolean("isTest", isTest);
		f.setArguments(bdl);

		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time, so the later callback calls can rely on a host that implements the
		// interface.
		if (activity instanceof DictationCallback) {
			this.callback = (DictationCallback) activity;
		} else {
			throw new ClassCastException("activity が DictationCallback を実装していません.");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.currentQuizIndex = bundle.getInt("currentQuizIndex");
			this.answerMaxcount = bundle.getInt("answerMaxcount");
			this.quizModel = (QuizModel) bundle
					.getSerializable("quizModel");
			this.isTest = bundle.getBoolean("isTest");
		}

		// Needed for onCreateOptionsMenu to be called, which adds the skip item.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_dictation, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		this.contentsLayout = (LinearLayout) this.getView()
				.findViewById(R.id.contents_layout);
		this.marubatsuMasterImageView = (ImageView) this.getView()
				.findViewById(R.id.marubatsu_master_image_view);

		TextView progressTextView = (TextView) this.getView().findViewById(
				R.id.progress_text_view);
		// For example, index 0 with answerMaxcount 10 shows "1 / 10".
		progressTextView.setText(String.format(
				"%d / %d",
				this.currentQuizIndex + 1,
				this.answerMaxcount));

		this.dictationView = (DictationView) this.getView().findViewById(
				R.id.dictationView);
		// Configuration is deferred to layoutListener, which runs after the next layout pass.
		this.addOnGlobalLayoutListener(this.dictationView.getViewTreeObserver());

		TextView inputModeTranslationTextView = (TextView)this.getView().findViewById(R.id.input_mode_translation_text_view);
		inputModeTranslationTextView.setText(this.quizModel.inputModeTranslation);
		
		// A tap anywhere on the root view brings the soft keyboard back for the dictation input.
		this.getView().setClickable(true);
		this.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dictationView.showSoftInput();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Posts the full 2000 ms again after a pause, so the display time restarts rather than
		// continuing from where it stopped.
		if (this.handler != null) {
			this.handler.postDelayed(this.answerDisplayFinishedTask,
					2000L);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.handler != null) {
			this.handler.removeCallbacks(this.answerDisplayFinishedTask);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.action_parts_of_quiz,
				menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_item_skip) {
			if (this.callback != null) {
				this.callback.OnDictationSkiped();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs once: it removes itself, re-fetches the dictation view, sets the question and answer,
	 * routes the last typed character to answerCheck and opens the soft keyboard on the first
	 * input field.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (dictationView != null) {
				ViewTreeObserver observer = dictationView.getViewTreeObserver();
				// Without this removal the listener would run again on every later layout pass,
				// including those caused by configureCell.
				removeOnGlobalLayoutListener(observer);
			}
			if (getView() != null) {
				dictationView = (DictationView) getView().findViewById(
						R.id.dictationView);
				dictationView.configureCell(quizModel.inputModeQuestion,
						quizModel.inputModeAnswer);

				dictationView.setCallback(new DictationView.DictationViewCallback() {
					@Override
					public void lastInputCharacterDone(
							GZDictationAlphabetEditText lastInputEditText) {
						answerCheck(lastInputEditText);
					}
				});

				EditText firstEditText = (EditText) dictationView
						.findViewById(R.id.first_text_view);
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(firstEditText, 0);
			}
		}
	};

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	final void removeOnGlobalLayoutListener(ViewTreeObserver observer) {
		// removeOnGlobalLayoutListener exists from API 16; older versions only offer the
		// deprecated removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			observer.removeOnGlobalLayoutListener(this.layoutListener);
		} else {
			observer.removeGlobalOnLayoutListener(this.layoutListener);
		}
	}

	private void addOnGlobalLayoutListener(ViewTreeObserver observer) {

		observer.addOnGlobalLayoutListener(this.layoutListener);
	}

	final void answerCheck(GZDictationAlphabetEditText lastInputEditText) {

		// A non-null handler means an earlier answer is still on screen, so this input is ignored.
		if (this.handler == null) {

			boolean isCorrectAnswer = this.isCorrectAnswer(lastInputEditText);

			this.marubatsuMasterImageView.setVisibility(View.VISIBLE);
			if (isCorrectAnswer) {
				this.marubatsuMasterImageView
						.setBackgroundResource(R.drawable.marubatsu_master_circle);
				this.dictationView
						.changeDictationTextColor(getResources().getColor(
								R.color.quiz_judgement_correct));

				// The remaining-count or mastery banner is shown only for a correct answer.
				this.setAccessoryTopView();
				getQuizActivity().playSound(QuizActivity.SoundType.CORRECT);
			} else {
				this.marubatsuMasterImageView
						.setBackgroundResource(R.drawable.hatena_master_circle);
				// Only the characters that differ from the expected answer are colored.
				this.dictationView
						.changeDictationTextColorOnlyWrongCharacter(
										this.quizModel.inputModeAnswer,
										getResources().getColor(
												R.color.quiz_judgement_wrong));

				getQuizActivity().playSound(QuizActivity.SoundType.WRONG);

			}
			// The host is told of the result after the 2000 ms display timer starts, while the
			// badge is still visible.
			this.handler = new Handler();
			this.handler.postDelayed(this.answerDisplayFinishedTask,
					2000L);

			if (this.callback != null) {
				this.callback.OnDictationAnswered(quizModel, isCorrectAnswer);
			}
		}
	}

	private boolean isCorrectAnswer(GZDictationAlphabetEditText lastInputEditText) {

		// The comparison ignores case and removes spaces from the expected answer only; for
		// example, text "newyork" matches the answer "New York".
		return (lastInputEditText.getText().toString().equalsIgnoreCase(this.quizModel.inputModeAnswer.replace(" ", "")));
	}

	/**
	 * Resets the screen for the next question: clearing handler re-enables answerCheck, then the
	 * background, badge and both banners are reset before the host is notified. removeCallbacks
	 * drops any other copy of this task still queued.
	 */
	final Runnable answerDisplayFinishedTask = new Runnable() {
		public void run() {

			handler.removeCallbacks(answerDisplayFinishedTask);
			handler = null;
			contentsLayout.setBackgroundColor(Color.WHITE);
			marubatsuMasterImageView.setVisibility(View.GONE);
			getView().findViewById(R.id.dictation_accessory_top_layout)
					.setVisibility(View.GONE);
			getView().findViewById(R.id.dictation_accessory_master_top_layout)
					.setVisibility(View.GONE);
			
			if (callback != null) {
				callback.OnDictationAnswerDisplayFinished();
			}
		}
	};

	private QuizActivity getQuizActivity() {
		return (QuizActivity) getActivity();
	}

	private void setAccessoryTopView() {
		View accessoryTopLayout = getView().findViewById(
				R.id.dictation_accessory_top_layout);
		TextView messageTextView = (TextView) getView().findViewById(
				R.id.dictation_accessory_top_message_text_view);

        // Counts how many more correct answers are needed: correctCounter 0 gives 1, then 3 - 1 =
        // 2; correctCounter 2 gives 3, then 0, which shows the master banner; correctCounter 3
        // gives 4, which becomes -1 and shows nothing.
        int remainingQuizCount = quizModel.correctCounter + 1;
        // 4回目以降の正解では何も表示しない
        remainingQuizCount = (remainingQuizCount <= 3 ? 3 - remainingQuizCount : -1);
        // In test mode no banner is shown at all.
        if (!this.isTest) {
            switch (remainingQuizCount) {
                case 0: // マスターされたケース
                    setMasterAccessoryTopView();
                    break;
                case 1:
                case 2:
                case 3:
                    accessoryTopLayout.setVisibility(View.VISIBLE);
                    messageTextView.setText(getResources().getString(R.string.remaining_quiz_message_text, Integer.valueOf(remainingQuizCount)));
                    break;
                default:
                    break;
            }
        }

	}
	
	private void setMasterAccessoryTopView() {
		View masterAccessoryLayout = getView().findViewById(R.id.dictation_accessory_master_top_layout);
		TextView messageTextView = (TextView) getView().findViewById(R.id.dictation_accessory_master_top_message_text_view);
		
		masterAccessoryLayout.setVisibility(View.VISIBLE);
		messageTextView.setText(getResources().getString(R.string.master_message_text));
		
	}

	/**
	 * Implemented by the hosting activity, which onAttach checks.
	 */
	public interface DictationCallback {
		public void OnDictationAnswered(QuizModel model, boolean isCorrect);

		public void OnDictationSkiped();
		
		public void OnDictationAnswerDisplayFinished();
	}
	
}
