/*
 * Counts down the answer time for a quiz question and draws it as a shrinking, colour-coded bar on
 * ContentsProgressView. setupTimes reads the answer time setting and must run before
 * startRestTimer. A java.util.Timer then fires every 10 ms and posts updateTime to the handler's
 * thread, which subtracts 10 ms and redraws. When the remaining time drops below zero, the timer
 * stops and the callback is told.
 */
package net.calrovex.android.views.quiz.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

import net.calrovex.android.R;
import net.calrovex.android.common.preference.GZQuizSettingManager;

public class TimeProgressBar extends ContentsProgressView {
    protected TimeProgressBarCallback callback;
    private Timer restTimer;
    private int restTimeLow;
    private int restTimeHigh;
    private int restTimeMax;
    private int restTime;

    /**
     * The handler is created with the constructing thread's looper, so updateTime runs on that
     * thread rather than on the timer thread.
     */
    Handler handler = new Handler();

    public interface TimeProgressBarCallback {
        void restTimeIsOver();
    }

    public TimeProgressBar(Context context, AttributeSet attrs) {
        super(context,attrs);
        setBackgroundBarColor(getResources().getColor(R.color.ContentsProgressViewBackgroundColor));
    }

    public void setCallback(TimeProgressBarCallback callback) {
        this.callback = callback;
    }

    public void setupTimes() {
        // The setting is multiplied by 1000, so all times here are milliseconds; e.g. 10 gives low
        // 3000, high 7000 and max 10000.
        int intervalOfSec = GZQuizSettingManager.sharedInstance().getAnswerTime(getContext()) * 1000;
        restTimeLow = (int) (intervalOfSec * 0.3);
        restTimeHigh = (int) (intervalOfSec * 0.7);
        restTimeMax = (int) (intervalOfSec * 1.0);
        resetProgress();
    }

    public void resetProgress() {
        restTime = restTimeMax;
    }

    public void  startRestTimer() {
        startRestTimerWithTimeInterval(0, 10);
    }
    /**
     * Ticks start after milisec and repeat every repeatInterval milliseconds on a new Timer
     * thread.
     */
    private void startRestTimerWithTimeInterval(final long milisec, final long repeatInterval) {
        restTimer = new Timer();
        restTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TimeProgressBar.this.updateTime();
                    }
                });
            }
        }, milisec, repeatInterval);
    }

    public void stopRestTimer() {
        if (restTimer != null) {
            restTimer.cancel();
            restTimer = null;
        }
    }

    /**
     * This is true while more than 70 percent of the time remains, e.g. above 7000 of 10000 ms.
     */
    public boolean isSpeedyAnswer() {
        return restTime > restTimeHigh;
    }

    final void updateTime() {
        // Ticks still queued on the handler after stopRestTimer are dropped here, so the callback
        // fires only once per run.
        if(restTimer ==null) {
            return;
        }
        // restTime goes from 0 to -10 before this check is true, so the callback comes one tick
        // after the bar reaches zero.
        if (restTime < 0) {
            stopRestTimer();
            if (callback != null) {
                callback.restTimeIsOver();
            }
        } else {
            restTime-=10;
            // The colour changes as the time crosses 70 and 30 percent; at exactly max no colour
            // is set.
            if (restTime < restTimeLow) {
                setFirstProgressColor(getResources().getColor(R.color.secondary_button_end_color));
            }else if (restTime < restTimeHigh) {
                setFirstProgressColor(getResources().getColor(R.color.quiz_bgm_speed_setting_ukwn_color));
            }else if (restTime < restTimeMax) {
                setFirstProgressColor(getResources().getColor(R.color.primary_button_end_color));
            }
            // Progress is the remaining time as a percentage of max, e.g. 2500 of 10000 gives 25.
            setFirstProgress(restTime / (double) restTimeMax * 100);
            invalidate();
        }
    }


}
