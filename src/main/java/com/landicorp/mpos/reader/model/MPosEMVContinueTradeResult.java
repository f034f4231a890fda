/*
 * Holds the result of continuing an EMV trade: the chosen option and the raw response, issuer and
 * after-balance bytes, each null until its setter runs. Of these, only the response data has a
 * getter.
 */
package com.landicorp.mpos.reader.model;

public class MPosEMVContinueTradeResult {
	
	private EMVContinueTradeOption option = null;
	private byte[] responseData = null;
	private byte[] issuerData = null;
	private byte[] afterBalance = null;
	
	public MPosEMVContinueTradeResult(){}

	public void setOption(EMVContinueTradeOption option) {
		this.option = option;
	}

	public void setResponseData(byte[] responseData) {
		this.responseData = responseData;
	}

	public byte[] getResponseData() {
		return responseData;
	}

	public void setIssuerData(byte[] issuerData) {
		this.issuerData = issuerData;
	}

	/** The response data without its first byte. */
	public void setAfterBalance(byte[] afterBalance) {
		this.afterBalance = afterBalance;
	}



	/**
	 * 继续EMV交易选项
	 *
	 */
	public static enum EMVContinueTradeOption {
		/**
		 * 授权
		 */
		APPROVE,
		/**
		 * 拒绝
		 */
		DENIAL,
		/**
		 * 联机
		 */
		ONLINE_REQUEST,
		/**
		 * 降级
		 */
		IC_FALL_BACK,
		/**
		 * IC卡数据错误
		 */
		IC_CARD_DATA_ERROR;
		private EMVContinueTradeOption(){}
	}
}
