/*
 * Process-wide handler for uncaught exceptions, installed by setCustomCrashHanler. On a crash it
 * shows a toast from a helper thread, waits two seconds, finishes all tracked activities and then
 * kills the process.
 */
package com.ixdevo.android.saobei.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.ixdevo.android.saobei.base.ActivityStack;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context mContext;                                //程序的Context对象
    /**
     * Created eagerly at class load, so getInstance always returns this single instance.
     */
    private static CrashHandler instance = new CrashHandler();

    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return instance;
    }

    private void showToast(final Context context, final String tip) {
        // A Toast needs a looper thread, so this thread prepares one and loops until the process
        // is killed, letting the toast show while the crashing thread sleeps.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }).start();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        showToast(mContext, "很抱歉，程序遭遇异常，即将退出！_");
        try {
            // The pause gives the toast time to appear before the process ends.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        ActivityStack.finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Must be called with a context before any crash; otherwise mContext is null when the toast is
     * built.
     */
    public void setCustomCrashHanler(Context context) {
        mContext = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
