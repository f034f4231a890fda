package com.ixdevo.android.saobei.util.t0Util;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.RespT0StartStopTimeBean;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.saobei.ui.login.UserDataModel;
import com.ixdevo.android.saobei.util.MyLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * The daily T0 (immediate settlement) windows of each pay channel, loaded after login. A channel
 * is T0-enabled while the time of day lies inside its window.
 */
public class T0Util {

    /**
     * channel key ("t0_quickpay", ...) → {start, end} in seconds of the day
     */
    private static final Map<String, int[]> windows = new HashMap<>();

    public static void loadT0Time(Context context) {
        new UserDataModel().getT0StartStopTime2().subscribe(new BaseObserver<RespT0StartStopTimeBean>(context, null) {
            @Override
            public void onHandleSuccess(RespT0StartStopTimeBean bean) {
                if (bean == null || !bean.isSucceed() || bean.getData() == null) {
                    return;
                }
                RespT0StartStopTimeBean.T0StartStopTimeBean data = bean.getData();
                synchronized (windows) {
                    windows.clear();
                    putWindow("t0_quickpay", data.getQuickPay());
                    putWindow("t0_swipe", data.getSwipe());
                    putWindow("t0_scanpay", data.getScanPay());
                    putWindow("t0_unionqrcode", data.getUnionQrCode());
                    putWindow("t0_realnamepay", data.getRealNamePay());
                    putWindow("t0_cardnight", data.getCardNight());
                }
            }

            @Override
            public void onHandleError(String errCode, String errMsg) {
                MyLog.info("T0Util", "load T0 time failed: " + errCode + " " + errMsg);
            }

            @Override
            public void onHandleSubscribe(Disposable disposable) {
            }
        });
    }

    /**
     * @param key channel key, e.g. "t0_quickpay"
     * @return true when the channel's T0 window is loaded and contains the current time of day
     */
    public static boolean isT0Enable(String key) {
        int[] window;
        synchronized (windows) {
            window = windows.get(key);
        }
        if (window == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int second = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        if (window[0] <= window[1]) {
            return second >= window[0] && second <= window[1];
        }
        // A window that passes midnight, e.g. 22:00 to 06:00.
        return second >= window[0] || second <= window[1];
    }

    private static void putWindow(String key, RespT0StartStopTimeBean.T0StartStopTimeItem item) {
        if (item == null) {
            return;
        }
        int start = secondOfDay(item.FTxStartTime);
        int end = secondOfDay(item.FTxEndTime);
        if (start >= 0 && end >= 0) {
            windows.put(key, new int[]{start, end});
        }
    }

    /**
     * Reads "HH:mm", "HH:mm:ss" or "yyyy-MM-dd HH:mm:ss" as seconds of the day; -1 when unreadable.
     */
    private static int secondOfDay(String time) {
        if (time == null) {
            return -1;
        }
        String t = time.trim();
        if (t.contains(" ")) {
            t = t.substring(t.lastIndexOf(' ') + 1);
        }
        String[] parts = t.split(":");
        if (parts.length < 2) {
            return -1;
        }
        try {
            int second = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60;
            if (parts.length > 2) {
                second += Integer.parseInt(parts[2]);
            }
            return second;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
