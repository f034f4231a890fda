/*
 * Keeps one shared, in-memory list of payment coupons, filters and orders it, and picks or checks
 * a coupon against an entered amount. setCoupons has to run first. It adopts the caller's list,
 * sorts it with default coupons ahead of the rest, marks the first in-date default as selected and
 * drops coupons outside their validity window. selectBestCoupon and getDefaultCoupon then read
 * that list, while checkCoupon looks only at the coupon it is given. Results go out through the
 * two callback interfaces rather than return values. Selection lives in each bean's selected flag,
 * which setCouponSelected rewrites across a whole list.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdevo.android.qpayappdo.bean.QpayCouponBean;
import com.ixdevo.android.saobei.util.DateUtil;
import com.ixdevo.android.saobei.util.ListUtil;
import com.ixdevo.android.saobei.util.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CouponManager {
    /**
     * Created on the first getInstance call and then reused, so every caller shares the same
     * coupon list.
     */
    private static CouponManager instance = null;

    public static CouponManager getInstance() {
        if (instance == null) {
            instance = new CouponManager();
        }
        return instance;
    }

    private CouponManager() {

    }

    /**
     * 优惠券列表
     */
    private ArrayList<QpayCouponBean> coupons = new ArrayList<>();


    /**
     * onCouponChosen delivers the coupon that was just marked selected. onCouponSkipped(true)
     * means a matching coupon was found and deselected, and onCouponSkipped(false) means no coupon
     * matched.
     */
    public interface CouponSelectCallback {
        void onCouponChosen(QpayCouponBean selectedCoupon);
        void onCouponSkipped(boolean success);
    }

    public interface CouponCheckCallback {
        void onResult(boolean success, String message);
    }

    //一组优惠券排序：默认选中的在前，其余按创建时间
    private static void sortCoupons(List<QpayCouponBean> listCoupons) {
        Collections.sort(listCoupons, new Comparator<QpayCouponBean>() {
            @Override
            public int compare(QpayCouponBean o1, QpayCouponBean o2) {
                try {
                    int type1 = Integer.parseInt(o1.getUse_default());
                    int type2 = Integer.parseInt(o2.getUse_default());

                    // Higher use_default values sort first. For example, "1" against "0" gives
                    // type1 > type2, which returns -1, so the "1" coupon comes first.
                    if (type1 < type2) {
                        return 1;
                    } else if (type1 > type2) {
                        return -1;
                    } else {
                        return DateUtil.compareDate(o1.getCreate_time(), o2.getCreate_time());
                    }

                } catch (Exception e) {
                    // If either use_default is null or not numeric, the pair is ordered by
                    // create_time alone.
                    return DateUtil.compareDate(o1.getCreate_time(), o2.getCreate_time());
                }
            }
        });
    }

    /**
     *  校验使用此优惠券和输入的金额
     * @param inputAmount 输入金额
     * @param coupon 优惠券类征
     * @param callback 回调
     */
    public void  checkCoupon(String inputAmount, QpayCouponBean coupon, CouponCheckCallback callback) {
        // With no callback there is nowhere to report a result, so no check is made.
        if (callback == null) {
            return;
        }

        String errMsg = "";

        // An empty amount is reported as a failure with an empty message.
        if (TextUtils.isEmpty(inputAmount)) {
            errMsg = "";
            callback.onResult(false, errMsg);
            return;
        }

        if (coupon != null) {  //处理优惠不能使用的情况
            String couponType = coupon.getType();
            // Only coupons whose type is not "1" are limited by amount. Both strings must be whole
            // numbers, otherwise Integer.parseInt throws to the caller. For example, input "150"
            // against amount "100" fails, while "100" passes.
            if (!couponType.equals("1")) {
                String couponUseAmount = coupon.getAmount();
                if (Integer.parseInt(inputAmount) > Integer.parseInt(couponUseAmount)) {
                    errMsg = "";
                    callback.onResult(false, errMsg);
                    return;
                }
            }
        } else {
            errMsg = "未知的优惠券";
            callback.onResult(false, errMsg);
            return;
        }

        // On success the message is null, not empty.
        callback.onResult(true, null);
    }


    /**
     * 选择最佳优惠券
     *
     * @param inputAmount 用户输入的金额
     * @param callback    当获取到最佳优惠券时的回调
     */
    public void selectBestCoupon(String inputAmount, CouponSelectCallback callback) {
        // If there is no amount or no coupons, neither callback fires.
        if (TextUtils.isEmpty(inputAmount) || coupons == null || coupons.size() <= 0) {
            return;
        }
        // A non-numeric amount throws NumberFormatException here.
        double amount = Double.parseDouble(inputAmount);
        // Scans in sorted order. The first type "1" coupon ends the scan whatever the amount.
        // Other coupons whose amount is below the input are passed over, and the first one whose
        // amount is at least the input decides. Example: input 80 with amounts 50 (default) and
        // then 100 (not default) skips the first coupon and deselects the second.
        for (QpayCouponBean coupon : coupons) {
            if ("1".equals(coupon.getType())) {   //全互通钱券
                if ("1".equals(coupon.getUse_default())) {
                    //设置勾选
                    setCouponSelected(coupon.getId(), true, coupons);
                    //返回优惠券
                    callback.onCouponChosen(coupon);
                } else {
                    //取消勾选
                    setCouponSelected(coupon.getId(), false, coupons);
                    callback.onCouponSkipped(true);
                }
                return;
            } else { //非全通用现金券
                double cashAmount = Double.parseDouble(coupon.getAmount());
                if ("1".equals(coupon.getUse_default())) { //默认选中
                    if (amount > cashAmount) {
                        continue;
                    }
                    //小于等于优惠券面额
                    //设置勾选
                    setCouponSelected(coupon.getId(), true, coupons);
                    //返回优惠券
                    callback.onCouponChosen(coupon);
                    return;
                } else { //默认不选中
                    if (amount > cashAmount) {
                        continue;
                    }
                    //小于等于优惠券面额
                    //取消勾选
                    setCouponSelected(coupon.getId(), false, coupons);
                    callback.onCouponSkipped(true);
                    return;
                }
            }
        }
        //虽然有有优惠券，但也不符合取优惠券条件
        //取消勾选
        setCouponSelected("-1", false, coupons);
        callback.onCouponSkipped(false);
    }

    /**
     * 设置优惠券选择器的选中状态
     *
     * @param couponId 选中的优惠券id
     * @param checked  是否选中
     */
    public void setCouponSelected(String couponId, boolean checked, ArrayList<QpayCouponBean> cashCouponList) {
        if (TextUtils.isEmpty(couponId) || cashCouponList == null) {
            return;
        }

        // Every coupon with the given id gets the flag and all others are cleared.
        for (QpayCouponBean coupon : cashCouponList) {
            if (couponId.equals(coupon.getId())) {
                coupon.setSelected(checked);
            } else {
                coupon.setSelected(false);
            }
        }
    }

    /**
     * 设置优惠券
     */
    public void setCoupons(ArrayList<QpayCouponBean> coupons) {
        // Stores the caller's list itself, so the sorting and removals below also change the
        // caller's list.
        this.coupons = coupons;
        // The current time is read once, so all coupons are tested against the same moment.
        String currentTime = DateUtil.getStringDate();
        // Sorting comes first so that "first default" below means first in sorted order.
        sortCoupons(this.coupons); //先对优惠券进行排序
        List<QpayCouponBean> removeCoupons = new ArrayList<>();
        boolean defaultSelected = false; //只有一个优惠券默认选中
        // Coupons that are in date but not marked default keep whatever selected flag they already
        // had.
        for (QpayCouponBean coupon : this.coupons) {
            if (DateUtil.isBetweenStartAndEnd(coupon.getStart_time(), currentTime, coupon.getEnd_time())) { //优惠券在有效期内
                if ("1".equalsIgnoreCase(coupon.getUse_default())) { //默认选择此优惠券
                    if (!defaultSelected) {
                        coupon.setSelected(true);
                        defaultSelected = true; //第一个选择为默认选中的优惠券，其他的不做选中处理
                    } else {
                        coupon.setSelected(false);
                    }
                }
            } else {
                // Expired coupons are collected and removed after the loop, because removing
                // during a for-each would throw ConcurrentModificationException.
                removeCoupons.add(coupon); //不在优惠券的有效期内，则删除此优惠券
            }
        }

        //删除不可用的优惠
        if (!removeCoupons.isEmpty()) {
            this.coupons.removeAll(removeCoupons);
        }

        MyLog.d("QpayCouponManager", "排序后可用的优惠券列表 " + new Gson().toJson(this.coupons));

    }

    /**
     *  获取可用的默认优惠券
     * @return 优惠券
     */
    public QpayCouponBean getDefaultCoupon() {
        // Returns the first coupon of type "1", whatever its use_default or selected state, or
        // null if the list is empty or has none.
        if (ListUtil.isListNull(coupons)) {
            return null;
        }

        for (QpayCouponBean coupon : coupons) {
            String couponType = coupon.getType();
            if (!"1".equals(couponType)) {
                continue;
            }
            return coupon;
        }
        return null;

    }
}
