package com.ixdevo.android.saobei.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A spinner with a text that can give up after a maximum time: startTimer calls the listener when
 * the time is over, unless close() came first.
 */
public class TimerProgressDialog extends ProgressDialog {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Runnable timeout;

    public TimerProgressDialog(Context context, String text) {
        super(context);
        setMessage(text);
        setIndeterminate(true);
    }

    /**
     * Starts (or restarts) the timer; the listener runs on the main thread after maxMillis.
     */
    public void startTimer(int maxMillis, final OnFinishListener listener) {
        stopTimer();
        timeout = new Runnable() {
            @Override
            public void run() {
                timeout = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        handler.postDelayed(timeout, maxMillis);
    }

    /**
     * Stops the timer and closes the dialog.
     */
    public void close() {
        stopTimer();
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * A dismissed dialog's timer never fires.
     */
    @Override
    public void dismiss() {
        stopTimer();
        super.dismiss();
    }

    private void stopTimer() {
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
    }

    public static class OnFinishListener {
        public void onFinish() {
        }
    }
}
