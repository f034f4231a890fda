package com.zaldalia.p27.lib.util;

/**
 * Values kept between swiper calls: the KSN the reader reported with the last card.
 */
public class SwiperData {
    public static String ksn;
}
