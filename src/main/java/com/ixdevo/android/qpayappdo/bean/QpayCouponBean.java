/*
 * Holds one coupon record as plain string fields and turns its amount from fen into whole yuan for
 * display. The copy constructor splits a selected coupon into single-count copies whose ids carry
 * a "_n" suffix, and getOrigId strips that suffix to recover the shared source id. toString
 * serializes the whole object to JSON through Gson.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class QpayCouponBean {

    public static final String APP_PLATFORM = "3";

    public static final String CMD_GET_VOUCHER = "get_voucher";
    /**
     * 定向首绑立减
     */
    public static final String TYPE_DIRECTIONAL = "2";
    /**
     * 首绑立减
     */
    public static final String TYPE_FIRST_BIND = "1";
    /**
     * 默认抵用
     */
    public static final String USE_DEFAULT = "1";
    /**
     * Amount in fen as a decimal string; getAmountByYuan divides it by 100 through
     * amountFenToYuan.
     */
    private String amount;
    /**
     * Kept as a string; the copy constructor always sets it to "1".
     */
    private String count;
    private String end_time;
    private String id;
    private boolean isSelected;
    private String remark;
    private String start_time;
    private boolean isLock;
    private String lock_count;
    private String type;
    /**
     * 是否默认抵用（1是0否）
     */
    private String use_default;
    /**
     * 领券开始时间
     */
    private String create_time;

    public QpayCouponBean() {
    }

    /**
     * 使用已选择的抵用券构造一张数量为1的券
     *
     * @param selectedCoupon 已选的现金券
     * @param count          序号，拼接在原券id之后
     */
    public QpayCouponBean(QpayCouponBean selectedCoupon, int count) {
        this.setAmount(selectedCoupon.getAmount());
        this.setCount("1");
        this.setEnd_time(selectedCoupon.getEnd_time());
        this.setRemark(selectedCoupon.getRemark());
        this.setStart_time(selectedCoupon.getStart_time());
        // Suffixes the source id with the sequence number, e.g. "88" and 3 give "88_3"; getOrigId
        // later cuts at the first underscore to get "88" back, so a source id that itself contains
        // "_" would also be cut there.
        this.setId(selectedCoupon.getId() + "_" + count);
        this.setSelected(selectedCoupon.isSelected());
        this.setType(selectedCoupon.getType());
        this.setUse_default(selectedCoupon.getUse_default());
        this.setCreate_time(selectedCoupon.getCreate_time());
        this.setLock_count(selectedCoupon.getLock_count());
        this.setLock(selectedCoupon.isLock);
    }

    /**
     * Null, empty or unparsable input returns "0" instead of throwing. Division by 100 always
     * terminates, so the exact BigDecimal divide cannot throw. The "#" pattern keeps no decimals
     * and rounds half-even, e.g. "1250" gives 12.5 and then "12", while "1350" gives 13.5 and then
     * "14".
     */
    public static String amountFenToYuan(String amountFen) {
        try {
            if (TextUtils.isEmpty(amountFen))
                return "0";
            BigDecimal amount = new BigDecimal(amountFen);
            BigDecimal amountYuan = amount.divide(new BigDecimal("100"));
            DecimalFormat df = new DecimalFormat("#");
            double resultYuan = amountYuan.doubleValue();
            return df.format(resultYuan);
        } catch (Exception e) {
            return "0";
        }
    }

    public String getAmount() {
        return amount;
    }

    /**
     * 分转元
     *
     * @return
     */
    public String getAmountByYuan() {
        return amountFenToYuan(amount);
    }

    public String getCount() {
        return count;
    }

    public String getCreate_time() {
        return create_time;
    }

    /**
     * 取得时间的日期部分，即“yyyy-MM-dd”
     *
     * @return
     */
    public String getEndDate() {
        // Null or values shorter than 10 characters come back unchanged rather than throwing.
        if (end_time == null || end_time.length() < 10)
            return end_time;
        return end_time.substring(0, 10);
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getId() {
        return id;
    }

    public String getLock_count() {
        return lock_count;
    }

    /**
     * Requires id to be non-null, because contains is called on it directly; an id without "_" is
     * returned as is.
     */
    public String getOrigId() {
        String id = this.id;
        if (id.contains("_")) {
            id = id.substring(0, id.indexOf("_"));
        }
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getType() {
        return type;
    }

    public String getUse_default() {
        return use_default;
    }

    public boolean isLock() {
        return isLock;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public void setLock_count(String lock_count) {
        this.lock_count = lock_count;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUse_default(String use_default) {
        this.use_default = use_default;
    }

    @Override
    public String toString() {
        // Gson reads the fields by reflection, so every field, including isSelected and isLock,
        // appears in the text.
        Gson gson = new Gson();
        return gson.toJson(this);
    }


}
