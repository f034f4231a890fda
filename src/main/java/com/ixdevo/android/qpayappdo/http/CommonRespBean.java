package com.ixdevo.android.qpayappdo.http;

import com.ixdevo.android.qpayappdo.bean.BaseBean;

/**
 * A reply of the common form {"code"|"error_code", "msg"|"error_msg", "data": T}.
 */
public class CommonRespBean<T> extends BaseBean {
    private T data;

    public T getData() {
        return data;
    }
}
