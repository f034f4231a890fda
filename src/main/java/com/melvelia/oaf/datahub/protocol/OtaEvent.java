package com.melvelia.oaf.datahub.protocol;

/**
 * Firmware-update events.
 */
public class OtaEvent {
    public enum ResultCode {
        RESULT_SUCCESS,
        RESULT_UPDATING,
        ERR_NOT_SUPPORT_OTA,
        ERR_NOT_CONNECT,
        ERR_OTHER,
        ERR_FILE_NOT_EXIST
    }

    public static class Info {
        private final double persent;
        private final String speed;
        private final String time;

        public Info(double persent, String speed, String time) {
            this.persent = persent;
            this.speed = speed;
            this.time = time;
        }

        public double getPersent() {
            return persent;
        }

        public String getSpeed() {
            return speed;
        }

        public String getTime() {
            return time;
        }
    }

    public static class OtaResult {
        private final ResultCode resultcode;
        private final Info info;

        public OtaResult(ResultCode resultcode, Info info) {
            this.resultcode = resultcode;
            this.info = info;
        }

        public ResultCode getResultcode() {
            return resultcode;
        }

        public Info getInfo() {
            return info;
        }
    }
}
