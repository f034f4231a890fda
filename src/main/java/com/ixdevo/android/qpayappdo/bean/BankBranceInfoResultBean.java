/*
 * Holds the list of bank branch entries in branch_bank_info, which getBranck_bank_info and
 * setBranck_bank_info read and write directly.
 */
package com.ixdevo.android.qpayappdo.bean;

import java.util.ArrayList;

public class BankBranceInfoResultBean
{
	private ArrayList<BankBranchInfoBean>	branch_bank_info;

	/**
	 * @return branch_bank_info
	 */
	public ArrayList<BankBranchInfoBean> getBranck_bank_info()
	{
		return branch_bank_info;
	}

	/**
	 * @param branck_bank_info
	 *            要设置的 branch_bank_info
	 */
	public void setBranck_bank_info(ArrayList<BankBranchInfoBean> branck_bank_info)
	{
		this.branch_bank_info = branck_bank_info;
	}

}
