package com.mf.mpos.pub.swiper;

import com.mf.mpos.pub.CommEnum;

/**
 * Outcome of a swipe, from the exchange result and the way the card was presented.
 */
public enum Error {
    NOERROR("成功"),
    USERCACEL("用户取消"),
    TIMEOVER("交易超时"),
    FAIL("读卡失败");

    private final String displayName;

    Error(String displayName) {
        this.displayName = displayName;
    }

    public String toDisplayName() {
        return displayName;
    }

    public static Error COMMRET(CommEnum.COMMRET ret) {
        switch (ret) {
            case NOERROR:
                return NOERROR;
            case CANCEL:
                return USERCACEL;
            case TIMEOUT:
                return TIMEOVER;
            default:
                return FAIL;
        }
    }

    /** A cancelled, timed-out or unread card overrides error; any card read keeps it. */
    public static Error SWIPECARDTYPE(Error error, CommEnum.SWIPECARDTYPE type) {
        switch (type) {
            case CANCEL:
                return USERCACEL;
            case TIMEOVER:
                return TIMEOVER;
            case CHECKERR:
                return FAIL;
            default:
                return error;
        }
    }
}
