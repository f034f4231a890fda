package com.ixdevo.android.qpayappdo.bean;

/**
 * Reply of sending or checking the SMS code of the bank card's phone.
 */
public class BankPhoneCheckCodeBean extends BaseBean {
}
