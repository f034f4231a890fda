/*
 * Wraps Android's CountDownTimer so that both ticks and the finish reach one callback, told apart
 * by the ON_TICK and ON_FINISH type codes. Like any CountDownTimer, it does nothing until start()
 * is called.
 */
package com.ixdevo.android.saobei.util.commonUtil;

import android.os.CountDownTimer;

/**
 * 通用倒计时timer
 */

public class CommonCountDownTimer extends CountDownTimer {

    public static final int ON_FINISH = 0;
    public static final int ON_TICK = 1;
    /**
     * For example, new CommonCountDownTimer(COMMON_MAX, COMMON_INTERVAL, cb).start() counts down
     * one minute with ticks about a second apart. These fields are not final, so changing them
     * affects every later caller.
     */
    public static int COMMON_MAX = 60 * 1000;
    public static int COMMON_INTERVAL = 1000;
    private OnTimeRunCallBack mTimeRunCallBack;

    public CommonCountDownTimer(long millisInFuture, long countDownInterval, OnTimeRunCallBack onTimeRunCallBack) {
        super(millisInFuture, countDownInterval);
        mTimeRunCallBack = onTimeRunCallBack;
    }

    /**
     * Passing null silences the timer without cancelling it.
     */
    public void setTimeRunCallBack(OnTimeRunCallBack timeRunCallBack) {
        this.mTimeRunCallBack = timeRunCallBack;
    }

    public interface OnTimeRunCallBack {
        void onTimeRun(int type, long millisUntilFinished);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mTimeRunCallBack != null) {
            mTimeRunCallBack.onTimeRun(ON_TICK, millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (mTimeRunCallBack != null) {
            // The finish is always reported with 0 remaining.
            mTimeRunCallBack.onTimeRun(ON_FINISH, 0);
        }
    }
}
