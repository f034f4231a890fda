// Stand-in for the QQ open SDK's Tencent entry point (com.tencent.tauth, not served by Maven Central).
// There is no QQ app here: a share request is kept, and QQ's answer comes back to the activity's
// onActivityResult (request code 10103 for QQ, 10104 for QZone) as an error, "QQ is not installed".
// Only a test that calls succeedNextShareForTest() gets one share answered as sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Tencent {
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;
    private static final String KEY_RESPONSE = "key_response";
    private static final String KEY_ERROR_CODE = "key_error_code";
    private static final String KEY_ERROR_MSG = "key_error_msg";
    private static final int ERROR_QQ_NOT_INSTALLED = -6;

    private static boolean sSucceedNext;
    private static Bundle sLastShare;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, REQUEST_QZONE_SHARE);
    }

    /** Reads QQ's answer to a share; false when the request code is not a QQ one. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (data != null && data.hasExtra(KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, 0), data.getStringExtra(KEY_ERROR_MSG), null));
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(KEY_RESPONSE)) {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", e.getMessage()));
            }
        } else {
            listener.onCancel();
        }
        return true;
    }

    /** For tests (not in the real SDK): the next share is answered as sent. */
    public static synchronized void succeedNextShareForTest() {
        sSucceedNext = true;
    }

    /** For tests (not in the real SDK): the parameters of the last share, or null. */
    public static synchronized Bundle getLastShareForTest() {
        return sLastShare;
    }

    private void share(final Activity activity, Bundle params, final IUiListener listener, final int requestCode) {
        final Intent answer = new Intent();
        final int resultCode;
        synchronized (Tencent.class) {
            sLastShare = new Bundle(params);
            if (sSucceedNext) {
                sSucceedNext = false;
                resultCode = Activity.RESULT_OK;
                answer.putExtra(KEY_RESPONSE, "{\"ret\":0}");
            } else {
                resultCode = Activity.RESULT_CANCELED;
                answer.putExtra(KEY_ERROR_CODE, ERROR_QQ_NOT_INSTALLED);
                answer.putExtra(KEY_ERROR_MSG, "QQ is not installed");
            }
        }
        // Like QQ's own screen, the answer arrives after the current work, as an activity result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    onActivityResultData(requestCode, resultCode, answer, listener);
                    return;
                }
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, requestCode, resultCode, answer);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
