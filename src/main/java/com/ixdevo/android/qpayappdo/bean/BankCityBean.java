/*
 * Serializable pair of a bank city name and its code.
 */
package com.ixdevo.android.qpayappdo.bean;

import java.io.Serializable;

public class BankCityBean implements Serializable
{
	private String				bank_city;
	private String				bank_city_code;

	/**
	 * @return bank_city
	 */
	public String getBank_city()
	{
		return bank_city;
	}

	/**
	 * @return bank_city_code
	 */
	public String getBank_city_code()
	{
		return bank_city_code;
	}

	/**
	 * @param bank_city
	 *            要设置的 bank_city
	 */
	public void setBank_city(String bank_city)
	{
		this.bank_city = bank_city;
	}

	/**
	 * @param bank_city_code
	 *            要设置的 bank_city_code
	 */
	public void setBank_city_code(String bank_city_code)
	{
		this.bank_city_code = bank_city_code;
	}

	/**
	 * Returns only the city name, so wherever this object is shown as text the name appears; it is
	 * null until set.
	 */
	@Override
	public String toString()
	{
		return bank_city;
	}

}
