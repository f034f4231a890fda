/*
 * Each constant pairs the object and action strings that startWorkTLV packs into a TLV request
 * with a numeric code and with the class the reply is parsed into.
 */
package com.ixdevo.android.qpayappdo.tlv;

import com.ixdevo.android.leposnetwork.network.tlv.TLVutil.TLVOAConst;
import com.ixdevo.android.qpayappdo.bean.OACMDBankBranch;
import com.ixdevo.android.qpayappdo.bean.OACMDBankInfo;
import com.ixdevo.android.qpayappdo.bean.OACMDBaseBean;
import com.ixdevo.android.qpayappdo.bean.OACMDProvinceCity;

public enum ActionEnum implements TLVOAConst {
	requestVerifyCode("Verify", "Request_Verify_Code",1,
			OACMDBaseBean.class), //请求验证码

	checkVerifyCode("Verify", "Verify_Code",2,
			OACMDBaseBean.class), //校验验证码

	retrievePassword("Retrieve_Password", "Retrieve",3,
	OACMDBaseBean.class), //找回密码

	rigsterPrinceCity("Base_Info", "Query_PC",5,
			OACMDProvinceCity.class), //查询省市

	queryBank("Base_Info", "Query_Bank",6,
	OACMDBankInfo.class), //查询银行信息

	queryBranchBank("Base_Info", "Query_Branch_Bank", 7,
			OACMDBankBranch.class), //查询支行基础信息
	;
			 
	public String object;

	public String action;

	/**
	 * Passed as the first argument of NetResponseEvent when a request succeeds, so listeners can
	 * tell replies apart by this number.
	 */
	public int actionCode;

	public Class classOfResult;

	ActionEnum(String object, String action, int actionCode, Class classOfResult) {
		this.object = object;
		this.action = action;
		this.actionCode = actionCode;
		this.classOfResult = classOfResult;
	}


}
