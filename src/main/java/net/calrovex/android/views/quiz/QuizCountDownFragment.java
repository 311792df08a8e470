/*
 * Hosts a CountdownView and forwards its finish event to the host activity. onAttach requires the
 * activity to implement CountdownCallback, onActivityCreated wires the view's callback and starts
 * its timer, and onDestroyView stops that timer.
 */
package net.calrovex.android.views.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.calrovex.android.R;
import net.calrovex.android.views.quiz.view.CountdownView;
import net.calrovex.android.views.quiz.view.CountdownView.CountdownViewCallback;

/**
 * カウントダウン画面
 * 
 */
public class QuizCountDownFragment extends Fragment {

	/**
	 * カウントダウンのコールバック
	 * 
	 */
	public interface CountdownCallback {
		void OnCountdownFinished();
	}

	private CountdownView countdownView;

	CountdownCallback callback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Throws at attach time when the activity lacks the interface, instead of failing later
		// when the countdown ends.
		if (!(activity instanceof CountdownCallback)) {
			throw new ClassCastException("activity が CountdownViewCallback を実装していません.");
		}

		callback = (CountdownCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_quiz_countdown, container,
				false);

		return v;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		countdownView = (CountdownView) getView().findViewById(R.id.countdown);
		countdownView.setCallback(countdownViewCallback);

		countdownView.startCountdownTimer();
	}

	private CountdownViewCallback countdownViewCallback = new CountdownViewCallback() {

		@Override
		public void OnCountdownFinished() {
			// Guards the case where the finish event arrives after callback has not been set.
			if (callback != null) {
				callback.OnCountdownFinished();
			}
		}

	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the timer started in onActivityCreated, since the view is being torn down.
		countdownView.stopCountdownTimer();
	}

}
