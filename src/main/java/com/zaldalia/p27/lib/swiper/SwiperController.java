package com.zaldalia.p27.lib.swiper;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zaldalia.p27.lib.bluetooth.BlueManager;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.util.BleLogger;
import com.zaldalia.p27.lib.util.SwiperData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwiperController {

    private Context context = null;
    private SwiperListener listener = null;
    private BlueManager bleManager = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private List<DcBleDevice> scannedDevices = new ArrayList<>();

    private Map<String, String> resultMap = null;
    private Map<String, String> resultInfo = null;
    private boolean busy = false;
    private int transAmount = 0;
    private String amount = "";
    private String swipeParam = "";
    private char swipeType = '\u0003';
    private String cardNumber = "";

    //below params are for inner logic control
    private boolean cancelPending = false;
    private boolean swipeInProgress = false;
    private String onlineResult = "";

    public SwiperController(Context context, SwiperListener listener) {
        this.context = context;
        this.listener = listener;
        bleManager = BlueManager.getInstance(this.context, bleListener);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    private CommParams bleListener = new CommParams() {
        @Override
        public void onScanStateChanged(int i, DcBleDevice dcBleDevice) {
            BleLogger.debug("CDCSwiperController", "state::" + i);
            if (i == 1) {
                updateDeviceList();
                if (uiHandler == null) return;
                uiHandler.sendEmptyMessage(1063);
            } else if (i == 0) {
                if (uiHandler == null) return;
                uiHandler.sendEmptyMessage(1064);
            }
        }

        @Override
        public void onConnectionStateChanged(int i, DcBleDevice dcBleDevice) {
            BleLogger.debug("CDCSwiperController", "state::" + i);
            if (i == 0) {
                if (uiHandler == null) return;
                uiHandler.sendEmptyMessage(1002);
            } else if (i == 1) {
                if (uiHandler == null) return;
                uiHandler.sendEmptyMessage(1001);
            } else {
                if (uiHandler == null) return;
                uiHandler.sendEmptyMessage(1004);
            }
        }
    };

    private void updateDeviceList() {
        scannedDevices.clear();
        if (bleManager != null) {
            List<DcBleDevice> devices = bleManager.getDevices();
            for (DcBleDevice device : devices) {
                BleLogger.info("CDCSwiperController", "address::" + device.getAddress());
                scannedDevices.add(device);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:    //蓝牙已连接
                    if (listener != null) {
                        listener.onDeviceConnected();
                    }
                    break;
                case 1002:
                    busy = false;
                    if (listener != null) {
                        listener.onDeviceConnectFailed();
                    }
                    break;
                case 1003:
                    busy = false;
                    if (listener != null) {
                        listener.onDeviceNotConnected();
                    }
                    break;
                case 1004:
                    busy = false;
                    BleLogger.debug("CDCSwiperController", "DcConstant.STATE_DISCONNECTED");
                    if (listener != null) {
                        listener.onDeviceDisconnected();
                    }

                    break;
                case 1014:
                    busy = false;
                    handleOpenDevice(resultMap);
                    break;
                case 1021:    //磁条卡刷卡
                    busy = true;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            resultMap = bleManager.getCardNumber();
                            uiHandler.sendEmptyMessage(1022);
                        }
                    }).start();
                    break;
                case 1022:
                    busy = false;
                    resultInfo = parseTrackInfo(resultMap);
                    if (resultInfo != null) {
                        swipeType = '\u0001';
                        if (listener != null) {
                            listener.onCardInfo(resultInfo);
                        }
                    }
                    break;
                case 1024:
                    if (listener != null) {
                        listener.onSwipeCancelled();
                    }
                    break;
                case 1025: //PBOC
                    busy = true;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            BleLogger.debug("CDCSwiperController", "dealPBOCStandTrans before..." + String.valueOf(transAmount));
                            resultMap = bleManager.dealStandardTrans(transAmount, amount);
                            uiHandler.sendEmptyMessage(1026);
                        }
                    }).start();
                    break;
                case 1026:
                    busy = false;
                    resultInfo = parsePbocTransTlv(resultMap);
                    if (resultInfo != null) {
                        swipeType = '\u0002';
                        resultInfo.put("ICCARDFLAG","01");
                        if (listener != null) {
                            listener.onCardInfo(resultInfo);
                        }
                    }
                    break;

                case 1027:  //PBOC 二次认证
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            resultMap = bleManager.dealStandardTransContinue(null, onlineResult);
                            uiHandler.sendEmptyMessage(1028);
                        }
                    }).start();
                    break;
                case 1028:
                    busy = false;
                    handlePbocTwoTlv(resultMap);
                    break;
                case 1032:
                    busy = false;
                    handlePinBlock(resultMap);
                    break;
                case 1063:
                    BleLogger.debug("CDCSwiperController", "DcConstant.STATE_SCAN_SUCCESS");
                    if (listener != null) {
                        listener.onDevicesFound(scannedDevices);
                    }
                    break;
                case 1064:
                    BleLogger.debug("CDCSwiperController", "DcConstant.STATE_SCAN_OVER");
                    if (listener != null) {
                        listener.onScanFinished();
                    }
                    break;
                case 1068:
                    if (listener != null) {
                        listener.onTimeout();
                    }
                    break;
                case 1069:
                    Map<String, String> deviceInfo = (Map<String, String>) msg.obj;
                    if (listener != null) {
                        listener.onDeviceInfo(deviceInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                listener.onError(msg.what);
            }
            busy = false;
        }

    };

    private void handleOpenDevice(Map<String, String> resMap) {
        BleLogger.debug("CDCSwiperController", "dealOpenDevice...");
        if (resultMap == null) {
            BleLogger.debug("CDCSwiperController", "dealOpenDevice...resMap is null");
            listener.onError(10001);
            return;
        }
        String returnCode = resMap.get("0000");
        if ("0001".equals(returnCode)) {
            listener.onError(10001);
            return;
        } else if ("0002".equals(returnCode)) {
            listener.onTimeout();
            return;
        } else if ("0006".equals(returnCode)) {
            busy = false;
            return;
        } else if ("0005".equals(returnCode)) {
            listener.onCommandCancelled();
            return;
        }

        if (cancelPending) {
            cancelSwipe();
            cancelPending = false;
            return;
        }

        // 解析设备返回指令
        String cardType = resMap.get("01");
        if (cardType != null) {
            if (cardType.charAt(0) == '\u0002') {
                if (!busy) {
                    uiHandler.sendEmptyMessage(1025);
                }
            } else if (cardType.charAt(0) == '\u0001') {
                if (!busy) {
                    uiHandler.sendEmptyMessage(1021);
                }
            } else if (cardType.charAt(0) == '\u0004') {
                if (!busy) {
                    busy = false;
                    listener.onNoPinBlock();
                    return;
                }
            } else {
                listener.onError(10001);
                return;
            }
            listener.onCardDetected();
        }

        String dukptKey = resMap.get("02");
        if (dukptKey != null) {
            SwiperData.ksn = dukptKey;
        }
    }

    private Map<String, String> parseTrackInfo(Map<String, String> resMap) {
        // 处理磁条卡TLV结果
        Map<String, String> returnDataMap = new HashMap<String, String>();
        BleLogger.debug("CDCSwiperController", "getTrackInfoTLV...");
        // 处理错误码
        String error = resMap.get("0000");
        if ("0001".equals(error)) {
            listener.onError(10001);
            return null;
        } else if ("0002".equals(error)) {
            listener.onTimeout();
            return null;
        } else if ("0003".equals(error)) {
            listener.onError(1008);
            return null;
        } else if ("0005".equals(error)) {
            listener.onCommandCancelled();
            return null;
        }

        String status = resMap.get("01");
        if (status != null && !"00".equals(status)) {
            listener.onError(1002);
            return null;
        }

        // 随机数
        String randomNum = resMap.get("04");
        if (randomNum != null) {
            if (cardNumber == null) {
                listener.onError(1002);
                return null;
            }
            returnDataMap.put("RANDOM", randomNum);
        }

        // 卡号
        String cardNumTemp = resMap.get("05");
        if (cardNumTemp != null) {
            cardNumber = cardNumTemp.replaceAll("F", "");
            if (cardNumber == null) {
                listener.onError(1002);
                return null;
            }

            returnDataMap.put("CARDNUMBER", cardNumber);
        }
        // 有效期
        String date = resMap.get("06");     //EXPIRED DATE

        if (date != null) {
            returnDataMap.put("EXPIRED", date);
        } else {
            listener.onError(1002);
            return null;
        }

        String byteData = resMap.get("08");
        if (byteData != null && (byteData == null || "00".equals(byteData) || "FF".equals(byteData))) {
            listener.onError(1004);
            return null;
        }
        String serialNum = resMap.get("09");
        if (serialNum != null && serialNum != null && !"00".equals(serialNum)) {
            "FF".equals(serialNum);
        }

        // 二磁道长度.
        String track2Length = "";

        String track2 = resMap.get("0A");
        if (track2 != null && track2.length() > 0) {
            track2Length = String.valueOf(track2.length());
            returnDataMap.put("TRACK2", track2);
            returnDataMap.put("TRACK2LENGTH", track2Length);
        }

        // 三磁道长度.
        String track3Length = "";
        String track3 = resMap.get("0B");
        if (track3 != null && track3.length() > 0) {
            track3Length = String.valueOf(track3.length());
            returnDataMap.put("TRACK3", track3);
            returnDataMap.put("TRACK3LENGTH", track3Length);
        }

        returnDataMap.put("NEEDPIN", "01");

        return returnDataMap;
    }

    private void handlePinBlock(Map<String, String> resMap) {
        BleLogger.debug("CDCSwiperController", "dealPinBlock...");

        if (resMap == null) {
            listener.onError(10001);
            return;
        }
        // 处理错误码
        String error = resMap.get("0000");
        if ("0001".equals(error)) {
            listener.onError(10001);
            return;
        } else if ("0002".equals(error)) {
            listener.onTimeout();
            return;
        }
        else if ("0006".equals(error)) {
            return;
        }

        String returnType = resMap.get("01");
        if (returnType == null) {
            listener.onError(10001);
            return;
        }
        if (returnType.equals("00")) {
            listener.onNoPinBlock();
            return;
        }

        String pinBlock = resMap.get("02");
        if (pinBlock == null) {
            listener.onError(10001);
            return;
        }

        listener.onPinBlock(pinBlock);
    }

    private Map<String, String> parsePbocTransTlv(Map<String, String> resultMap) {
        BleLogger.debug("CDCSwiperController", "dealPBOCTransTLV...");

        Map<String, String> returnDataMap = new HashMap<String, String>();

        String errCode = resultMap.get("0000");
        if ("0001".equals(errCode)) {
            listener.onError(10001);
            return null;
        } else if ("0002".equals(errCode)) {
            listener.onTimeout();
            return null;
        } else if ("0003".equals(errCode)) {
            listener.onError(1008);
            return null;
        }

        // 磁道信息(IC卡只需读二磁道)
        String region_57_Str = resultMap.get("57");
        if (region_57_Str != null) {
            returnDataMap.put("TRACK2LENGTH", String.valueOf(region_57_Str.length()));
            returnDataMap.put("TRACK2", region_57_Str);
        } else {
            listener.onError(1004);
            return null;
        }

        // 卡号
        String region_5A_Str = resultMap.get("5A");
        if (region_5A_Str != null) {
            cardNumber = region_5A_Str.replaceAll("F", "");
            if (cardNumber == null || "".equals(cardNumber)) {
                listener.onError(1002);
                return null;
            }
            returnDataMap.put("CARDNUMBER", cardNumber);
        }
        // 序列号
        String region_5F34_Str = resultMap.get("5F34");
        if (region_5F34_Str != null && !"".equals(region_5F34_Str)) {
            returnDataMap.put("CRDSQN", region_5F34_Str);
        } else {
            returnDataMap.put("CRDSQN", "00");
        }

        // 有效期
        String region_5F24_Str = resultMap.get("5F24");
        if (region_5F24_Str != null && !"".equals(region_5F24_Str)) {
            returnDataMap.put("EXPIRED", region_5F24_Str);
        } else {
            returnDataMap.put("EXPIRED", "00");
        }

        // 随机数
        String randomStr = resultMap.get("random");
        if (randomStr != null && !"".equals(randomStr)) {
            returnDataMap.put("RANDOM", randomStr);
        } else {
            returnDataMap.put("RANDOM", "00");
        }

        String cardTypeCode = resultMap.get("DF75");
        if (cardTypeCode != null) {
            String region_55_Str = "";
            String needPwd = "";
            if ("09".equals(cardTypeCode)) {
                region_55_Str = resultMap.get("55");

                BleLogger.debug("CDCSwiperController", "region_55_Str::" + region_55_Str);

                returnDataMap.put("ICDATA", region_55_Str);
                needPwd = "01";
            } else if ("03".equals(cardTypeCode)) {
                region_55_Str = resultMap.get("55");

                BleLogger.debug("CDCSwiperController", "region_55_Str::" + region_55_Str);

                byte[] undecodeStr = BleLogger.decode(BleLogger.hexToBytes(region_55_Str));
                String decodeStr = new String(undecodeStr);

                returnDataMap.put("ICDATA", decodeStr);

                needPwd = "00";
            } else if ("02".equals(cardTypeCode)) {

                listener.onError(2000);
                return null;
            } else if ("05".equals(cardTypeCode)) {
                listener.onError(2001);
                return null;
            } else {

                listener.onError(2002);
                return null;
            }
            returnDataMap.put("NEEDPIN", needPwd);
        }

        return returnDataMap;
    }

    private void handlePbocTwoTlv(Map<String, String> resMap) {
        BleLogger.debug("CDCSwiperController", "dealPBOCTransTwoTLV...");

        // 处理二次授权的错误码
        String errCode = resMap.get("0000");
        if ("0001".equals(errCode)) {
            listener.onError(10001);
            return;
        } else if ("0002".equals(errCode)) {
            listener.onTimeout();
            return;
        }

        String cardTypeCode = resMap.get("DF75");
        if (cardTypeCode == null) return;
        if (cardTypeCode.equals("01")) {
            //显示返回脚本数据
            String jsonString = resMap.get("cardReturn");

            listener.onOnlineProcessResult(0, jsonString);
        } else if (cardTypeCode.equals("04") || cardTypeCode.equals("02")) {
            listener.onOnlineProcessResult(1, null);
        } else if (cardTypeCode.equals("05")) {
            listener.onError(2001);
        } else {
            listener.onError(2002);
        }
    }

    public void disconnectDevice() throws NullPointerException {
        BleLogger.debug("CDCSwiperController", "enter disconnectDevice ......");
        if (bleManager != null) {
            bleManager.disconnectDevice();
        }
    }

    public void setSwiperParameters(int type, Object params) {
        BleLogger.debug("CDCSwiperController", "enter setSwiperParameters ......");
        switch (type) {
            case 1:
                transAmount = Integer.parseInt(String.valueOf(params));
                break;
            case 2:
                swipeParam = String.valueOf(params);
                break;
            default:
                break;
        }
    }

    public void sendOnlineProcessResult(String authResponse) {
        BleLogger.debug("CDCSwiperController", "enter sendOnlineProcessResult ......");
        if (!isBluetoothReady()) {
            listener.onDeviceNotConnected();
            return;
        }

        if (authResponse == null || authResponse.compareTo("") == 0) {
            listener.onError(1009);
            return;
        }
        onlineResult = authResponse;

        if (!busy) {
            busy = true;
            uiHandler.sendEmptyMessage(1027);
        }
    }

    //use it before startSwiper used
    public void connectDevice(String address, long timeartSecs) {
        BleLogger.debug("CDCSwiperController", "enter connectDevice ......");
        if (!bluetoothAdapter.isEnabled()) {
            listener.onError(2003);
            return;
        }
        bleManager.connect(address, timeartSecs * 1000);
    }

    public void startSwiper(final String parameters, final long timeartSecs) {
        BleLogger.debug("CDCSwiperController", "enter startSwiper ......");
        if (!isBluetoothReady()) {
            listener.onDeviceNotConnected();
            return;
        }

        if (busy) {
            listener.onError(1007);
            return;
        }

        if (swipeParam == null) {
            swipeParam = "";
        }

        if (parameters != null && !"".equals(parameters)) {
            amount = parameters;
        } else {
            amount = "0.00";
        }

        busy = true;
        cancelPending = false;
        listener.onWaitingForCard();
        new Thread(new Runnable() {

            @Override
            public void run() {
                swipeType = '\u0003';
                if (bleManager != null) {
                    swipeInProgress = true;
                    resultMap = bleManager.startCardSwipe(swipeType, (int) timeartSecs, swipeParam, parameters, transAmount);

                    swipeInProgress = false;
                    swipeParam = null;
                    busy = false;
                    BleLogger.debug("CDCSwiperController", "startCSwiper end......");
                    uiHandler.sendEmptyMessage(1014);
                } else {
                    BleLogger.info("CDCSwiperController", "startCSwiper... m_blueManager is null");
                }

            }
        }).start();
    }

    public boolean isBluetoothReady() {
        boolean result = false;
        if (bleManager != null) {
            result = bleManager.isConnected();
        }
        return result;
    }

    public void getDeviceInfo() {
        BleLogger.debug("CDCSwiperController", "enter getDeviceInfo ......");
        if (!isBluetoothReady()) {
            uiHandler.sendEmptyMessage(1003);
            return;
        }
        if (busy) {
            statusHandler.sendEmptyMessage(1007);
            return;
        }
        busy = true;

        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    Map<String, String> dataMap = bleManager.getDeviceInfo();
                    if (dataMap == null) {
                        BleLogger.debug("CDCSwiperController", "dealOpenDevice...resMap is null");
                        statusHandler.sendEmptyMessage(10001);
                        return;
                    }
                    String returnCode = dataMap.get("0000");
                    if ("0001".equals(returnCode)) {
                        statusHandler.sendEmptyMessage(10001);
                        return;
                    } else if ("0002".equals(returnCode)) {
                        uiHandler.sendEmptyMessage(1068);
                        return;
                    }
                    Map<String, String> infoTmp = new HashMap<>();
                    infoTmp.put("TERMINALSN", dataMap.get("01"));
                    infoTmp.put("KSN", dataMap.get("06"));

                    uiHandler.obtainMessage(1069, infoTmp).sendToTarget();
                } catch (Exception ex) {
                    statusHandler.sendEmptyMessage(10001);
                } finally {
                    busy = false;
                }

            }
        }).start();
    }

    @SuppressWarnings("deprecation")
    public void cancelSwipe() {
        BleLogger.debug("CDCSwiperController", "enter cancleSwipe ......");
        if (swipeInProgress) {
            stopCardReading();
        } else {
            stopCardReading();
            cancelPending = true;
        }
    }

    private void stopCardReading() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                bleManager.cancelTrans();
                uiHandler.sendEmptyMessage(1024);
            }
        }).start();
    }

}
