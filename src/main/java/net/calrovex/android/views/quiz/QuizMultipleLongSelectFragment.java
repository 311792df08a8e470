/*
 * Shows one quiz question as a list header above a list of answer options, and runs the answer
 * cycle for it. Tapping an option, or the optional countdown running out, stops the timer, marks
 * the result in the list, locks the list, reports to the host activity, and plays sound and
 * vibration. After two seconds, answerDisplayFinishedTask restores the views and tells the host
 * the display is over. The handler field is set only while that delayed task is pending, and
 * onResume and onPause use it to choose between running the countdown and replaying the pending
 * task.
 */
package net.calrovex.android.views.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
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
import net.calrovex.android.common.util.GZUrlUtil;
import net.calrovex.android.common.util.GZViewSizeConvertUtil;
import net.calrovex.android.logic.quiz.model.QuizModel;
import net.calrovex.android.logic.quiz.model.QuizOptionModel;
import net.calrovex.android.views.base.GZBaseActivity;
import net.calrovex.android.views.base.GZSmartImageView;
import net.calrovex.android.views.quiz.adapter.QuizLongListAdapter;
import net.calrovex.android.views.quiz.view.QuizMultipleSelectCallback;
import net.calrovex.android.views.quiz.view.TimeProgressBar;

public class QuizMultipleLongSelectFragment extends Fragment {
	/**
	 * Child positions inside the flipper; configureQuestionViews picks one depending on whether
	 * the question has an image, text, or both.
	 */
	private static final int FLIPPER_TEXT_INDEX = 0;
	private static final int FLIPPER_IMAGE_INDEX = 1;
	private static final int FLIPPER_IMAGE_AND_TEXT_INDEX = 2;
	/**
	 * Vibration pattern values in milliseconds: VIB_INTERVAL is the pause before each buzz and
	 * VIB_TIME is the buzz length.
	 */
	private static int VIB_TIME = 400;
	private static int VIB_INTERVAL = 100;

	private boolean canUseCancelButton;
	private boolean isPush;
	private int currentQuizIndex;
	private int answerMaxcount;
	private boolean isVibration;
	/**
	 * Set from the fragment arguments in onCreate and read by nearly every method, so the
	 * arguments must carry it.
	 */
	QuizModel quizModel;
	
	TextView answerCountTextView;
	ViewFlipper flipper;
	/**
	 * Inflated in onCreateView and attached to the list as its header in onActivityCreated;
	 * questionView, flipper and the progress bar are all looked up inside it.
	 */
	private View headerView;

	QuizMultipleSelectCallback callback;
	FrameLayout questionView;
	TimeProgressBar timeProgressView;
	
	/**
	 * Non-null only from an answer or time-up until answerDisplayFinishedTask runs; a new Handler
	 * is created for each answer on the UI thread.
	 */
	Handler handler;

	/**
	 * Routes the progress bar's expiry into timeUp, which handles it like a wrong answer.
	 */
	private TimeProgressBar.TimeProgressBarCallback timeProgressBarCallback = new TimeProgressBar.TimeProgressBarCallback() {
		@Override
		public void restTimeIsOver() {
			timeUp();
		}
	};

	/**
	 * Keys written here must match the ones onCreate reads back; the quiz model travels as a
	 * Serializable.
	 */
	public static QuizMultipleLongSelectFragment newInstance(boolean isPush, int currentQuizIndex, int answerMaxcount, QuizModel quizModel, boolean canUseCancelButton) {
		QuizMultipleLongSelectFragment fragment = new QuizMultipleLongSelectFragment();
		Bundle args = new Bundle();
		args.putBoolean("canUseCancel", canUseCancelButton);
		args.putBoolean("isPush", isPush);
		args.putInt("currentQuizIndex", currentQuizIndex);
		args.putInt("answerMaxcount", answerMaxcount);
		args.putSerializable("quizModel", quizModel);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time when the host cannot receive answer and skip events, rather than
		// later when an event fires.
		if (activity instanceof QuizMultipleSelectCallback == false) {
			throw new ClassCastException("activity が QuizMultipleSelectCallback を実装していません.");
		}
		callback = (QuizMultipleSelectCallback)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			canUseCancelButton = args.getBoolean("canUseCancel");
			isPush = args.getBoolean("isPush");
			currentQuizIndex = args.getInt("currentQuizIndex");
			answerMaxcount = args.getInt("answerMaxcount");
			quizModel = (QuizModel)args.getSerializable("quizModel");
		}
		
		// Read once per creation, so a preference change takes effect only on the next question
		// fragment.
		isVibration = GZPreferenceManager.sharedManager().isVibration();
		
		setHasOptionsMenu(true);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent because addHeaderView supplies the list's own layout params;
		// the lint suppression covers this call.
		headerView = inflater.inflate(R.layout.quiz_question, null);
		return inflater.inflate(R.layout.list_frame, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!isPush) {
			GZGAIManager.sendAppView(GZGAIManager.Screen.LEARNING_QUIZ);
		} else {
			GZGAIManager.sendAppView(GZGAIManager.Screen.PUSH_QUIZ);
			GZMixpanelManager.track(GZMixpanelManager.Event.PUSH_QUIZ_START_PAGE_PV);
		}

		questionView = (FrameLayout) headerView.findViewById(R.id.questionView);

		answerCountTextView = (TextView)getView().findViewById(R.id.answerCountTextView);
		answerCountTextView.setTextColor(getResources().getColor(R.color.gz_purpleish_dark));
		// Shows a one-based position, e.g. index 0 of 10 questions gives "1 / 10".
		answerCountTextView.setText(String.format("%d / %d", currentQuizIndex + 1, answerMaxcount));

		ToggleButton ttsButton = (ToggleButton) getView().findViewById(R.id.ttsCheckBox);
		// The speech toggle appears only when the question has a front language code; turning it
		// on starts speaking at once.
		if (!TextUtils.isEmpty(quizModel.frontLangCd)) {
			ttsButton.setVisibility(View.VISIBLE);
			ttsButton.setChecked(getQuizActivity().isUseTts());
			ttsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToggleButton toggle = (ToggleButton) v;
					getQuizActivity().setUseTts(toggle.isChecked());
					if (getQuizActivity().isUseTts()) {
						getQuizActivity().startSpeak(quizModel.frontLangCd, quizModel.cardTextFrontForTTS);
					}
				}
			});
		} else {
			ttsButton.setVisibility(View.GONE);
		}

		ListView listView = (ListView) getView().findViewById(R.id.listView);
		// The header goes in before setAdapter, so ListView wraps the adapter in a
		// HeaderViewListAdapter, which getWrappedAdapter casts to.
		listView.addHeaderView(headerView);
		
		// Looked up through the list because the flipper lives in the header that the list now
		// holds.
		flipper = (ViewFlipper)listView.findViewById(R.id.flipper);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				ListView listView = (ListView)getView().findViewById(R.id.listView);
				// Positions count the header as item 0, and the header carries no data, so a tap
				// on it returns null and is ignored here.
				QuizLongListAdapter.ListItem listItem = (QuizLongListAdapter.ListItem)listView.getItemAtPosition(position);
				if (listItem == null) {
					return;
				}
				answer(listItem.quizOptionModel);
			}
		});

		ArrayList<QuizOptionModel> quizOptionModels = new ArrayList<QuizOptionModel>();
		// Copies the options into a fresh list that the adapter takes.
		for(QuizOptionModel model: quizModel.quizOptionsWebBeans) {
			quizOptionModels.add(model);
		}

		listView.setAdapter(new QuizLongListAdapter(getActivity(), 0, quizOptionModels));

		// Deferred until after layout, because configureQuestionViews sizes the image from
		// questionView's measured height, which is zero before a layout pass.
		getView().post(new Runnable() {
			@Override
			public void run() {
				configureQuestionViews();
			}
		});

		if (getQuizActivity().isUseTts()) {
			// Speaks the question one second after creation; the activity check covers a fragment
			// that has detached by then.
			getView().postDelayed(new Runnable() {
				@Override
				public void run() {
					QuizActivity activity = getQuizActivity();
					if (activity != null) {
						activity.startSpeak(quizModel.frontLangCd, quizModel.cardTextFrontForTTS);
					}
				}
			}, 1000);
		}

		// 制限時間ありの設定に従って、プログレスバーの表示を制御する.
		timeProgressView = (TimeProgressBar)headerView.findViewById(R.id.timeProgressView);
		// Without a time limit the bar is made INVISIBLE, and startRestTimer checks visibility, so
		// the countdown never starts.
		if (quizModel.showTimeLimitation) {
			timeProgressView.setupTimes();
			timeProgressView.setCallback(timeProgressBarCallback);
		} else {
			timeProgressView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onActivityCreated runs before onResume, so the bar is already set up here. During the
		// answer display the countdown stays stopped.
		if (handler == null) {
			startRestTimer();
		}
		// Only reached with a non-null handler when an answer was showing at pause time; onPause
		// removed the task, so it is posted again here with a full two seconds.
		if (handler != null) {
			handler.postDelayed(answerDisplayFinishedTask, 2000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the countdown while the fragment is not in the foreground.
		if (timeProgressView != null) {
			timeProgressView.stopRestTimer();
		}
		if (handler != null) {
			handler.removeCallbacks(answerDisplayFinishedTask);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.quiz, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A skip stops speech and hands control to the host without recording an answer.
		if (item.getItemId() == R.id.action_quiz_skip) { // スキップボタン.
			getQuizActivity().stopSpeak();
			if (callback != null) {
				callback.OnQuizMultipleSelectSkiped();
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((GZBaseActivity)getActivity()).dismissProgressDialog();
		if (timeProgressView != null) {
			timeProgressView.stopRestTimer();
		}
	}

	/**
	 * Chooses the flipper child: no image URL gives text only, an image with no text gives image
	 * only, and both give image plus text. The image is kept square from questionView's measured
	 * height. For example, 300 px with 30 dp = 60 px gives 300 − 120 = 180 px on each side. This
	 * is called again after each answer display, and it makes the question area speak on tap.
	 */
	final void configureQuestionViews() {
		if (TextUtils.isEmpty(quizModel.cardImageUrlFront)) { // 画像なし
			flipper.setDisplayedChild(FLIPPER_TEXT_INDEX);
			TextView textView = (TextView)flipper.getCurrentView().findViewById(R.id.textView);
			// Trailing whitespace is trimmed only in the text-only layout.
			textView.setText(GZCharSequenceUtil.trimTrailingWhitespace(quizModel.cardTextFront));
		} else if (TextUtils.isEmpty(quizModel.cardTextFront)) { // 文字なし
			flipper.setDisplayedChild(FLIPPER_IMAGE_INDEX);
			GZSmartImageView imageView = (GZSmartImageView)flipper.getCurrentView().findViewById(R.id.imageView);

			imageView.setImageUrl(GZUrlUtil.convertImageUrl(quizModel.cardImageUrlFront, imageView.getLayoutParams()));

			// アスペクト比をセットアップ.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
			layoutParams.height = questionView.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 30) * 2;
			layoutParams.width = layoutParams.height;
		} else { // 文字あり
			flipper.setDisplayedChild(FLIPPER_IMAGE_AND_TEXT_INDEX);
			GZSmartImageView imageView = (GZSmartImageView)flipper.getCurrentView().findViewById(R.id.imageView);
			TextView textView = (TextView)flipper.getCurrentView().findViewById(R.id.textView);

			imageView.setImageUrl(GZUrlUtil.convertImageUrl(quizModel.cardImageUrlFront, imageView.getLayoutParams()));

			// アスペクト比をセットアップ.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
			// In the combined layout the side is the measured height minus 10 dp minus the text
			// view's layout height, so that height needs to be a fixed size.
			layoutParams.height = questionView.getMeasuredHeight() - GZViewSizeConvertUtil.getPixelFromDp(getResources(), 10) - textView.getLayoutParams().height;
			layoutParams.width = layoutParams.height;
			
			textView.setText(quizModel.cardTextFront);
		}

		questionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getQuizActivity().startSpeak(quizModel.frontLangCd, quizModel.cardTextFrontForTTS);
			}
		});
	}

	/**
	 * Handles expiry like a wrong answer with no choice made: the host receives a null option, the
	 * correct choice is marked, and the phone vibrates twice.
	 */
	final void timeUp() {
		timeProgressView.stopRestTimer();
		questionView.setBackgroundColor(getResources().getColor(R.color.grey)); // 背景色をグレー.
		answerCountTextView.setTextColor(Color.WHITE);
		setCorrectChoiceAccessoryView(R.drawable.button_pic_ng); // コレが正解.
		if (callback != null) {
			callback.OnQuizMultipleSelectAnswered(quizModel, null);
		}
		setListViewEnabled(false); // 選択肢は選べなくなる.
		// Created here so that the handler field being non-null signals to onResume that an answer
		// display is pending.
		handler = new Handler();
		handler.postDelayed(answerDisplayFinishedTask, 2000);

		// 音声を停止.
		getQuizActivity().stopSpeak();
		// 効果音を流す
		getQuizActivity().playSound(QuizActivity.SoundType.WRONG);

		if (isVibration == true) {
			startVibration(2);
		}
	}

	/**
	 * The timer is stopped first so that it cannot fire timeUp while the answer is shown. A
	 * correct choice shows the OK image and progress banner and vibrates once. A wrong choice
	 * greys the chosen row, marks the correct one and vibrates twice.
	 */
	final void answer(QuizOptionModel model) {
		timeProgressView.stopRestTimer();
		int vibrationCounter = 0;
		if (model.correct) {
			answerCountTextView.setTextColor(Color.WHITE);
			getView().findViewById(R.id.imageLayout).setVisibility(View.VISIBLE);
			((ImageView)getView().findViewById(R.id.answerImageView)).setImageResource(R.drawable.choice_pic_ok);
			setAccessoryTopView(model); // 正解時の表示を準備.
			getQuizActivity().stopSpeak(); // 音声を停止.
			getQuizActivity().playSound(QuizActivity.SoundType.CORRECT); // 正解の効果音を流す
			vibrationCounter = 1;
		} else {
			answerCountTextView.setTextColor(Color.WHITE);
			getView().findViewById(R.id.imageLayout).setVisibility(View.VISIBLE);
			((ImageView)getView().findViewById(R.id.answerImageView)).setImageResource(R.drawable.choice_pic_ng);
			setChoiceBackground(model, getResources().getColor(R.color.grey));
			setCorrectChoiceAccessoryView(R.drawable.button_pic_ng); // コレが正解.
			getQuizActivity().stopSpeak(); // 音声を停止.
			getQuizActivity().playSound(QuizActivity.SoundType.WRONG); // 効果音を流す

			vibrationCounter = 2;
		}
		if (callback != null) {
			callback.OnQuizMultipleSelectAnswered(quizModel, model);
		}
		setListViewEnabled(false); // 選択肢は選べなくなる.
		handler = new Handler();
		handler.postDelayed(answerDisplayFinishedTask, 2000);

		if (isVibration) {
			startVibration(vibrationCounter);
		}
	}
	
	/**
	 * Builds pause/buzz pairs, e.g. a counter of 2 gives {100, 400, 100, 400}. A repeat index of
	 * -1 plays the pattern once, and a counter of 0 gives an empty pattern.
	 */
	private void startVibration(int counter) {
		GZBaseActivity activity = (GZBaseActivity)getActivity();
		if (activity != null) {
			long[] timing = new long[counter * 2];
			for(int i=0; i<timing.length; i+=2) {
				timing[i] = VIB_INTERVAL;
				timing[i+1] = VIB_TIME;
			}
			
			Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(timing, -1);
		}
	}

	/**
	 * Removing its own callbacks drops any other pending copy of this task. Clearing handler then
	 * lets the next onResume start the countdown. The image is cleared to transparent before
	 * configureQuestionViews reloads the question and resetProgress refills the bar.
	 */
	final Runnable answerDisplayFinishedTask = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(answerDisplayFinishedTask);
			handler = null;

			// 色を戻す.
			questionView.setBackgroundColor(Color.WHITE);
			GZSmartImageView image = (GZSmartImageView)flipper.getCurrentView().findViewById(R.id.imageView);
			if (image != null) {
				image.setImageResource(android.R.color.transparent);
			}
			
			answerCountTextView.setTextColor(getResources().getColor(R.color.gz_purpleish_dark));
			setListViewEnabled(true); // 選択肢を選べるようになる.
			configureQuestionViews();
			timeProgressView.resetProgress(); // プログレスを元に戻す.

			if (callback != null) {
				callback.OnQuizMultipleSelectAnswerDisplayFinished();
			}
		}
	};

	/**
	 * The list helpers below all reach the option adapter through the header wrapper.
	 */
	final void setListViewEnabled(boolean enabled) {
		ListView listView = (ListView) getView().findViewById(R.id.listView);
		QuizLongListAdapter adapter = getWrappedAdapter(listView);
		adapter.setEnabled(enabled);
	}
	
	private void setCorrectChoiceAccessoryView(int drawableId) {
		ListView listView = (ListView)getView().findViewById(R.id.listView);
		QuizLongListAdapter adapter = getWrappedAdapter(listView);
		adapter.setCorrectChoiceAccessoryView(drawableId);
	}

	private void setChoiceBackground(QuizOptionModel model, int color) {
		ListView listView = (ListView)getView().findViewById(R.id.listView);
		QuizLongListAdapter adapter = getWrappedAdapter(listView);
		adapter.setChoiceBackground(model, color);
	}

	private void setChoiceAccessoryView(QuizOptionModel model, int drawableId) {
		ListView listView = (ListView)getView().findViewById(R.id.listView);
		QuizLongListAdapter adapter = getWrappedAdapter(listView);
		adapter.setChoiceAccessoryView(model, drawableId);
	}

	/**
	 * The cast holds only because a header was added before the adapter was set.
	 */
	private QuizLongListAdapter getWrappedAdapter(ListView listView) {
		HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter)listView.getAdapter();
		return (QuizLongListAdapter)headerViewListAdapter.getWrappedAdapter();
	}

	final QuizActivity getQuizActivity() {
		// The host must be a QuizActivity, or this cast fails.
		return ((QuizActivity)getActivity());
	}

	/**
	 * 停止する.
	 */
	public void stopResetTimer() {
		// Public hook that lets the host halt the countdown; it does nothing before the views are
		// set up.
		if (timeProgressView != null) {
			timeProgressView.stopRestTimer();
		}
	}

	/**
	 * 開始する.
	 */
	public void startRestTimer() {
		// The visibility check keeps quizzes without a time limit from ever counting down.
		if (timeProgressView != null && timeProgressView.getVisibility() == View.VISIBLE) {
			timeProgressView.startRestTimer();
		}
	}

	/**
	 * 正解時に表示する View を準備.
	 * @param model クイズの答え.
	 */
	private void setAccessoryTopView(QuizOptionModel model) {
		View accessoryTopView = getView().findViewById(R.id.accessoryTopView);
		TextView accessoryTopTextView = (TextView)getView().findViewById(R.id.accessoryTopTextView);
		// The count including this answer. For example, a stored count of 1 becomes 2: the row
		// turns green and the banner says 1 more is needed (3 − 2). At 3 the row turns orange and
		// the master banner is shown instead.
		int correctCounter = quizModel.correctCounter + 1;
		if (correctCounter < 3) {
			// 正解の色を変える.
			setChoiceBackground(model, getResources().getColor(R.color.green));
		} else {
			// 正解の色を変える.
			setChoiceBackground(model, getResources().getColor(R.color.orange));
		}
		
		switch(correctCounter) {
		case 0:
			accessoryTopView.setVisibility(View.VISIBLE);
			accessoryTopTextView.setText(getResources().getString(R.string.msg_3_quiz_correct_to_next_level, 3));
			break;
		case 1:
			accessoryTopView.setVisibility(View.VISIBLE);
			accessoryTopTextView.setText(getResources().getString(R.string.msg_3_quiz_correct_to_next_level, 2));
			break;
		case 2:
			accessoryTopView.setVisibility(View.VISIBLE);
			accessoryTopTextView.setText(getResources().getString(R.string.msg_3_quiz_correct_to_next_level, 1));
			break;
		case 3: // この場合、master になる.
			setMasterAccessoryTopView();
			break;
		default:
			break;
		}
	}
	
	private void setMasterAccessoryTopView() {
		// The master state uses its own banner views, separate from the progress banner in
		// setAccessoryTopView.
		View accessoryTopView = getView().findViewById(R.id.masterAccessoryTopView);
		TextView accessoryTitleTop = (TextView)getView().findViewById(R.id.masterAccessoryTitleTopTextView);
		accessoryTopView.setVisibility(View.VISIBLE);
		accessoryTitleTop.setText(getResources().getString(R.string.msg_3_congratulations_to_master));
	}
}
