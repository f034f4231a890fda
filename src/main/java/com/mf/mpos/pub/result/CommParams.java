package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

/**
 * Base of the command results: the outcome of the exchange with the device. The other fields of
 * a result are read only when this is NOERROR.
 */
public class CommParams {
    public CommEnum.COMMRET commRet;
}
