// Stand-in for the Weibo 4.x SDK's WbShareHandler (com.sina.weibo.sdk:core 4.x, not served by Maven
// Central). There is no Weibo app here: shareMessage keeps the post, and Weibo's answer comes back to
// the activity as a new intent (onNewIntent) that says the share failed. doResultIntent reads such an
// answer. Only a test that calls succeedNextShareForTest() gets one share answered as sent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WbShareHandler {
    private static final String KEY_ERRCODE = "_weibo_resp_errcode";
    private static final String KEY_ERRSTR = "_weibo_resp_errstr";
    private static final int ERR_OK = 0;
    private static final int ERR_CANCEL = 1;
    private static final int ERR_FAIL = 2;

    private static boolean sSucceedNext;
    private static WeiboMultiMessage sLastMessage;

    private final Activity mActivity;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    /** True once WbSdk.install has given the app's AuthInfo. */
    public boolean registerApp() {
        return WbSdk.getAuthInfo() != null;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        final Intent answer = new Intent(mActivity, mActivity.getClass());
        synchronized (WbShareHandler.class) {
            sLastMessage = message;
            if (sSucceedNext) {
                answer.putExtra(KEY_ERRCODE, ERR_OK);
            } else {
                answer.putExtra(KEY_ERRCODE, ERR_FAIL);
                answer.putExtra(KEY_ERRSTR, "Weibo is not installed");
            }
            sSucceedNext = false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
                    m.setAccessible(true);
                    m.invoke(mActivity, answer);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Calls back with Weibo's answer in the intent; an intent without one is left alone. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(KEY_ERRCODE)) {
            return;
        }
        int code = intent.getIntExtra(KEY_ERRCODE, ERR_FAIL);
        if (code == ERR_OK) {
            callback.onWbShareSuccess();
        } else if (code == ERR_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }

    /** For tests (not in the real SDK): the next share is answered as sent. */
    public static synchronized void succeedNextShareForTest() {
        sSucceedNext = true;
    }

    /** For tests (not in the real SDK): the last message given to shareMessage, or null. */
    public static synchronized WeiboMultiMessage getLastMessageForTest() {
        return sLastMessage;
    }
}
