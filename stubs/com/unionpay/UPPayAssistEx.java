// Stand-in for UnionPay's UPPayAssistEx (UPPayAssistEx.jar from the vendor's SDK, not on Maven
// Central). There is no UnionPay payment plugin here: startPay hands the order over and the plugin's
// answer comes back to the activity's onActivityResult (request code 10) as unpaid,
// pay_result "fail". Only a test that calls succeedNextPayForTest() gets one order answered "success".
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UPPayAssistEx {
    private static final int PLUGIN_VALID = 0;
    private static final int PLUGIN_NOT_FOUND = -1;
    private static final int REQUEST_CODE = 10;

    private static boolean sSucceedNext;
    private static String sLastOrder;

    /** mode "00" is the production environment, "01" the test one. */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return PLUGIN_NOT_FOUND;
        }
        final Activity activity = (Activity) context;
        final Intent answer = new Intent();
        synchronized (UPPayAssistEx.class) {
            sLastOrder = orderInfo;
            answer.putExtra("pay_result", sSucceedNext ? "success" : "fail");
            sSucceedNext = false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, answer);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return PLUGIN_VALID;
    }

    /** For tests (not in the real SDK): the next order is answered as paid. */
    public static synchronized void succeedNextPayForTest() {
        sSucceedNext = true;
    }

    /** For tests (not in the real SDK): the order info of the last startPay, or null. */
    public static synchronized String getLastOrderForTest() {
        return sLastOrder;
    }
}
