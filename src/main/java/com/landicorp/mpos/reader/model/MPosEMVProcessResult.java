/*
 * Holds the card data read during EMV processing, including track data, the cardholder
 * authentication result and several raw tag values kept as text. Every field starts null and is
 * filled through setters. Getters exist only for the card number, expiry date, track 1 data and
 * cardholder name.
 */
package com.landicorp.mpos.reader.model;

/**
 * EMV模式刷卡后的返回值对象
 */
public class MPosEMVProcessResult {

	/**
	 * 卡号
	 */
	private String cardNumber = null;

	/**
	 * 有效期
	 */
	private String expiryDate = null;

	/**
	 * 1磁道数据
	 */
	private String track1Data = null;

	/**
	 * 2磁道数据
	 */
	private String track2Data = null;

	/**
	 * 服务码
	 */
	private String serviceCode = null;

	/**
	 * 持卡人姓名
	 */
	private String cardholderName = null;
	
	/**
	 * 持卡人鉴别结果
	 */
	private CardHolderAuthentication cardHolderAuth =null;


	/**
	 * 应用名称
	 * */
	private String applicationLabel = null;

	/**
	 * The same tag 57 value is stored in two forms by two separate setters, and nothing keeps the
	 * two in step.
	 */
	private String track2EquivalentText = null;
	private String track2EquivalentHex = null;
	private String panSequenceNumber = null;
	/**
	 * Kept as strings exactly as passed in; this class does no parsing or checking of them.
	 */
	private String ff40Data = null;
	private String tradeNumber = null;

	public MPosEMVProcessResult(){
	}


	public String getCardNumber() {
		return cardNumber;
	}

	/**
	 * 持卡人鉴别结果
	 * @param cardHolderAuth
	 */
	public void setCardHolderAuth(CardHolderAuthentication cardHolderAuth) {
		// Stored as given, null included; this class has no getter for it.
		this.cardHolderAuth = cardHolderAuth;
	}


	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}


	public String getTrack1Data() {
		return track1Data;
	}


	public void setTrack2Data(String track2Data) {
		this.track2Data = track2Data;
	}


	public String getCardholderName() {
		return cardholderName;
	}


	public void setTrack1Data(String track1Data) {
		this.track1Data = track1Data;
	}


	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}


	/** Tag 57 as text. */
	public void setTrack2EquivalentText(String track2EquivalentText) {
		this.track2EquivalentText = track2EquivalentText;
	}

	/** Tag 57 as hex. */
	public void setTrack2EquivalentHex(String track2EquivalentHex) {
		this.track2EquivalentHex = track2EquivalentHex;
	}

	/** Tag 5F34. */
	public void setPanSequenceNumber(String panSequenceNumber) {
		this.panSequenceNumber = panSequenceNumber;
	}

	/** Tag FF40 as hex. */
	public void setFF40Data(String ff40Data) {
		this.ff40Data = ff40Data;
	}

	/** Tag FF03. */
	public void setTradeNumber(String tradeNumber) {
		this.tradeNumber = tradeNumber;
	}

	public void setCardholderName(String cardholderName) {
		this.cardholderName = cardholderName;
	}

	/**
	 * 所选应用名称
	 * @param applicationLabel
	 */
	public void setApplicationLabel(String applicationLabel) {
		this.applicationLabel = applicationLabel;
	}

	/**
	 * 持卡人鉴别结果
	 *
	 */
	public static enum CardHolderAuthentication {
		/**
		 * 免密授权
		 */
		WITHOUT_ONLINE_PIN((byte)0x00),
		/**
		 * 联机PIN
		 */
		ONLINE_PIN_AUTH((byte)0x01),
		/**
		 * 离线PIN
		 */
		OFFLINE_PIN_AUTH((byte)0x02),
		/**
		 * 证书验证
		 */
		CREDENTIAL_AUTH((byte)0x03),
		/**
		 * IC卡降级
		 */
		IC_FALL_BACK((byte)0x04),
		/**
		 * IC卡数据错误
		 */
		IC_CARD_DATA_ERROR((byte)0x05);
		/**
		 * Each constant carries a one-byte code from 0x00 to 0x05; CardHolderVerification compares
		 * against OFFLINE_PIN_AUTH.
		 */
		private byte value;
		private CardHolderAuthentication(byte value){
			this.value = value;
		}
		/**
		 * Returns the byte given in the constant's declaration, for example 0x02 for
		 * OFFLINE_PIN_AUTH.
		 */
		public byte value(){
			return this.value;
		}
	}

}
