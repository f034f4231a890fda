package com.ixdevo.android.qpayappdo.util.eventBus;

import com.ixdevo.android.qpayappdo.tlv.ActionEnum;

/**
 * A TLV reply, parsed into action.classOfResult.
 */
public class NetResponseEvent {
    public int actionCode;
    public ActionEnum action;
    public Object obj;

    public NetResponseEvent(int actionCode, ActionEnum action, Object obj) {
        this.actionCode = actionCode;
        this.action = action;
        this.obj = obj;
    }
}
