package com.ixdevo.android.saobei.ui.settings.adapter;

import android.content.Context;

/**
 * The settlement-record list's divider: the same indented line as the trade-record list.
 */
public class DividerItemDecoration extends TradeRecordItemDecoration {

    public DividerItemDecoration(Context context) {
        super(context);
    }
}
