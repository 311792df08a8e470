/*
 * Plays a one-shot frame animation inside the inflated countdown layout and reports its end
 * through CountdownViewCallback. The constructor decodes each frame bitmap into an
 * AnimationDrawable. startCountdownTimer starts the animation, then starts a Timer that checks
 * every 200 ms, on the timer's own thread, whether the last frame is showing. When it is, the
 * timer is cancelled and the callback is posted to the handler created in the constructor, so it
 * runs on the thread that built the view.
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

import java.util.Timer;
import java.util.TimerTask;

import net.calrovex.android.R;

public class CountdownView extends LinearLayout {

	@SuppressLint("InlinedApi")
	private static final int[] ANIMATION_DRAWABLE_IDS = {
    	R.drawable.before_countdown,
    	R.drawable.countdown_1,
    	R.drawable.countdown_2,
    	R.drawable.countdown_3,
    	R.drawable.countdown_4,
    	R.drawable.countdown_5,
    	R.drawable.countdown_6,
    	R.drawable.countdown_7,
    	R.drawable.countdown_8,
    	R.drawable.circle_1,
    	R.drawable.circle_2,
    	R.drawable.circle_3,
    	R.drawable.circle_4
	};
	/**
	 * This reduced set is used on older systems: every second countdown frame, each shown for
	 * twice as long.
	 */
	@SuppressLint("InlinedApi")
	private static final int[] ICS_ANIMATION_DRAWABLE_IDS = {
    	R.drawable.before_countdown,
    	R.drawable.countdown_2,
    	R.drawable.countdown_4,
    	R.drawable.countdown_6,
    	R.drawable.countdown_8,
    	R.drawable.circle_2,
    	R.drawable.circle_4
	};
	/**
	 * 13 frames at 75 ms run about 975 ms; the 7 reduced frames at 150 ms run about 1050 ms.
	 */
	private final int frameTime = 75;
	private final int icsFrameTime = 150;
	
	protected CountdownViewCallback callback;
	Handler handler;
	private Timer cowntdownTimer;
	AnimationDrawable animationDrawable;
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams") 
	public CountdownView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		handler = new Handler();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.countdown, this);
		
		animationDrawable = new AnimationDrawable();
		
		animationDrawable.setOneShot(true);
		// This local shadows the field so the older-system branch can swap in the longer frame
		// time.
		int frameTime = this.frameTime;
		

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Lets the system reclaim decoded pixel data under memory pressure, on versions that
		// honour this deprecated flag.
		options.inPurgeable = true;
		
		Drawable animationFrameDrawable;
		Bitmap bitmap;
		// Systems below Ice Cream Sandwich get the shorter frame list with the slower timing.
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
		
		// This view may carry the same id itself, so the image is looked up in the inflated layout.
		ImageView imageView = (ImageView) getChildAt(0).findViewById(R.id.countdown);
		imageView.setImageDrawable(animationDrawable);
	}
	
	public void setCallback(final CountdownViewCallback callback) {
		this.callback = callback;
	}
	
	public void startCountdownTimer() {
		// レイアウト作成後にアニメーションを実行する
		post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
				startCountdownTimerWithTimeInterval(0, 200);
			}
		});
	}
	
	final void startCountdownTimerWithTimeInterval(final long delay, final long period) {
		cowntdownTimer = new Timer();
		cowntdownTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				// A one-shot AnimationDrawable stays on its last frame when done, so a match means
				// the countdown has ended; detection can lag by up to one 200 ms period.
				if (animationDrawable.getCurrent().equals(animationDrawable.getFrame(animationDrawable.getNumberOfFrames() - 1))) {
					stopCountdownTimer();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.OnCountdownFinished();
							}
						}
					});
				}
			}
		}, delay, period);
	}
	
	/**
	 * It runs on the timer thread and may also be called by the view's owner, hence synchronized;
	 * clearing the field makes later calls do nothing.
	 */
	public synchronized void stopCountdownTimer() {
		if (cowntdownTimer != null) {
			cowntdownTimer.cancel();
			cowntdownTimer = null;
		}
	}

	public interface CountdownViewCallback {
		void OnCountdownFinished();
	}
}
