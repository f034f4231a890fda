package com.ixdevo.android.pos;

public final class R {

    public static final class drawable {

        /**
         * 刷卡图
         */
        public static final int pos_read_card_lp = 0x7f0801a7;

        /**
         * 刷卡图
         */
        public static final int pos_read_card_ls = 0x7f0801a8;

    }
}
