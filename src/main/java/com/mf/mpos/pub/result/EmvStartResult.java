package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

/** Result of the EMV start (0x1C05). */
public class EmvStartResult extends CommParams {
    public CommEnum.STARTEMVRESULT emvResult;
    public boolean succeeded;
}
