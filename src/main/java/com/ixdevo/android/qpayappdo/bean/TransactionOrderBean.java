package com.ixdevo.android.qpayappdo.bean;

import com.ixdevo.android.qpayappdo.CommonQueryResultListBean;

/**
 * Reply of the trade list and of a trade's detail: the orders in query_result.
 */
public class TransactionOrderBean extends CommonQueryResultListBean<TransactionItemBean> {
}
