package com.ixdevo.android.qpayappdo.bean;

public class HasNewReplyBean extends BaseBean
{

	/**
	 * Package-private and held as a String; callers parse it.
	 */
	String	count;

	/**
	 * @return count
	 */
	public String getCount()
	{
		return count;
	}

	/**
	 * @param count
	 *            要设置的 count
	 */
	public void setCount(String count)
	{
		this.count = count;
	}
}
