/*
 * Extends Android's CountDownTimer so the remaining time can be read at any moment and passed to a
 * single listener. onTick saves the latest remaining milliseconds and forwards them, and onFinish
 * tells the listener the countdown ended. getCurrentMs and getCurrentSec return the saved value,
 * which is 0 until the first tick.
 */
package com.fenvinix.hadslogo.util;

import android.os.CountDownTimer;

public class MyCountDownTimer extends CountDownTimer {

    private static final String TAG = MyCountDownTimer.class.getSimpleName();
    private long mMillisUntilFinished;
    private ICountDownTimerListener listener;

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public long getCurrentMs() {
        return mMillisUntilFinished;
    }


    /**
     * Integer division drops the fraction: 59999 ms gives 59 and 999 ms gives 0.
     */
    public int getCurrentSec() {
        return ((int) mMillisUntilFinished) / 1000;
    }

    public void setICountDownTimerListener(ICountDownTimerListener listener) {
        this.listener = listener;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        // Saved before the listener runs, so the listener sees the same value through
        // getCurrentMs.
        this.mMillisUntilFinished = millisUntilFinished;

        if (listener != null) listener.onTick(mMillisUntilFinished);
    }

    @Override
    public void onFinish() {
        // The saved time is not reset here and keeps its value from the last tick.
        if (listener != null) listener.onFinished();
    }

    public interface ICountDownTimerListener {
        void onTick(long ms);

        void onFinished();
    }
}
