package com.ixdevo.android.qpayappdo.bean;

import java.util.List;

/**
 * App configuration. Every field is a String, including numeric-looking ones, and callers must
 * convert them.
 */
public class AppConfigBean
{
	/**
	 * No setter validates its value. Fields stay null until set.
	 */
	private String				algorithm;
	private String				noise_value;
	private List<PayConfig>		pay_config;
	private String				phase_x;
	private String				phase_y;
	private String				volume_value;
	private String				wx_polling_cycle;

	/**
	 * @return algorithm
	 */
	public String getAlgorithm()
	{
		return algorithm;
	}

	/**
	 * @return noise_value
	 */
	public String getNoise_value()
	{
		return noise_value;
	}

	/**
	 * @return pay_config
	 */
	public List<PayConfig> getPay_config()
	{
		return pay_config;
	}

	/**
	 * @return phase_x
	 */
	public String getPhase_x()
	{
		return phase_x;
	}

	/**
	 * @return phase_y
	 */
	public String getPhase_y()
	{
		return phase_y;
	}

	/**
	 * @return volume_value
	 */
	public String getVolume_value()
	{
		return volume_value;
	}

	/**
	 * @return wx_polling_cycle
	 */
	public String getWx_polling_cycle()
	{
		return wx_polling_cycle;
	}

	/**
	 * @param algorithm
	 *            要设置的 algorithm
	 */
	public void setAlgorithm(String algorithm)
	{
		this.algorithm = algorithm;
	}

	/**
	 * @param noise_value
	 *            要设置的 noise_value
	 */
	public void setNoise_value(String noise_value)
	{
		this.noise_value = noise_value;
	}

	/**
	 * @param pay_config
	 *            要设置的 pay_config
	 */
	public void setPay_config(List<PayConfig> pay_config)
	{
		this.pay_config = pay_config;
	}

	/**
	 * @param phase_x
	 *            要设置的 phase_x
	 */
	public void setPhase_x(String phase_x)
	{
		this.phase_x = phase_x;
	}

	/**
	 * @param phase_y
	 *            要设置的 phase_y
	 */
	public void setPhase_y(String phase_y)
	{
		this.phase_y = phase_y;
	}

	/**
	 * @param volume_value
	 *            要设置的 volume_value
	 */
	public void setVolume_value(String volume_value)
	{
		this.volume_value = volume_value;
	}

	/**
	 * @param wx_polling_cycle
	 *            要设置的 wx_polling_cycle
	 */
	public void setWx_polling_cycle(String wx_polling_cycle)
	{
		this.wx_polling_cycle = wx_polling_cycle;
	}
}
