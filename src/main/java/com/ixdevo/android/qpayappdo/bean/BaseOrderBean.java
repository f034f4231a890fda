/*
 * Base order record for list display, adding amount, time, id and settlement fields to BaseBean.
 * Its getters turn raw server strings into UI text: amounts in hundredths become two-decimal
 * strings, date text becomes month-day, weekday and month labels, and t0_flag becomes an arrival
 * label. For TransactionItemBean instances, getDate_time and getOrderid first copy time and
 * pay_order_id into date_time and orderid, so sorting and display read those values.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.text.TextUtils;

import com.ixdevo.android.saobei.util.DateUtil;
import com.ixdevo.android.saobei.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BaseOrderBean extends BaseBean implements Comparable<BaseOrderBean>
{
	public static String				TRANSACTION_HAVE_SETTLE		= "0";

	public static String				TRANSACTION_NOT_SETTLE		= "1";

	public static String				TRANSACTION_REVOKE_SUCCUSE	= "3";

	public static String				TRANSACTION_PAY_SUCCUSE		= "5";

	public static final String			SAOBEI_SOURCE_TYPE			= "11";

	public static final String			PERFECT_BILL_TYPE			= "23";

	protected String				amount;

	protected String				t0_flag;

	protected String				orderid;

	protected String				pay_order_id;

	protected String				lepos_order_id;

	protected String				create_time;
	protected String				time;
	protected String				date_time;

	protected String				wx_flag;

	private String					payment_source_type;

	// 列表展示时的 item view type
	private int						itemType					= 16;

	private String					delay_insurance_flag;
	private String					delay_insurance_state;
	private String					delay_insurance_policy_num;

	@Override
	public int compareTo(BaseOrderBean another)
	{
		int result = 0;

		// Negates DateUtil.compareDate, so sorting runs in the reverse of that comparison's order;
		// each call may also rewrite date_time for TransactionItemBean.
		result = -DateUtil.compareDate(getDate_time(), another.getDate_time());

		return result;
	}

	/**
	 * @return amount
	 */
	public String getAmountStr()
	{
		// An empty or null amount is replaced in the field itself by "0.00", which formats as
		// "0.00".
		if (TextUtils.isEmpty(amount))
		{
			amount = "0.00";
		}

		BigDecimal yb = new BigDecimal(amount);

		// amount is in hundredths, so "1234" becomes 12.34 and "5" becomes 0.05. Text that is not
		// numeric throws NumberFormatException in the BigDecimal constructor.
		yb = yb.divide(new BigDecimal(100));

		DecimalFormat df = new DecimalFormat("0.00");
		double db = yb.doubleValue();
		return df.format(db);
	}

	/**
	 * @return amount
	 */
	public long getAmoutInt()
	{
		if (TextUtils.isEmpty(amount))
		{
			return 0;
		}
		// Returns the raw amount in hundredths; text that is not a plain integer throws
		// NumberFormatException.
		return Long.parseLong(amount);
	}

	/**
	 * @return date_time
	 */
	public String getDate_time()
	{
		// For TransactionItemBean, date_time is overwritten with time on every read, even when
		// time is null.
		if (this instanceof TransactionItemBean)
		{
			date_time = time;
		}
		return date_time;
	}

	public String getDelay_insurance_flag()
	{
		return delay_insurance_flag;
	}

	public String getDelay_insurance_policy_num()
	{
		return delay_insurance_policy_num;
	}

	public String getDelay_insurance_state()
	{
		return delay_insurance_state;
	}

	/**
	 * @return itemType
	 */
	public int getItemType()
	{
		return itemType;
	}

	public String getMMDD()
	{
		// Expects text that starts "yyyy-MM-dd", where characters 5 to 9 give "MM-dd". The
		// ten-character fallback keeps substring(5, 10) in range; non-empty text shorter than ten
		// characters throws.
		String temp = StringUtil.checkEmpty(getDate_time(), "----------");
		return temp.substring(5, 10);
	}

	/**
	 * @return orderid
	 */
	public String getOrderid()
	{
		if (this instanceof TransactionItemBean)
		{
			// Same overwrite as getDate_time: for TransactionItemBean, orderid takes pay_order_id.
			orderid = pay_order_id;
		}
		return orderid;
	}

	public String getPayment_source_type()
	{
		return payment_source_type;
	}

	public String getT0Txt()
	{
		// Only "1" gives immediate arrival (立即到账); null or any other value gives next-day arrival
		// (次日到账).
		if (String.valueOf("1").equals(t0_flag))
		{
			return "立即到账";
		}
		return "次日到账";
	}

	/**
	 * @return t0_flag
	 */
	public String getT0_flag()
	{
		return t0_flag;
	}

	/**
	 * @return time
	 */
	public String getTime()
	{
		return time;
	}

	public String getWeek()
	{
		String date = getDate_time();
		// Null or short dates skip the today check and go straight to DateUtil.getWeekShortStr.
		if (date != null && date.length() >= 10
				&& date.substring(0, 10).equalsIgnoreCase(DateUtil.getStringDateShort()))
			return "今天";
		return DateUtil.getWeekShortStr(date);
	}

	/**
	 * @return wx_flag
	 */
	public String getWx_flag()
	{
		return wx_flag;
	}

	public String getYYMM()
	{
		// Compares the first seven characters of DateUtil.getNowDateStr() with the record's. A
		// match yields 本月 ("this month"); otherwise the qpayappdo DateUtil formats the full date.
		String nowYYMM = DateUtil.getNowDateStr().substring(0, 7);
		String temp = StringUtil.checkEmpty(getDate_time(), "----------")
				.substring(0, 7);
		if (nowYYMM.equals(temp))
			return "本月";
		else
			return com.ixdevo.android.qpayappdo.util.DateUtil.dateToChinayyMM(getDate_time());
	}

	/**
	 * @param date_time
	 *            要设置的 date_time
	 */
	public void setDate_time(String date_time)
	{
		this.date_time = date_time;
	}

	/**
	 * @param itemType
	 *            要设置的 itemType
	 */
	public void setItemType(int itemType)
	{
		this.itemType = itemType;
	}

	/**
	 * @param payment_source_type
	 *            要设置的 payment_source_type
	 */
	public void setPayment_source_type(String payment_source_type)
	{
		this.payment_source_type = payment_source_type;
	}

	/**
	 * @param time
	 *            要设置的 time
	 */
	public void setTime(String time)
	{
		this.time = time;
	}

	/**
	 * @param wx_flag
	 *            要设置的 wx_flag
	 */
	public void setWx_flag(String wx_flag)
	{
		this.wx_flag = wx_flag;
	}

	@Override
	public String toString()
	{
		// Lists every field except payment_source_type, then appends BaseBean's text.
		return "BaseOrderBean{" +
				"amount='" + amount + '\'' +
				", t0_flag='" + t0_flag + '\'' +
				", orderid='" + orderid + '\'' +
				", pay_order_id='" + pay_order_id + '\'' +
				", lepos_order_id='" + lepos_order_id + '\'' +
				", create_time='" + create_time + '\'' +
				", time='" + time + '\'' +
				", date_time='" + date_time + '\'' +
				", wx_flag='" + wx_flag + '\'' +
				", itemType=" + itemType +
				", delay_insurance_flag='" + delay_insurance_flag + '\'' +
				", delay_insurance_state='" + delay_insurance_state + '\'' +
				", delay_insurance_policy_num='" + delay_insurance_policy_num + '\'' +
				"} " + super.toString();
	}
}
