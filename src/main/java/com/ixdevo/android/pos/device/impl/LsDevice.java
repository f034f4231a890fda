package com.ixdevo.android.pos.device.impl;

import android.content.Context;

import com.xinguodu.lslib.api.TradeType;
import com.ixdevo.android.pos.constant.ConnectState;
import com.ixdevo.android.pos.constant.PosTransType;
import com.ixdevo.android.pos.device.DeviceBase;
import com.ixdevo.android.pos.device.listener.DeviceEventListener;
import com.ixdevo.android.pos.device.listener.PosStateListener;
import com.ixdevo.android.pos.device.listener.ResultListener;

/**
 * Singleton device that hands every SDK call to the sdk object built in the constructor.
 */
public class LsDevice extends DeviceBase {
    private static LsDevice instance = null;

    private com.xinguodu.lslib.api.a_2 sdk;

    /**
     * If any setup step throws, the exception is only printed and the half-built instance is still
     * cached by getInstance.
     */
    private LsDevice(Context context) {
        try {
            sdk = com.xinguodu.lslib.a_2.a();
            sdk.a(context);
            sdk.a(new LsListener());
            com.xinguodu.lslib.a.a_2.a(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking, so only the first caller's context is used. Later contexts are
     * ignored.
     */
    public static LsDevice getInstance(Context context) {
        if (instance == null) {
            synchronized (LsDevice.class) {
                if (instance == null) {
                    instance = new LsDevice(context);
                }
            }
        }

        return instance;
    }

    @Override
    public String buildRequest(PosTransType type, long amount, String data) {
        return super.buildRequest(type, amount, data);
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
    public void startTransaction(PosTransType posType, long amount, String data, DeviceEventListener listener) {
        super.startTransaction(posType, amount, data, listener);

        byte[] dataBytes = null;
        
        // Every branch sends only when isReady() is true. Otherwise nothing reaches the SDK. Every
        // type other than REVOKE and BALANCE is sent as a consume.
        switch (posType) {
            case REVOKE:
            	if (isReady()) {
            		dataBytes = hexToBytes(buildRequest(posType, amount, data));
            		sdk.a(TradeType.CANCEL, amount, dataBytes, 60);
            	}
            	
                break;
            case BALANCE :          //查询余额
            	if (isReady()) {
					dataBytes = hexToBytes(buildRequest(posType, amount, data));
            		sdk.a(TradeType.CHECK_BALANCE, amount, dataBytes, 60);
            	}
            	
                break;
            default:            // 消费交易
            	if (isReady()) {
					dataBytes = hexToBytes(buildRequest(posType, amount, data));
            		sdk.a(TradeType.CONSUME, amount, dataBytes, 60);
            	}
        }
    }

    @Override
    public void onConnect(PosStateListener listener) {
        super.onConnect(listener);
        if (isConnecting()) {
            setConnectState(ConnectState.UNCONNECTED);
            sdk.a(getAddress());
        }
    }

    @Override
    public void onDeviceInfo(String posSN, String deviceSN, ResultListener listener) {
        super.onDeviceInfo(posSN, deviceSN, listener);

        if(isReady()) {
            sdk.a(posSN, deviceSN);
        }
    }

    @Override
    public boolean isConnecting() {
        return super.isConnecting();
    }

    @Override
    public void disconnect2() {
        sdk.a();
        setConnectState(ConnectState.UNCONNECTED);
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }

    @Override
    public void stopTrade() {
        sdk.b();
    }

    @Override
    public void release() {

    }

    @Override
    public void resume() {
        super.resume();
        if (isReady()){
            sdk.c();
        }
    }

    class LsListener implements com.xinguodu.lslib.api.b {
    }
}
