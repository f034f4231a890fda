/*
 * Serializable bank area, with its name and code, plus the list of BankCityBean entries in it; the
 * nested cities are Serializable too, so the whole tree serializes together.
 */
package com.ixdevo.android.qpayappdo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BankProvinceCityBean implements Serializable
{
	private String				bank_area;
	private String				bank_area_code;
	/**
	 * May be null when never set; the getter hands back this stored list itself.
	 */
	private ArrayList<BankCityBean>			city_list;

	/**
	 * @return bank_area
	 */
	public String getBank_area()
	{
		return bank_area;
	}

	/**
	 * @return bank_area_code
	 */
	public String getBank_area_code()
	{
		return bank_area_code;
	}

	/**
	 * @return city_list
	 */
	public ArrayList<BankCityBean> getCity_list()
	{
		return city_list;
	}

	/**
	 * @param bank_area
	 *            要设置的 bank_area
	 */
	public void setBank_area(String bank_area)
	{
		this.bank_area = bank_area;
	}

	/**
	 * @param bank_area_code
	 *            要设置的 bank_area_code
	 */
	public void setBank_area_code(String bank_area_code)
	{
		this.bank_area_code = bank_area_code;
	}

	/**
	 * @param city_list
	 *            要设置的 city_list
	 */
	public void setCity_list(ArrayList<BankCityBean> city_list)
	{
		this.city_list = city_list;
	}

	/**
	 * Returns only the area name for text display, null when unset; city_list does not affect it.
	 */
	@Override
	public String toString()
	{
		return bank_area;
	}

}
