package com.ixdevo.android.qpayappdo.util;

import com.ixdevo.android.qpayappdo.bean.RespQpayConfigBean;

/**
 * String helpers of the bean layer; the general ones are in saobei.util.StringUtil.
 */
public class StringUtil {

    /**
     * A rate in hundredths of a percent as percent text: "60" gives "0.60%"; null, empty or
     * non-numeric text gives "0.00%".
     */
    public static String strToPercent(String rate) {
        return RespQpayConfigBean.QpayConfigData.toPercentRate(rate);
    }
}
