/*
 * CountDownTimer that forwards its tick and finish callbacks to a DownTimerListener, with
 * constants for a 60-second span and a 1-second interval; reset restarts the countdown from the
 * full duration.
 */
package com.ixdevo.android.saobei.util;

import android.os.CountDownTimer;

public class TimeCount extends CountDownTimer {
    public static final int T_60S = 60 * 1000;
    public static final int I_1S = 1 * 1000;
    /**
     * May be null, in which case both callbacks do nothing.
     */
    DownTimerListener downTimerListener;

    public TimeCount(long millisInFuture, long countDownInterval, DownTimerListener downTimerListener) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,计时的时间间隔
        this.downTimerListener = downTimerListener;
    }

    public interface DownTimerListener {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

    @Override
    public void onFinish() {
        if (downTimerListener != null) {
            downTimerListener.onFinish();
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (downTimerListener != null) {
            downTimerListener.onTick(millisUntilFinished);
        }

    }

    /**
     * Acts only when is is true: cancel then start runs the countdown again from the full
     * millisInFuture given to the constructor.
     */
    public void reset(boolean is) {
        if (is) {
            cancel();
            start();
        }
    }
}
