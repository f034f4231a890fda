package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

/** Result of handing the host response to the card (0x1C06). */
public class EmvDealOnlineResult extends CommParams {
    public CommEnum.EMVDEALONLINERSP dealResult;
}
