/*
 * Immutable value object pairing a DATA_TYPE tag with an untyped data payload; both are set once
 * and may be null.
 */
package com.ixdevo.android.saobei.util.eventBus;

public class RefreshUIEvent {

    public enum DATA_TYPE {
        MERCHANT_DATA,
        QPAY_CONFIG,
        USER_TIPS
    }

    public final DATA_TYPE dataType;
    public final Object data;

    public RefreshUIEvent(DATA_TYPE dataType, Object data) {
        this.dataType = dataType;
        this.data = data;
    }
}
