/*
 * Carries the fields of a card consume request: card and track data, PIN block text, device and
 * location data, server host and port, order amount, user and merchant ids, and several flags.
 * Callers fill it through setters and pass it between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the same fields in the same order and with the
 * same types. toString renders the bean as JSON through Gson.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class PosConsumeReqBean implements Parcelable {
	private int cmd;
	private String pinpadID;
	private String card;
	private String track2; 
	private String track3; 
	private String cardSerialNo;
	private String icInfo ;
	private String pin;
	private String deviceType;
    private String diffuseFactor ; //分散因子
	private String inputType;
	private int encryptType;
	private String mobileID;
	private String longitude;
	private String latitude;
	private String host;
	private int port;
	private String orderID;
	private int amount;
	private String userName;
	private String merchantID;
	private String realUserName;
	private String realMerchantID;
	private String userSessionID;
	private String orgonCode;
	private String terminalInfo;
	private int t0;
	private int creditPoint;
	private int marketType;
	private int night_t0_flag;
    private int paymentDelayInsuranceFlag;
	/**
	 * Read and written last by the Parcel constructor and writeToParcel, after
	 * paymentDelayInsuranceFlag.
	 */
	public String voucher_info = ""; //代金券信息

	
	/**
	 * Leaves reference fields null, except voucher_info, which is "". Leaves int fields at 0.
	 * Callers are expected to fill it through setters before writing it to a Parcel or printing
	 * it.
	 */
	public PosConsumeReqBean() {
	}
	
	/**
	 * Each readInt or readString takes the next value from the Parcel, so this order must match
	 * writeToParcel exactly. If card and track2 were swapped on one side only, the card text would
	 * land in track2. If one side added or dropped a field, every later field would shift.
	 */
	protected PosConsumeReqBean(Parcel in) {
		cmd = in.readInt();
		pinpadID = in.readString();
		card = in.readString();
		track2 = in.readString();
		track3 = in.readString();
		cardSerialNo = in.readString();
        icInfo = in.readString();
		pin = in.readString();
		deviceType = in.readString();
        diffuseFactor = in.readString();
		inputType = in.readString();
		encryptType = in.readInt();
		mobileID = in.readString();
		longitude = in.readString();
		latitude = in.readString();
		host = in.readString();
		port = in.readInt();
		orderID = in.readString();
		amount = in.readInt();
		userName = in.readString();
		merchantID = in.readString();
		realUserName = in.readString();
		realMerchantID = in.readString();
		userSessionID = in.readString();
		orgonCode = in.readString();
		terminalInfo = in.readString();
		t0 = in.readInt();
		creditPoint = in.readInt();
		marketType = in.readInt();
		night_t0_flag = in.readInt();
        // A new field is easiest to keep aligned by adding it at the end of the layout, here and
        // after the matching write.
        paymentDelayInsuranceFlag = in.readInt();
        // A null written by writeToParcel comes back as null here and replaces the "" initializer.
        // A bean rebuilt from a Parcel can therefore hold a null voucher_info.
        voucher_info = in.readString();
	}

	/**
	 * Android finds this static field by name when it rebuilds the bean from a Parcel.
	 * createFromParcel hands the work to the protected constructor.
	 */
	public static final Creator<PosConsumeReqBean> CREATOR = new Creator<PosConsumeReqBean>() {
		@Override
		public PosConsumeReqBean createFromParcel(Parcel in) {
			return new PosConsumeReqBean(in);
		}

		@Override
		public PosConsumeReqBean[] newArray(int size) {
			// Returns an array of the requested size with every slot null. Parcel uses it when it
			// reads typed arrays of this bean.
			return new PosConsumeReqBean[size];
		}
	};

	/**
	 * Returns the same shared CREATOR instance; it does not make a new one.
	 */
	public static Creator<PosConsumeReqBean> getCREATOR() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		// 0 declares that no file descriptors are among the contents, since every field written is
		// an int or a String.
		return 0;
	}

	/**
	 * The accessors below read and write fields directly, with no checks or conversion. A null
	 * string passed to a setter is stored as given and later written to the Parcel as null.
	 */
	public int getAmount() {
		return amount;
	}

	public String getCard() {
		return card;
	}

	public String getCardSerialNo() {
		return cardSerialNo;
	}

	public int getCmd() {
		return cmd;
	}

	public int getCreditPoint() {
		return creditPoint;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getDiffuseFactor() {
		return diffuseFactor;
	}

	public int getEncryptType() {
		return encryptType;
	}

	public String getHost() {
		return host;
	}

	public String getIcInfo() {
		return icInfo;
	}

	public String getInputType() {
		return inputType;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public int getMarketType() {
		return marketType;
	}

	public String getMerchantID() {
		return merchantID;
	}

	public String getMobileID() {
		return mobileID;
	}

	public int getNight_t0_flag() {
		return night_t0_flag;
	}

	public String getOrderID() {
		return orderID;
	}

	public String getOrgonCode() {
		return orgonCode;
	}

    public int getPaymentDelayInsuranceFlag() {
        return paymentDelayInsuranceFlag;
    }

    public String getPin() {
		return pin;
	}

	public String getPinpadID() {
		return pinpadID;
	}

	public int getPort() {
		return port;
	}

	public String getRealMerchantID() {
		return realMerchantID;
	}

	public String getRealUserName() {
		return realUserName;
	}

	public int getT0() {
		return t0;
	}

	public String getTerminalInfo() {
		return terminalInfo;
	}

	public String getTrack2() {
		return track2;
	}

	public String getTrack3() {
		return track3;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserSessionID() {
		return userSessionID;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public void setCardSerialNo(String cardSerialNo) {
		this.cardSerialNo = cardSerialNo;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setCreditPoint(int creditPoint) {
		this.creditPoint = creditPoint;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setDiffuseFactor(String diffuseFactor) {
		this.diffuseFactor = diffuseFactor;
	}

	public void setEncryptType(int encryptType) {
		this.encryptType = encryptType;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setIcInfo(String icInfo) {
		this.icInfo = icInfo;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMarketType(int marketType) {
		this.marketType = marketType;
	}

	public void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public void setMobileID(String mobileID) {
		this.mobileID = mobileID;
	}

	public void setNight_t0_flag(int night_t0_flag) {
		this.night_t0_flag = night_t0_flag;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setOrgonCode(String orgonCode) {
		this.orgonCode = orgonCode;
	}

    public void setPaymentDelayInsuranceFlag(int paymentDelayInsuranceFlag) {
        this.paymentDelayInsuranceFlag = paymentDelayInsuranceFlag;
    }

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setPinpadID(String pinpadID) {
		this.pinpadID = pinpadID;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setRealMerchantID(String realMerchantID) {
		this.realMerchantID = realMerchantID;
	}

	public void setRealUserName(String realUserName) {
		this.realUserName = realUserName;
	}

	public void setT0(int t0) {
		this.t0 = t0;
	}

	public void setTerminalInfo(String terminalInfo) {
		this.terminalInfo = terminalInfo;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public void setTrack3(String track3) {
		this.track3 = track3;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserSessionID(String userSessionID) {
		this.userSessionID = userSessionID;
	}

	public String getVoucher_info() {
		return voucher_info;
	}

	public void setVoucher_info(String voucher_info) {
		this.voucher_info = voucher_info;
	}

	@Override
	public String toString() {
		// Gson serializes instance fields by reflection, using the field names as keys. It skips
		// the static CREATOR, and by default it omits null fields. A fresh bean therefore shows
		// the int fields as 0 and voucher_info as "", and leaves out the other strings.
		return new Gson().toJson(this);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(cmd);
		parcel.writeString(pinpadID);
		parcel.writeString(card);
		parcel.writeString(track2);
		parcel.writeString(track3);
		parcel.writeString(cardSerialNo);
        parcel.writeString(icInfo);
		parcel.writeString(pin);
		parcel.writeString(deviceType);
        parcel.writeString(diffuseFactor);
		parcel.writeString(inputType);
		parcel.writeInt(encryptType);
		parcel.writeString(mobileID);
		parcel.writeString(longitude);
		parcel.writeString(latitude);
		parcel.writeString(host);
		parcel.writeInt(port);
		parcel.writeString(orderID);
		parcel.writeInt(amount);
		parcel.writeString(userName);
		parcel.writeString(merchantID);
		parcel.writeString(realUserName);
		parcel.writeString(realMerchantID);
		parcel.writeString(userSessionID);
		parcel.writeString(orgonCode);
		parcel.writeString(terminalInfo);
		parcel.writeInt(t0);
		parcel.writeInt(creditPoint);
		parcel.writeInt(marketType);
		parcel.writeInt(night_t0_flag);
        // Keep these paired with the last reads in the Parcel constructor.
        parcel.writeInt(paymentDelayInsuranceFlag);
        parcel.writeString(voucher_info);

	}
}
