package com.ixdevo.android.saobei.widget.decoration;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;

import com.ixdevo.android.saobei.R;

/**
 * The common list divider below each row of a vertical list.
 */
public class DividerItemDecoration2 extends DividerItemDecoration {

    public DividerItemDecoration2(Context context) {
        super(context, VERTICAL);
        setDrawable(ContextCompat.getDrawable(context, R.drawable.bg_recyclerview_common_divider));
    }
}
