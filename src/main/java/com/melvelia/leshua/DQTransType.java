package com.melvelia.leshua;

/**
 * Trade kinds for startSwiper; they go to the reader as check-card flags 0 to 3 in this order.
 */
public enum DQTransType {
    TRANS_AMOUNT,
    QUERY_AMOUNT,
    Trans_Cancel,
    QUERY_CARDNUM
}
