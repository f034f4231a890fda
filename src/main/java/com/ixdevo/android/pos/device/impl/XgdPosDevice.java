package com.ixdevo.android.pos.device.impl;

import android.content.Context;

import com.xinguodu.lslib.api.TradeType;
import com.ixdevo.android.pos.constant.ConnectState;
import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.constant.PosTransType;
import com.ixdevo.android.pos.device.CardTrackDataModel;
import com.ixdevo.android.pos.device.DeviceBase;
import com.ixdevo.android.pos.device.listener.DeviceEventListener;
import com.ixdevo.android.pos.device.listener.PosStateListener;
import com.ixdevo.android.pos.device.listener.ResultListener;

/**
 * Singleton device that hands every SDK call to the sdk object built in the constructor.
 */
public class XgdPosDevice extends DeviceBase {
    private static volatile XgdPosDevice instance = null;

    private com.xinguodu.lslib.api.a_2 sdk;

    /**
     * If any setup step throws, the exception is printed and rethrown, so getInstance caches
     * nothing and a later call tries again.
     */
    private XgdPosDevice(Context context) {
        try {
            sdk = com.xinguodu.lslib.a_2.a();
            sdk.a(context);
            sdk.a(new LsListener());
            com.xinguodu.lslib.a.a_2.a(false);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Double-checked locking, so only the first caller's context is used. Later contexts are
     * ignored. A failed setup returns null.
     */
    public static XgdPosDevice getInstance(Context context) {
        if (instance == null) {
            synchronized (XgdPosDevice.class) {
                if (instance == null) {
                    try {
                        instance = new XgdPosDevice(context);
                    } catch (RuntimeException e) {
                        // Nothing is cached; the caller gets no device and the next call tries again.
                        return null;
                    }
                }
            }
        }

        return instance;
    }

    @Override
    public String buildFactor(PosTransType type, long amount, String data) {
        return super.buildFactor(type, amount, data);
    }

    /**
     * Two hex characters make one byte. "1aF0" gives {0x1A, (byte) 0xF0}. A trailing odd character
     * is dropped by the integer division. An empty string gives an empty array. A non-hex
     * character makes Byte.decode throw NumberFormatException.
     */
    public static byte[] hexToBytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = hexPairToByte(hexString.substring(2 * i, 2 * i + 1), hexString.substring(2 * i + 1, 2 * i + 2));
        }
        return bytes;
    }

    /**
     * Each digit is decoded on its own because one digit (0..15) always fits a Byte. Decoding
     * "0xF0" whole would throw, since 240 is above Byte.MAX_VALUE. The pair is combined as an int
     * and only then narrowed.
     */
    private static byte hexPairToByte(String hex1, String hex2) {
        return (byte) (Byte.decode("0x" + hex1) << 4 | Byte.decode("0x" + hex2));
    }
    
    @Override
    public void startReadCard(PosTransType posType, long amount, String data, DeviceEventListener listener) {
        super.startReadCard(posType, amount, data, listener);

        byte[] dataBytes = null;
        
        // Every branch sends only when isConnected() is true. Otherwise nothing reaches the SDK. Every
        // type other than REVOKE and BALANCE is sent as a consume.
        switch (posType) {
            case REVOKE:
            	if (isConnected()) {
            		dataBytes = hexToBytes(buildFactor(posType, amount, data));
            		sdk.a(TradeType.CANCEL, amount, dataBytes, 60);
            	}
            	
                break;
            case BALANCE :          //查询余额
            	if (isConnected()) {
					dataBytes = hexToBytes(buildFactor(posType, amount, data));
            		sdk.a(TradeType.CHECK_BALANCE, amount, dataBytes, 60);
            	}
            	
                break;
            default:            // 消费交易
            	if (isConnected()) {
					dataBytes = hexToBytes(buildFactor(posType, amount, data));
            		sdk.a(TradeType.CONSUME, amount, dataBytes, 60);
            	}
        }
    }

    @Override
    public void connect(PosStateListener listener) {
        super.connect(listener);
        if (isReadyToConnect()) {
            setConnectState(ConnectState.UNCONNECTED);
            sdk.a(getMacAddress());
        }
    }

    @Override
    public void start2ndAuth(String posSN, String deviceSN, ResultListener listener) {
        super.start2ndAuth(posSN, deviceSN, listener);

        if(isConnected()) {
            sdk.a(posSN, deviceSN);
        }
    }

    @Override
    public boolean isReadyToConnect() {
        return super.isReadyToConnect();
    }

    @Override
    public void disConnect() {
        sdk.a();
        setConnectState(ConnectState.UNCONNECTED);
    }

    @Override
    public boolean isConnected() {
        return super.isConnected();
    }

    @Override
    public void reset() {
        sdk.b();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void resume() {
        super.resume();
        if (isConnected()){
            sdk.c();
        }
    }

    class LsListener implements com.xinguodu.lslib.api.b {
        @Override
        public void onConnected() {
            setConnectState(ConnectState.CONNECTED);
        }

        @Override
        public void onConnectFailed() {
            setConnectState(ConnectState.UNCONNECTED);
            notifyDeviceState(PosStateCode.CONN_BLUETOOTH_FAIL);
        }

        @Override
        public void onDisconnected() {
            setConnectState(ConnectState.UNCONNECTED);
        }

        @Override
        public void onDeviceInfo(String sn, String pinPadId) {
            if (isValidSnPinPad(sn, pinPadId)) {
                bindDevice(sn, pinPadId);
            } else {
                setConnectState(ConnectState.UNCONNECTED);
                notifyDeviceState(PosStateCode.READ_DEVICE_SN_FAIL);
            }
        }

        @Override
        public void onCardData(int cardType, String pan, String track2, String icData, String cardSeq, String random, String pinBlock) {
            ICFlag flag = cardType == 0 ? ICFlag.MG : cardType == 2 ? ICFlag.RF : ICFlag.IC;
            reportCardData(new CardTrackDataModel(flag, pan, "", track2, "", icData, cardSeq, random, pinBlock, flag.isIcOrRf()));
        }

        @Override
        public void onError(int code) {
            switch (code) {
                case 1:
                    notifyTransState(PosStateCode.READ_CARD_TIMEOUT);
                    break;
                case 2:
                    notifyTransState(PosStateCode.READ_CARD_CANCEL);
                    break;
                case 4:
                    notifyTransState(PosStateCode.IC_CARD_BUT_SWIPE);
                    break;
                case 5:
                    notifyTransState(PosStateCode.PIN_INPUT_CANCEL);
                    break;
                default:
                    notifyTransState(PosStateCode.READ_CARD_ERROR);
                    break;
            }
        }

        @Override
        public void onSecondAuthResult(boolean ok, String result) {
            notifySecondAuth(ok, result);
        }
    }
}
