/*
 * Shows a goal-achievement screen: a one-shot frame animation, then, on request, a flip to a
 * description page. The constructor decodes the frames into an AnimationDrawable.
 * startAnimationTimer starts the animation after layout and starts a Timer that checks every 200
 * ms, on its own thread, whether the last frame is showing; it then cancels itself and posts
 * OnAnimationFinished through the handler created in the constructor. showNextView is called
 * separately; it advances the ViewFlipper and fills in the achieved count.
 */
package net.calrovex.android.views.quiz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Timer;
import java.util.TimerTask;

import net.calrovex.android.R;

public class GoalAchievementView extends LinearLayout {

	@SuppressLint("InlinedApi")
	private static final int[] ANIMATION_DRAWABLE_IDS = {
    	R.drawable.after_countdown_1,
    	R.drawable.after_countdown_2,
    	R.drawable.after_countdown_3,
    	R.drawable.after_countdown_4,
    	R.drawable.after_countdown_5,
    	R.drawable.after_countdown_6,
    	R.drawable.after_countdown_7
	};
	/**
	 * This reduced set is for older systems: every second frame, shown for double the duration.
	 */
	@SuppressLint("InlinedApi")
	private static final int[] ICS_ANIMATION_DRAWABLE_IDS = {
    	R.drawable.after_countdown_1,
    	R.drawable.after_countdown_3,
    	R.drawable.after_countdown_5,
    	R.drawable.after_countdown_7
	};
	/**
	 * 7 frames at 250 ms last about 1750 ms; the 4 reduced frames at 500 ms last about 2000 ms.
	 */
	private final int frameTime = 250;
	private final int icsFrameTime = 500;
	
	protected GoalAchievementViewCallback callback;
	Handler handler;
	private Timer animationTimer;
	AnimationDrawable animationDrawable;
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams") 
	public GoalAchievementView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		handler = new Handler();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.goal_achievement, this);
		
		animationDrawable = new AnimationDrawable();
		
		animationDrawable.setOneShot(true);
		// This local shadows the field so the older-system branch can use the longer duration.
		int frameTime = this.frameTime;
		

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Allows decoded frame pixels to be reclaimed under memory pressure wherever this
		// deprecated flag is honoured.
		options.inPurgeable = true;
		
		Drawable animationFrameDrawable;
		Bitmap bitmap;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			frameTime = icsFrameTime;
			for (final int id :ICS_ANIMATION_DRAWABLE_IDS) {
				bitmap = BitmapFactory.decodeResource(getResources(), id, options);
				animationFrameDrawable = new BitmapDrawable(getResources(), bitmap);
				animationDrawable.addFrame(animationFrameDrawable, frameTime);
			}
		} else {
			for (final int id :ANIMATION_DRAWABLE_IDS) {
				bitmap = BitmapFactory.decodeResource(getResources(), id, options);
				animationFrameDrawable = new BitmapDrawable(getResources(), bitmap);
				animationDrawable.addFrame(animationFrameDrawable, frameTime);
			}
		}
		
		ImageView imageView = (ImageView) findViewById(R.id.goalAchievement);
		imageView.setImageDrawable(animationDrawable);
	}
	
	public void setCallback(final GoalAchievementViewCallback callback) {
		this.callback = callback;
	}
	
	public void startAnimationTimer() {
		// レイアウト作成後にアニメーションを実行する
		post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
				startAnimationTimerWithTimeInterval(0, 200);
			}
		});
	}
	
	final void startAnimationTimerWithTimeInterval(final long delay, final long period) {
		animationTimer = new Timer();
		animationTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				// The one-shot animation rests on its last frame when finished, so seeing that
				// frame means it ended; the check can lag by up to 200 ms.
				if (animationDrawable.getCurrent().equals(animationDrawable.getFrame(animationDrawable.getNumberOfFrames() - 1))) {
					stopAnimationTimer();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.OnAnimationFinished();
							}
						}
					});
				}
			}
		}, delay, period);
	}
	
	/**
	 * It is called from the timer thread and possibly by the view's owner, hence synchronized;
	 * clearing the field turns later calls into no-ops.
	 */
	public synchronized void stopAnimationTimer() {
		if (animationTimer != null) {
			animationTimer.cancel();
			animationTimer = null;
		}
	}

	/**
	 * Each call advances the flipper by one child, but the text is always written into child 1,
	 * the page holding the description text view. A null count leaves that text as the layout
	 * defines it.
	 */
	public void showNextView(final Integer goalAchievedCount) {
		ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		viewFlipper.showNext();
		
		TextView goalAchievementDescriptionTextView = (TextView) viewFlipper.getChildAt(1).findViewById(R.id.goal_achievement_description_textview);
		if (goalAchievedCount != null) {
			goalAchievementDescriptionTextView.setText(getContext().getString(R.string.quiz_result_goal_achievement, goalAchievedCount));
		}
	}

	public interface GoalAchievementViewCallback {
		void OnAnimationFinished();
	}
}
