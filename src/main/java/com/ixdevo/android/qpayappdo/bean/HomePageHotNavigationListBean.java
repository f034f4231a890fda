/*
 * Wrapper for a list of ProceedsOperatorBean entries; the getter returns the stored list itself,
 * which may be null.
 */
package com.ixdevo.android.qpayappdo.bean;

import java.util.ArrayList;

public class HomePageHotNavigationListBean
{
	private ArrayList<ProceedsOperatorBean>	list;

	/**
	 * @return list
	 */
	public ArrayList<ProceedsOperatorBean> getList()
	{
		return list;
	}

	/**
	 * @param list
	 *            要设置的 list
	 */
	public void setList(ArrayList<ProceedsOperatorBean> list)
	{
		this.list = list;
	}

}
