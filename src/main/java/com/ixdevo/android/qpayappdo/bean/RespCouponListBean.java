/*
 * Holds a coupon-list response on top of CommonRespBean, where each entry keeps the coupon's
 * count, validity times, id, merchant id, remark, readable status, voucher amount and lock status
 * as strings. The list has a getter but no setter, so it is filled by field-level deserialization.
 */
package com.ixdevo.android.qpayappdo.bean;

import com.ixdevo.android.qpayappdo.http.CommonRespBean;

import java.util.ArrayList;

public class RespCouponListBean extends CommonRespBean {


    public ArrayList<RespCouponBean> getList() {
        return list;
    }

    /**
     * Has no setter; this field is the only place the entries are stored.
     */
    private ArrayList<RespCouponBean> list;

    /**
     * A non-static inner class, so creating one with new requires an enclosing RespCouponListBean
     * instance.
     */
    public class RespCouponBean {
        private String fCount;
        private String fEndTime;
        private String fId;
        private String fMerchantId;
        private String fRemark;
        private String fStartTime;
        private String fStatusReadable;
        private String fVoucherAmount;
        /**
         * The field initializer sets "0" only when the constructor runs; a value that is present
         * in the data replaces it.
         */
        private String fLockStatus = "0"; // 领券锁定状态（0可领取1已锁定2终止领取）

        public String getfCount() {
            return fCount;
        }

        public String getfEndTime() {
            return fEndTime;
        }

        public String getfId() {
            return fId;
        }

        public String getfLockStatus() {
            return fLockStatus;
        }

        public String getfMerchantId() {
            return fMerchantId;
        }

        public String getfRemark() {
            return fRemark;
        }

        public String getfStartTime() {
            return fStartTime;
        }

        public String getfStatusReadable() {
            return fStatusReadable;
        }

        public String getfVoucherAmount() {
            return fVoucherAmount;
        }

        public void setfCount(String fCount) {
            this.fCount = fCount;
        }

        public void setfEndTime(String fEndTime) {
            this.fEndTime = fEndTime;
        }

        public void setfId(String fId) {
            this.fId = fId;
        }

        public void setfLockStatus(String fLockStatus) {
            this.fLockStatus = fLockStatus;
        }

        public void setfMerchantId(String fMerchantId) {
            this.fMerchantId = fMerchantId;
        }

        public void setfRemark(String fRemark) {
            this.fRemark = fRemark;
        }

        public void setfStartTime(String fStartTime) {
            this.fStartTime = fStartTime;
        }

        public void setfStatusReadable(String fStatusReadable) {
            this.fStatusReadable = fStatusReadable;
        }

        public void setfVoucherAmount(String fVoucherAmount) {
            this.fVoucherAmount = fVoucherAmount;
        }
    }
}
