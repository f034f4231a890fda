package com.mf.mpos.pub.result;

/** Result of the status query (0x1C07); only the exchange outcome is kept. */
public class StatusResult extends CommParams {
}
