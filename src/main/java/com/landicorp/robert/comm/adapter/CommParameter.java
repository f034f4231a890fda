package com.landicorp.robert.comm.adapter;

import com.landicorp.robert.comm.param.CommParams;

/** Link parameters tagged with the kind of link they are for. */
public class CommParameter {
    public enum CommParamType {
        TYPE_AUDIOJACK
    }

    private final CommParams params;
    private final CommParamType type;

    public CommParameter(CommParams params, CommParamType type) {
        this.params = params;
        this.type = type;
    }

    public CommParams getParams() {
        return params;
    }
}
