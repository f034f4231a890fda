package com.ixdevo.android.qpayappdo.bean;

/**
 * One bank branch. Only branch_name is shown when the bean is listed.
 */
public class BankBranchInfoBean
{
	private String	branch_code;
	private String	branch_name;
	private String	branch_no;

	/**
	 * @return branch_code
	 */
	public String getBranch_code()
	{
		return branch_code;
	}

	/**
	 * @return branch_name
	 */
	public String getBranch_name()
	{
		return branch_name;
	}

	/**
	 * @return branch_no
	 */
	public String getBranch_no()
	{
		return branch_no;
	}

	/**
	 * @param branch_code
	 *            要设置的 branch_code
	 */
	public void setBranch_code(String branch_code)
	{
		this.branch_code = branch_code;
	}

	/**
	 * @param branck_name
	 *            要设置的 branch_name
	 */
	public void setBranch_name(String branck_name)
	{
		this.branch_name = branck_name;
	}

	/**
	 * @param branck_no
	 *            要设置的 branch_no
	 */
	public void setBranch_no(String branck_no)
	{
		this.branch_no = branck_no;
	}

	/**
	 * Lists and spinners show the branch name. A null name gives null here.
	 */
	@Override
	public String toString()
	{
		return branch_name;
	}

}
