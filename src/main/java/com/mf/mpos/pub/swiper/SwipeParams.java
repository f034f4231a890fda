/*
 * Mutable options for one card read, passed to BaseSwiper.startSwipe; they start at transaction id
 * 1, a sale, timeout 60, no PIN, no extra data and skip-PIN off.
 */
package com.mf.mpos.pub.swiper;

import com.mf.mpos.pub.CommEnum;

import java.util.List;

public class SwipeParams {
    long transId = 1;
    CommEnum.TRANSTYPE transType = CommEnum.TRANSTYPE.FUNC_SALE;
    int timeout = 60;
    boolean needPin = false;
    /**
     * Null or empty selects the default EMV read; otherwise these byte arrays are sent to the
     * reader instead.
     */
    List<byte[]> extraData = null;
    boolean skipPin = false;

    public long getTransId() {
        return transId;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTransId(long transId) {
        this.transId = transId;
    }

    public void setTransType(CommEnum.TRANSTYPE transType) {
        this.transType = transType;
    }

    public void setExtraData(List<byte[]> extraData) {
        this.extraData = extraData;
    }

    public void setSkipPin(boolean skipPin) {
        this.skipPin = skipPin;
    }

    public CommEnum.TRANSTYPE getTransType() {
        return transType;
    }

    public void setNeedPin(boolean needPin) {
        this.needPin = needPin;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isNeedPin() {
        return needPin;
    }

    public List<byte[]> getExtraData() {
        return extraData;
    }
}
