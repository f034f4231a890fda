package com.ixdevo.android.qpayappdo.util.eventBus;

import com.ixdevo.android.qpayappdo.tlv.ActionEnum;

/**
 * A TLV request that got no usable reply.
 */
public class NetFailEvent {
    public ActionEnum action;
    public String msg;

    public NetFailEvent(ActionEnum action, String msg) {
        this.action = action;
        this.msg = msg;
    }
}
