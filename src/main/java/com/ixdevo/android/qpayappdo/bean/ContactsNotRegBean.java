package com.ixdevo.android.qpayappdo.bean;

public class ContactsNotRegBean extends BaseBean
{
	/**
	 * The count is held as a String; callers parse it.
	 */
	private String	not_reg_amount;
	private String	sms;

	/**
	 * @return not_reg_amount
	 */
	public String getNot_reg_amount()
	{
		return not_reg_amount;
	}

	/**
	 * @return sms
	 */
	public String getSms()
	{
		return sms;
	}

	/**
	 * @param not_reg_amount
	 *            要设置的 not_reg_amount
	 */
	public void setNot_reg_amount(String not_reg_amount)
	{
		this.not_reg_amount = not_reg_amount;
	}

	/**
	 * @param sms
	 *            要设置的 sms
	 */
	public void setSms(String sms)
	{
		this.sms = sms;
	}

}
