package com.mf.mpos.pub;

/**
 * Enumerations shared by PosController, BaseSwiper and the results. Where a value goes on the wire
 * its byte is given by toByte(); SWIPECARDTYPE is read back by ordinal, so its order is the card
 * type code the device sends (0 cancel, 1 swipe, 2 insert, 3 tap, 4 force IC, 5 timeout, 6 error).
 */
public class CommEnum {

    public enum CONNECTMODE {
        BLUETOOTH,
        AUDIO
    }

    public enum TRANSTYPE {
        FUNC_SALE,
        FUNC_BALANCE,
        FUNC_VOID_SALE,
        FUNC_PREAUTH,
        FUNC_AUTHSALE,
        FUNC_REFUND,
        FUNC_VOID_PREAUTH,
        FUNC_VOID_AUTHSALE,
        FUNC_VOID_REFUND,
        FUNC_EC_PURCHASE,
        FUNC_EC_LOAD_CASH,
        FUNC_EC_NOT_BIND_IN,
        FUNC_EC_VOID_LOAD_CASH,
        FUNC_BONUS_ALLIANCE,
        FUNC_BONUS_IIS_SALE,
        FUNC_INSTALMENT,
        FUNC_EC_LOAD,
        FUNC_QPBOC,
        FUNC_TC,
        FUNC_REVERSAL,
        FUNC_EMV_SCRIPE
    }

    /** Outcome of one exchange with the device. */
    public enum COMMRET {
        NOERROR("成功"),
        TIMEOUT("通讯超时"),
        CANCEL("用户取消"),
        DISCONNECT("设备未连接"),
        FAIL("设备返回失败");

        private final String displayName;

        COMMRET(String displayName) {
            this.displayName = displayName;
        }

        public String toDisplayName() {
            return displayName;
        }
    }

    public enum EMVDEALONLINERSP {
        SUCC,
        GAC2_AAC,
        GOTOONLINE,
        REJECT,
        GOTOSTRIPE,
        FAIL
    }

    public enum SWIPECARDTYPE {
        CANCEL,
        MAGCARD,
        ICCARD,
        RFID,
        FORCEIC,
        TIMEOVER,
        CHECKERR
    }

    /** Card kinds accepted by open card: bit 0 magnetic, bit 1 IC, bit 2 contactless. */
    public enum OPENCARDTYPE {
        MAG_IC_RFID(0x07);

        private final byte value;

        OPENCARDTYPE(int value) {
            this.value = (byte) value;
        }

        public byte toByte() {
            return value;
        }
    }

    /** COMBINED reads the tracks for a PIN transaction, COMBINED_N without PIN. */
    public enum READCARDTRACK {
        COMBINED(0x01),
        COMBINED_N(0x02);

        private final byte value;

        READCARDTRACK(int value) {
            this.value = (byte) value;
        }

        public byte toByte() {
            return value;
        }
    }

    public enum PANMASK {
        NOMASK(0x00);

        private final byte value;

        PANMASK(int value) {
            this.value = (byte) value;
        }

        public byte toByte() {
            return value;
        }
    }

    public enum ECASHPERMIT {
        FORBIT(0x00);

        private final byte value;

        ECASHPERMIT(int value) {
            this.value = (byte) value;
        }

        public byte toByte() {
            return value;
        }
    }

    public enum EMVEXECTYPE {
        FULL(0x01);

        private final byte value;

        EMVEXECTYPE(int value) {
            this.value = (byte) value;
        }

        public byte toByte() {
            return value;
        }
    }

    public enum FORCEONLINE {
        YES(0x01);

        private final byte value;

        FORCEONLINE(int value) {
            this.value = (byte) value;
        }

        public byte toByte() {
            return value;
        }
    }

    /** Result code of the EMV start, by ordinal. */
    public enum STARTEMVRESULT {
        SUCC,
        ONLINE,
        ACCEPT,
        FALLBACK,
        REJECT,
        FAIL
    }
}
