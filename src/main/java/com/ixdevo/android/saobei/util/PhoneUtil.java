package com.ixdevo.android.saobei.util;

import android.content.Context;

public class PhoneUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int Dp2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
