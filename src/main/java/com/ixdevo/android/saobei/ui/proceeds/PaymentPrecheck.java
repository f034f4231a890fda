/*
 * Decides whether a payment may start by running four checks in fixed order: base merchant data
 * present, audit level at least 2, amount within the minimum and the per-transaction limit, and a
 * known latitude and longitude. The first failing check shows a toast and returns false. Missing
 * base data and missing location also trigger a reload (a network query or a location request), so
 * a later call can pass. Merchant data and limit details are read from the BaseApplication
 * instance, which the network callback fills through CacheHelp.
 */
package com.ixdevo.android.saobei.ui.proceeds;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataLimitBean;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.ui.login.UserDataModel;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.cacheUtil.CacheHelp;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.location.LocationUtil;

import io.reactivex.disposables.Disposable;

/**
 * 支付之前，先检查是否具有支付条件
 */

public class PaymentPrecheck {

    private PaymentPrecheck() {
    }

    private static PaymentPrecheck instance;

    /**
     * Returns the stored instance, or a new PaymentPrecheck while that field is null.
     */
    public static PaymentPrecheck getInstance() {
        if (instance == null) {
            return new PaymentPrecheck();
        }
        return instance;
    }

    /**
     * 判断本地是否存在基础数据，如果不存在就联网加载一次
     *
     * @param context
     * @return true：已获取基础数据，false: 未获取基础数据
     */
    private boolean loadBaseDataIfNeeded(final Context context) {
        // The query is asynchronous, so this call returns false at once and the cached data only
        // appears after the observer runs. The user must try again.
        if (BaseApplication.getInstance().getMerchantData() == null) {
            UserDataModel userDataModel = new UserDataModel();
            userDataModel.queryMerchantData(SharedPreferencesUtil.getString(context, "merchantId"))
                    .subscribe(new BaseObserver(context, DialogUtil.getProgressDialog(context, "获取基础数据异常，正在重试，请稍后")) {
                        public void handleMerchantData(ResponseMerchantDataLimitBean data) {
                            if (data != null) {
                                // The response code is parsed as an int, and zero or above counts
                                // as success. A non-numeric code throws inside the callback.
                                if (Integer.parseInt(data.getCode()) >= 0) {
                                    CacheHelp.saveMerchantDataAndLimit(data.getData());
                                    DialogUtil.showCenterToast(context, "基础数据加载完成，可以进行支付");
                                }
                            }
                            // The progress dialog is closed whether or not the data was usable.
                            DialogUtil.closeCommonProgressBar();
                        }

                        @Override
                        public void onHandleError(String code, String msg) {
                            DialogUtil.showCenterToast(context, "网络异常，请稍后再试");
                        }

                        @Override
                        public void onHandleSubscribe(Disposable d) {
                        }

                        @Override
                        public void onHandleSuccess(Object t) {
                            // The success payload is expected to be a
                            // ResponseMerchantDataLimitBean and is cast accordingly.
                            handleMerchantData((ResponseMerchantDataLimitBean) t);
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * 判断是否已经存在经纬度
     *
     * @return true：存在，false: 不存在
     */
    private boolean hasLocation() {
        //判断是否存在经纬度
        return !TextUtils.isEmpty(LocationUtil.getInstance().getLatitude()) &&
                !TextUtils.isEmpty(LocationUtil.getInstance().getLongitude());
    }

    /**
     * 判断是否可以支付：1.是否已有基础数据 2.商户是否审核通过 3.交易金额是否有效 4.是否获取了经纬度
     *
     * @param context
     * @param amount  支付金额
     * @return true：可以支付，false: 不能支付
     * 判定不通过时，会刷新基础数据和获取定位
     */
    public boolean checkCanPay(Context context, String amount) {
        //判断是否存在基础数据
        if (!loadBaseDataIfNeeded(context)) {
            return false;
        }

        //判断是否审核通过
        if (!hasPassedAudit()) {
            DialogUtil.showCenterToast(context, context.getResources().getString(R.string.hin_current_limit_is_zero));
            return false;
        }

        //判断是否可以交易，包括最小额度和最大额度判断
        if (!checkAmount(context, amount)) {
            return false;
        }

        //判断是否存在经纬度
        if (!hasLocation()) {
            DialogUtil.showCenterToast(context, "无法获取位置信息，请稍后再试");
            // Starts a location fetch so the coordinates may be present on the next attempt.
            LocationUtil.getInstance().getLocationXY(context);
            return false;
        }
        return true;
    }

    /**
     * 交易金额判断
     * 1.金额是否为空
     * 2.金额是否大于最小交易额
     * 3.金额是否大于最大交易额
     *
     * @param context
     * @param amount  交易金额
     * @return true: 验证成功，false: 验证失败
     */
    private boolean checkAmount(Context context, String amount) {
        String checkMessage = "";
        if (TextUtils.isEmpty(amount)) {
            checkMessage = context.getString(R.string.err_msg_input_amount);
        } else if (Integer.parseInt(amount) < 500) {
            checkMessage = String.format("交易金额最小为%s元", "5");
        } else {
            //判断额度
            if (BaseApplication.getInstance().getLimitDetail() == null) {
                // Missing limit details fail silently, with no toast.
                return false;
            } else if (Integer.parseInt(amount) > Integer.parseInt(BaseApplication.getInstance().getLimitDetail().getMylimit().getQuickpay().getCredit().getOnce_amountbyFen())) {
                checkMessage = "额度超限";
            }
        }
        // A non-empty message means a check failed and is shown to the user. An empty message
        // means the amount passed.
        if (!TextUtils.isEmpty(checkMessage)) {
            DialogUtil.showCenterToast(context, checkMessage);
        } else {
            return true;
        }
        return false;
    }

    /**
     * 判断商户审核等级是否达到2
     *
     * @return true：达到，false：未达到
     */
    private boolean hasPassedAudit() {
        try {
            MerchantDataBean merchantDataBean = BaseApplication.getInstance().getMerchantData();
            if (merchantDataBean != null && merchantDataBean.getAudit_pass_level() != null) {
                // A level of "2" or higher passes. A null or non-numeric level yields false, the
                // latter through the catch below.
                if (Integer.parseInt(merchantDataBean.getAudit_pass_level()) >= Integer.parseInt("2")) {
                    return true;
                }
            }
            return false;
        } catch (NumberFormatException e) {
            MyLog.info(e);
            return false;
        }
    }
}
