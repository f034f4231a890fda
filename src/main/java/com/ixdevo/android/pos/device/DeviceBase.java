/*
 * Base class for card-reader devices. It holds the device identity (serial, pin pad ID, name,
 * MAC), a connection state and three listener slots. The public entry points startReadCard,
 * connect and start2ndAuth only log and store their listener; subclasses call super first and then
 * drive their SDK. Subclasses turn SDK events into calls to the protected notify and report
 * methods, which forward to the stored listener and do nothing while it is null. bindDevice stores
 * the truncated serial and pin pad ID and hands the device itself to the connect listener.
 */
package com.ixdevo.android.pos.device;

import android.text.TextUtils;

import com.ixdevo.android.pos.util.AppLog;
import com.ixdevo.android.pos.util.DigestUtil;
import com.ixdevo.android.pos.constant.ConnectState;
import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosDevType;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.constant.PosTransType;
import com.ixdevo.android.pos.device.listener.DeviceEventListener;
import com.ixdevo.android.pos.device.listener.PosStateListener;
import com.ixdevo.android.pos.device.listener.ResultListener;

public abstract class DeviceBase {
    private String terminalSn;
    private String pinPadId;
    private String deviceName;
    private String macAddress;

    private ConnectState connectState = ConnectState.UNCONNECTED;
    private PosDevType devType;

    protected PosStateListener listener;
    protected DeviceEventListener transCallback;
    protected ResultListener secondAuthListener;

    /**
     * Builds a 16-hex-digit factor from the low 8 hex digits of the amount and the last 8
     * characters of the serial's digest. For example, amount 1000 is hex 3e8, which is padded to
     * 000003e8 and then followed by the digest tail. Any other transaction type, a zero amount or
     * an empty serial gives the zero default.
     */
    public String buildFactor(PosTransType transType, long amount, String sn) {
        String factor = "0000000000000000";
        if (transType == PosTransType.CONSUME && amount != 0 && !TextUtils.isEmpty(sn)) {
            String amountHex = "00000000" + Long.toHexString(amount);
            amountHex = amountHex.substring(amountHex.length() - 8, amountHex.length());
            String snHash = DigestUtil.digest(sn);
            factor = amountHex + snHash.substring(snHash.length() - 8, snHash.length());
            AppLog.log("buildFactor: >>> " + factor);
        }
        return factor;
    }

    public void startReadCard(PosTransType transType, long amount, String sn, DeviceEventListener transCallback) {
        AppLog.log("startReadCard: >>> " + transType + " 开始读卡 " + amount + "|" + sn);
        this.transCallback = transCallback;
    }

    public void connect(PosStateListener listener) {
        this.listener = listener;
        AppLog.log("connect: 1 >>> " + getDevType());
    }

    public void start2ndAuth(String s1, String s2, ResultListener secondAuthListener) {
        AppLog.log("start2ndAuth: >>> " + getDevType() + " 开始二次授权 " + s1 + "|" + s2);
        this.secondAuthListener = secondAuthListener;
    }

    /**
     * Ready only while UNCONNECTED or CONNECTING and while the device manager reports Bluetooth
     * enabled, so a CONNECTED device is not connected again.
     */
    public boolean isReadyToConnect() {
        return (this.connectState == ConnectState.UNCONNECTED || this.connectState == ConnectState.CONNECTING) && PosDeviceManager.getInstance().isBluetoothEnabled();
    }

    public void disConnect() {
        AppLog.log("disConnect: >>> " + getDevType());
        setConnectState(ConnectState.UNCONNECTED);
    }

    public boolean isConnected() {
        return this.connectState == ConnectState.CONNECTED;
    }

    public void readDeviceInfo() {
        AppLog.log("readDeviceInfo: >>> " + getDevType());
    }

    public void reset() {
        AppLog.log("reset: >>> " + getDevType());
    }

    public void resume() {
        AppLog.log("resume: >>> " + getDevType());
    }

    public void destroy() {
        AppLog.log("destroy: >>> " + getDevType());
    }

    /**
     * Subclasses call this once the device reports its serial and pin pad ID; the connect listener
     * receives this device as its result.
     */
    protected void bindDevice(String sn, String pinPadId) {
        setSnPinPadId(sn, pinPadId);
        if (listener != null) {
            listener.onResultCallback(this);
        }
    }

    protected void notifyTransState(PosStateCode code) {
        if (transCallback != null) {
            transCallback.onPosState(code);
        }
    }

    protected void notifyDeviceState(PosStateCode code) {
        if (listener != null) {
            listener.onPosState(code);
        }
    }

    /**
     * Stamps the card data with this device's pin pad ID and type details before passing it on; a
     * null model is reported as OTHER_ERROR instead. setDevType must have been called first, since
     * the type is dereferenced directly. appEncryptPin is true only when the device type is not a
     * pin pad POS.
     */
    protected void reportCardData(CardTrackDataModel model) {
        if (model != null) {
            model.setPinPadID(getPinPadId());
            model.setPosDevType(getDevType());
            model.setDeviceType(getDevType().getDeviceType());
            model.setEncryptType(getDevType().getEncryptType());
            model.setAppEncryptPin(!getDevType().isPinPadPos());
            if (transCallback != null) {
                transCallback.onCardTrackData(model);
            }
        } else if (transCallback != null) {
            transCallback.onPosState(PosStateCode.OTHER_ERROR);
        }
    }

    protected void reportCardFlag(ICFlag cardFlag) {
        if (transCallback != null) {
            transCallback.onICFlag(cardFlag);
        }
    }

    protected void notifySecondAuth(boolean success, String result) {
        if (this.secondAuthListener != null) {
            this.secondAuthListener.onResult(success, result);
        }
    }

    public void setDevType(PosDevType posDevType) {
        this.devType = posDevType;
    }

    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    public void setMacAddress(String mac) {
        this.macAddress = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMacAddress() {
        AppLog.log("getMacAddress: <<< " + macAddress);
        return macAddress;
    }

    /**
     * Keeps at most the first 10 serial characters and the first 16 pin pad ID characters; shorter
     * values and null are stored unchanged.
     */
    public void setSnPinPadId(String sn, String padId) {
        String maxSnTen = (sn != null && sn.length() > 10) ? sn.substring(0, 10) : sn;
        String maxPadIdEleven = (padId != null && padId.length() > 16) ? padId.substring(0, 16) : padId;

        this.terminalSn = maxSnTen;
        this.pinPadId = maxPadIdEleven;

        AppLog.log("setSnPinPadId: <<< " + "mTerminalSN = " + terminalSn + " mPinPadUUID = " + pinPadId);
    }

    public void setConnectState(ConnectState state) {
        this.connectState = state;
        AppLog.log("setConnectState: >>> " + state);
    }

    public String getTerminalSn() {
        return terminalSn;
    }

    public String getPinPadId() {
        return pinPadId;
    }

    public PosDevType getDevType() {
        return devType;
    }

    /**
     * Needs a device type to be set, and also writes a log line through getMacAddress.
     */
    @Override
    public String toString() {
        return "设备名称:" + getDevType().getManufacturer() +
                " | 连接状态: " + connectState +
                " | name:" + getDeviceName() +
                " | mac:" + getMacAddress() +
                " | SN:" + getTerminalSn() +
                " | pinPad:" + getPinPadId()
                ;
    }

    /**
     * Requires at least 10 and 16 characters, the same lengths setSnPinPadId keeps, so a valid
     * pair is never shorter than what gets stored.
     */
    protected boolean isValidSnPinPad(String sn, String pinPadId) {
        return !TextUtils.isEmpty(sn)
                && !TextUtils.isEmpty(pinPadId)
                && sn.length() >= 10
                && pinPadId.length() >= 16;
    }

}
