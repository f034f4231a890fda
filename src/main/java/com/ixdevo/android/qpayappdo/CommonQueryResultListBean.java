/*
 * Generic response wrapper that adds a typed query_result list to the error fields it inherits
 * from BaseBean.
 */
package com.ixdevo.android.qpayappdo;

import com.ixdevo.android.qpayappdo.bean.BaseBean;

import java.util.List;

public class CommonQueryResultListBean<T> extends BaseBean
{
	// 查询返回结果
	private List<T> query_result;

	/**
	 * @return query_result
	 */
	public List<T> getQuery_result() {
		return query_result;
	}

	/**
	 * @param query_result
	 *            要设置的 query_result
	 */
	public void setQuery_result(List<T> query_result) {
		this.query_result = query_result;
	}

}
