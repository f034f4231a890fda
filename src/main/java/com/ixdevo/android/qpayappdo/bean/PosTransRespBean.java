/*
 * Holds the result of a POS transaction: error code and message, time, merchant, card, IC card
 * data, channel data and delay insurance fields, all stored as strings. Instances come only from
 * the constructor, which optionally copies a state code and message from a NetWorkCode, and are
 * then filled through setters. isSucceed decides success from error_code alone. toString writes
 * the bean as JSON through Gson, using these snake_case field names as keys.
 */
package com.ixdevo.android.qpayappdo.bean;

import com.google.gson.Gson;
import com.ixdevo.android.qpayappdo.tcp.NetWorkCode;

public class PosTransRespBean {
	/**
	 * This is the only field isSucceed reads. The text "0" marks success.
	 */
	private String error_code;
	private String error_msg;
	private String transaction_time;
	private String merchant_number;
	private String cups_merchant_id;
	private String cups_merchant_name;
	private String reference_number;
	private String transaction_id;
	private String authorize_code;
	private String card_id;
	private String card_type;
	private String pinpad_id;
	private String pinpad_uuid;
	private String merchant_id;
	/**
	 * Kept as text, like every field here. A caller that needs arithmetic or a numeric check must
	 * parse it first; for example "100" is a String, not a number.
	 */
	private String transaction_amount;
	private String card_info;
	private String card_bank;
	private String pay_order_id;
	private String owner_name;
	private String error_tip;
	private String t0_flag;

	// IC卡相关信息,非冲正交易请求时需要,以下两项不为空
	/**
	 * 其中在tag标签为9F26、9F10、9F37、9F36、95、9A、9C、9F02、5F2A、82
	 * 、9F1A、9F03、9F33、9F34、9F35、9F1E、
	 * 84、9F09、91、5F34、71、72、8A、9F1B、9F41、5F28、9F1C、9F53、9F7C、DF7F、DF78、C0、DF79
	 * 的值
	 */
	private String ic_tag_tc;
	/** Tag 9F36 的值 */
	private String ic_tag_atc;
	/** IC卡请求时55域 ,或签名回执时的55域 ,自动冲正时 */
	private String ic_field_55;
	/** 银行卡35域的信息 */
	private String card_valid;
	/** tag4F和5A信息 */
	private String ic_tag_aid;
	
	private String trans_seq;

    /**
     * 延时保险标记，1提交延时保险申请成功，0不提交延时保险申请，-1申请失败。
     */
    private String delay_insurance_flag;
    /**
     * 保险单号
     */
    private String delay_insurance_policy_num;
    /**
     * 延时保险状态，0表示未被赔付，1表示已出险结果待查(系统尚未对该订单是否出险作出判定，建议5分钟后查询)
     * ，2表示已出险，3表示已否决（判定未出险）
     */
    private String delay_insurance_state;
    /**
     * 是否在baseInfo页提交延时保险申请或者在延时保险模块提交延时保险申请，1提交延时保险申请，0不提交延时保险申请
     */
    private String paymentDelayInsuranceFlag;

	private String cups_flag;
	/**
	 * 是否是银联IC卡的标记, 传0则表示以上值为0 1 对应 card_bank card_info card_id card_type pan_type
	 * pan_overseas 2
	 * 代表是工行的国外信用卡,对应的值为card_bank="银联国际",card_info="信用卡"
	 * ,card_type="境外卡",pan_type="1"
	 */
	private String pan_type;
	/**
	 * pan_type为2时,表示是否是银联的标准 0 是不是的 1是 对应的值为card_bank="银联国内",card_info="信用卡"
	 * ,card_type="境内卡",pan_type="2"
	 */
	private String pan_overseas;

	/** 是否是微信支付渠道的标记，0是，1不是。**/
	private String wx_flag;
	/** 收单机构id **/
	private String income_bank_id;
	/** 支付渠道id **/
	private String paychannel_id;

	
	/**
	 * 当自己构造的数据才会调用此方法
	 * @param stateCode
	 */
	public PosTransRespBean(NetWorkCode stateCode){
		// No no-arg constructor exists, so every new instance goes through this one, even if it is
		// given null. With a null stateCode, error_code and error_msg stay null and isSucceed
		// returns false. Every other field stays null until its setter is called.
		if(stateCode != null){
			error_code = stateCode.getStateCode();
			error_msg = stateCode.getStateMsg();
		}
	}
	
	/**
	 * The accessors below read and write fields directly, with no parsing or checks.
	 */
	public String getAuthorize_code() {
		return authorize_code;
	}

	public String getCard_bank() {
		return card_bank;
	}

	public String getCard_id() {
		return card_id;
	}

	public String getCard_info() {
		return card_info;
	}

	public String getCard_type() {
		return card_type;
	}

	public String getCard_valid() {
		return card_valid;
	}

	public String getCups_flag() {
		return cups_flag;
	}

	public String getCups_merchant_id() {
		return cups_merchant_id;
	}

	public String getCups_merchant_name() {
		return cups_merchant_name;
	}

    public String getDelay_insurance_flag() {
        return delay_insurance_flag;
    }

    public String getDelay_insurance_policy_num() {
        return delay_insurance_policy_num;
    }

    public String getDelay_insurance_state() {
        return delay_insurance_state;
    }

    public String getError_code() {
		return error_code;
	}

	public String getError_msg() {
		return error_msg;
	}

	public String getError_tip() {
		return error_tip;
	}

	public String getIc_field_55() {
		return ic_field_55;
	}

	public String getIc_tag_aid() {
		return ic_tag_aid;
	}

	public String getIc_tag_atc() {
		return ic_tag_atc;
	}

	public String getIc_tag_tc() {
		return ic_tag_tc;
	}
	
	public String getIncome_bank_id() {
		return income_bank_id;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public String getMerchant_number() {
		return merchant_number;
	}

	public String getOwner_name() {
		return owner_name;
	}

	public String getPan_overseas() {
		return pan_overseas;
	}

	public String getPan_type() {
		return pan_type;
	}

	public String getPay_order_id() {
		return pay_order_id;
	}

	public String getPaychannel_id() {
		return paychannel_id;
	}

    public String getPaymentDelayInsuranceFlag() {
        return paymentDelayInsuranceFlag;
    }

    public String getPinpad_id() {
		return pinpad_id;
	}

	public String getPinpad_uuid() {
		return pinpad_uuid;
	}

	public String getReference_number() {
		return reference_number;
	}

	public String getT0_flag() {
		return t0_flag;
	}

	public String getTrans_seq() {
		return trans_seq;
	}

	public String getTransaction_amount() {
		return transaction_amount;
	}

	public String getTransaction_id() {
		return transaction_id;
	}

	public String getTransaction_time() {
		return transaction_time;
	}

	public String getWx_flag() {
		return wx_flag;
	}

	public boolean isSucceed() {
		// Calling equalsIgnoreCase on the literal keeps a null error_code from throwing. Only the
		// exact text "0" passes: "0" gives true, while "00", " 0" and null give false. Ignoring
		// case changes nothing for a digit.
		return "0".equalsIgnoreCase(error_code);
	}

	public void setAuthorize_code(String authorize_code) {
		this.authorize_code = authorize_code;
	}

	public void setCard_bank(String card_bank) {
		this.card_bank = card_bank;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public void setCard_info(String card_info) {
		this.card_info = card_info;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public void setCard_valid(String card_valid) {
		this.card_valid = card_valid;
	}

	public void setCups_flag(String cups_flag) {
		this.cups_flag = cups_flag;
	}

	public void setCups_merchant_id(String cups_merchant_id) {
		this.cups_merchant_id = cups_merchant_id;
	}

	public void setCups_merchant_name(String cups_merchant_name) {
		this.cups_merchant_name = cups_merchant_name;
	}

    public void setDelay_insurance_flag(String delay_insurance_flag) {
        this.delay_insurance_flag = delay_insurance_flag;
    }

    public void setDelay_insurance_policy_num(String delay_insurance_policy_num) {
        this.delay_insurance_policy_num = delay_insurance_policy_num;
    }

    public void setDelay_insurance_state(String delay_insurance_state) {
        this.delay_insurance_state = delay_insurance_state;
    }

    /**
     * Changing this changes the result of isSucceed. Setting "0" on a bean built from a failing
     * NetWorkCode makes it report success, even though error_msg still holds the old message.
     */
    public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public void setError_tip(String error_tip) {
		this.error_tip = error_tip;
	}

	public void setIc_field_55(String ic_field_55) {
		this.ic_field_55 = ic_field_55;
	}

	public void setIc_tag_aid(String ic_tag_aid) {
		this.ic_tag_aid = ic_tag_aid;
	}

	public void setIc_tag_atc(String ic_tag_atc) {
		this.ic_tag_atc = ic_tag_atc;
	}

	public void setIc_tag_tc(String ic_tag_tc) {
		this.ic_tag_tc = ic_tag_tc;
	}

	public void setIncome_bank_id(String income_bank_id) {
		this.income_bank_id = income_bank_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public void setMerchant_number(String merchant_number) {
		this.merchant_number = merchant_number;
	}

	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}

	public void setPan_overseas(String pan_overseas) {
		this.pan_overseas = pan_overseas;
	}

	public void setPan_type(String pan_type) {
		this.pan_type = pan_type;
	}

	public void setPay_order_id(String pay_order_id) {
		this.pay_order_id = pay_order_id;
	}

	public void setPaychannel_id(String paychannel_id) {
		this.paychannel_id = paychannel_id;
	}

    public void setPaymentDelayInsuranceFlag(String paymentDelayInsuranceFlag) {
        this.paymentDelayInsuranceFlag = paymentDelayInsuranceFlag;
    }

    public void setPinpad_id(String pinpad_id) {
		this.pinpad_id = pinpad_id;
	}

	public void setPinpad_uuid(String pinpad_uuid) {
		this.pinpad_uuid = pinpad_uuid;
	}

	public void setReference_number(String reference_number) {
		this.reference_number = reference_number;
	}

	public void setT0_flag(String t0_flag) {
		this.t0_flag = t0_flag;
	}

	public void setTrans_seq(String trans_seq) {
		this.trans_seq = trans_seq;
	}

	public void setTransaction_amount(String transaction_amount) {
		this.transaction_amount = transaction_amount;
	}

	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}

	public void setTransaction_time(String transaction_time) {
		this.transaction_time = transaction_time;
	}

	public void setWx_flag(String wx_flag) {
		this.wx_flag = wx_flag;
	}

	@Override
	public String toString() {
		// Gson leaves out null fields by default. A bean built only from a NetWorkCode therefore
		// prints just error_code and error_msg.
		return new Gson().toJson(this);
	}
}
