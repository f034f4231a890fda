/*
 * Receives each progress message shown to the user during a card read.
 */
package com.mf.mpos.pub.swiper;

public interface SwiperCallback {
    void onMessage(String message);
}
