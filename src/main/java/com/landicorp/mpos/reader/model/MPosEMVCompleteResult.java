/*
 * Holds the outcome of completing an EMV trade: the AC decision and the raw response, issuer and
 * after-balance bytes. Each stays null until its setter runs.
 */
package com.landicorp.mpos.reader.model;

public class MPosEMVCompleteResult {

	private AC ac = null;
	private byte[] responseData = null;
	private byte[] issuerData = null;
	private byte[] afterBalance = null;

	public MPosEMVCompleteResult(){
	}

	public AC getAc() {
		return ac;
	}

	public void setAc(AC ac) {
		this.ac = ac;
	}

	public void setResponseData(byte[] responseData) {
		this.responseData = responseData;
	}

	public void setIssuerData(byte[] issuerData) {
		this.issuerData = issuerData;
	}

	/** The response data without its first byte. */
	public void setAfterBalance(byte[] afterBalance) {
		this.afterBalance = afterBalance;
	}

	public byte[] getResponseData() {
		return responseData;
	}

	/**
	 * The decision stored in ac; a null ac means none was set.
	 */
	public static enum AC {
		/**
		 * 拒绝
		 */
		AC_DENIAL,
		/**
		 * 同意
		 */
		AC_APPROVE,
		/**
		 * 交易失败
		 */
		IC_TRADE_FAILED;
		private AC(){}
	}
}
