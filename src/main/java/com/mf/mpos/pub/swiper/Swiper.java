/*
 * Runs one card read for a transaction and returns its collected outcome.
 */
package com.mf.mpos.pub.swiper;

import com.mf.mpos.pub.CommEnum;

public interface Swiper {
    SwipeResult swipe(long transId, CommEnum.TRANSTYPE transType, int timeout, boolean needPin);
}
