/*
 * Holds a single string flag, ios_pass_check, used for payment channel control.
 */
package com.ixdevo.android.qpayappdo.bean;

/**
 * 支付渠道管控对象
 */

public class ChannelCheckControlBean
{
    private String ios_pass_check;

    public String getIos_pass_check()
    {
        return ios_pass_check;
    }

    public void setIos_pass_check(String ios_pass_check)
    {
        this.ios_pass_check = ios_pass_check;
    }
}
