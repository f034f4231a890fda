/*
 * Reports channel events to a web service, tagged with a device identifier that is cached in
 * shared preferences after the first successful lookup. Each upload sends the same set of values:
 * the identifier, a fixed "1050", the action code, the caller's argument, a MAC string and the
 * current date string. The two uploadChannel overloads differ only in whether an activity or a
 * fragment supplies the lifecycle that ends the request.
 */
package com.ixdevo.android.saobei.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseConsumer;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

public class ApkChannelConfig {

    public static final String TAG = "ApkChannelConfig";

    /**
     * Each constant carries the string code sent as the action type, "1" for ACTIVE through "5"
     * for TRADE.
     */
    public enum ACTION {
        ACTIVE("1"),
        REGISTER("2"),
        LOGIN("3"),
        AUTH("4"),
        TRADE("5");

        public String type;

        ACTION(String type) {
            this.type = type;
        }
    }

    //获取IMEI，用以统计渠道用户信息
    public static String getIMEI() {
        try {
            // The cached "DEVICE_IMEI" value is read first; the TelephonyManager lookup runs only
            // when that value is empty, and its result is written back so later calls skip the
            // lookup.
            String s = SharedPreferencesUtil.getString(BaseApplication.getInstance().getApplicationContext(), "DEVICE_IMEI", "");
            if (TextUtils.isEmpty(s)) {
                TelephonyManager manager;
                if (ActivityCompat.checkSelfPermission(BaseApplication.getInstance().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    manager = (TelephonyManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    s = manager.getDeviceId();
                } else {
                    manager = (TelephonyManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    s = manager.getDeviceId();
                }

                SharedPreferencesUtil.putString(BaseApplication.getInstance().getApplicationContext(), "DEVICE_IMEI", s);
            }

            return s;
        } catch (Exception e) {
            MyLog.info(TAG, e);
            return "null";
        }
    }

    /**
     * The request is built on the io scheduler and its result is delivered on the main thread.
     * bindToLifecycle ties the subscription to the activity, so the upload stops when that
     * lifecycle ends. The outcome is only logged and never retried.
     */
    public static void uploadChannel(com.trello.rxlifecycle2.components.support.RxAppCompatActivity lifecycleProvider, ACTION action, String arg, String MAC) {

        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .uploadApkChannel(getIMEI(), String.valueOf(1050), action.type, arg, MAC, DateUtil.getStringDate())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<String>() {
                    // Success and error both go to the log only, so callers get no signal either
                    // way.
                    @Override
                    public void onHandleSuccess(String s) {
                        MyLog.info(TAG, s);
                    }

                    @Override
                    public void onHandleError(String status, String msg) {
                        MyLog.info(TAG, msg);

                    }
                });
    }

    /**
     * Same request as the activity overload, but the subscription is tied to the fragment's
     * lifecycle instead.
     */
    public static void uploadChannel(RxFragment lifecycleProvider, ACTION action, String arg, String MAC) {

        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .uploadApkChannel(getIMEI(), String.valueOf(1050), action.type, arg, MAC, DateUtil.getStringDate())
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<String>() {
                    @Override
                    public void onHandleSuccess(String s) {
                        MyLog.info(TAG, s);
                    }

                    @Override
                    public void onHandleError(String status, String msg) {
                        MyLog.info(TAG, msg);

                    }
                });
    }
}
