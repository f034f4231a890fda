/*
 * Holds status, process and redirectUrl Strings plus one nested HuaxingBean of four Strings; every
 * member is a getter or setter, with no parceling or checks.
 */
package com.ixdevo.android.qpayappdo.bean;

public class QCardSubmitMobileRespBean {
    private HuaxingBean huaxing;
    private String process;
    private String redirectUrl;
    private String status;

    public HuaxingBean getHuaxing() {
        return huaxing;
    }

    public String getProcess() {
        return process;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setHuaxing(HuaxingBean huaxing) {
        this.huaxing = huaxing;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Has the same four fields as QCardBaseInfoBean.HuaxingBean, but it is not Parcelable and is a
     * separate type, so values must be copied field by field to move between the two.
     */
    public static class HuaxingBean {
        private String url;
        private String transCode;
        private String channelCode;
        private String RequestData;

        public String getChannelCode() {
            return channelCode;
        }

        public String getRequestData() {
            return RequestData;
        }

        public String getTransCode() {
            return transCode;
        }

        public String getUrl() {
            return url;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        /**
         * The field RequestData differs from the parameter only in case, so the assignment reaches
         * it without this.
         */
        public void setRequestData(String requestData) {
            RequestData = requestData;
        }

        public void setTransCode(String transCode) {
            this.transCode = transCode;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
