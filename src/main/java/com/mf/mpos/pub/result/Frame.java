package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

/** Result of open card (0xD121): how the card was presented. */
public class Frame extends CommParams {
    public CommEnum.SWIPECARDTYPE swipeCardType;
}
