/*
 * Holds per-channel T+0 service windows: data maps six channels, each to an item with start time,
 * end time and type strings. Success here reads the inherited code field rather than error_code.
 */
package com.ixdevo.android.qpayappdo.bean;

public class RespT0StartStopTimeBean extends BaseBean {
    private T0StartStopTimeBean data;

    public T0StartStopTimeBean getData() {
        return data;
    }

    /**
     * Exact match on "0"; null or any other value counts as failure.
     */
    @Override
    public boolean isSucceed() {
        return "0".equals(code);
    }

    public static class T0StartStopTimeBean {
        private T0StartStopTimeItem cardNight;
        private T0StartStopTimeItem quickPay;
        private T0StartStopTimeItem realNamePay;
        private T0StartStopTimeItem scanPay;
        private T0StartStopTimeItem swipe;
        private T0StartStopTimeItem unionQrCode;

        public T0StartStopTimeItem getCardNight() {
            return cardNight;
        }

        public T0StartStopTimeItem getQuickPay() {
            return quickPay;
        }

        public T0StartStopTimeItem getRealNamePay() {
            return realNamePay;
        }

        public T0StartStopTimeItem getScanPay() {
            return scanPay;
        }

        public T0StartStopTimeItem getSwipe() {
            return swipe;
        }

        public T0StartStopTimeItem getUnionQrCode() {
            return unionQrCode;
        }

        /**
         * T0StartStopTimeItem has no toString of its own, so each item prints as class name plus
         * hash code, or null when absent.
         */
        @Override
        public String toString() {
            return "T0StartStopTimeBean{" +
                    "unionQrCode=" + unionQrCode +
                    ", quickPay=" + quickPay +
                    ", swipe=" + swipe +
                    ", realNamePay=" + realNamePay +
                    ", scanPay=" + scanPay +
                    ", cardNight=" + cardNight +
                    '}';
        }
    }

    /**
     * Plain public fields with no parsing; the time strings stay exactly as set.
     */
    public static class T0StartStopTimeItem {
        public String FTxEndTime;
        public String FTxStartTime;
        public String FTxType;
    }
}
