/*
 * Drives an MF mPOS reader through the static PosController over Bluetooth. Each blocking
 * operation (connect, card read and online response) runs on its own CommandThread. Results leave
 * through DeviceBase calls such as notifyTransState, reportCardFlag, reportCardData,
 * notifySecondAuth and bindDevice. The device type selects the controller's init parameter in
 * configureConnectMode and the read path in startReadCard: MOF_S_POS reads through a swiper, while
 * MOF_P_POS and MOF2_P_POS run an EMV readCard with optional PIN entry. The state becomes
 * CONNECTED only after device info with both a version and a serial number has been read.
 */
package com.ixdevo.android.pos.device.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.EmvTags;
import com.mf.mpos.pub.PosController;
import com.mf.mpos.pub.param.ReadCardParam;
import com.mf.mpos.pub.result.DeviceInfoResult;
import com.mf.mpos.pub.result.EmvDataResult;
import com.mf.mpos.pub.result.ReadCardResult;
import com.mf.mpos.pub.swiper.SwipeResult;
import com.mf.mpos.pub.swiper.SwiperCallback;
import com.mf.mpos.util.ByteUtils;
import com.ixdevo.android.pos.constant.ConnectState;
import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosDevType;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.constant.PosTransType;
import com.ixdevo.android.pos.device.CardTrackDataModel;
import com.ixdevo.android.pos.device.DeviceBase;
import com.ixdevo.android.pos.device.listener.DeviceEventListener;
import com.ixdevo.android.pos.device.listener.PosStateListener;
import com.ixdevo.android.pos.device.listener.ResultListener;
import com.ixdevo.android.pos.util.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MfCardReader extends DeviceBase {
    private static volatile MfCardReader instance;
    /**
     * Kept so configureConnectMode can call PosController.init again with another parameter.
     */
    private Context context;

    private MfCardReader(Context context) {
        // Initialises the controller with parameter 7; configureConnectMode may initialise it
        // again before connecting.
        PosController.init(context, CommEnum.CONNECTMODE.BLUETOOTH, 7);
        this.context = context;
    }

    /**
     * Only the first context reaches the constructor; later calls return the same object.
     */
    public static MfCardReader getInstance(Context context) {
        if (instance == null) {
            synchronized (MfCardReader.class) {
                if (instance == null) {
                    instance = new MfCardReader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Two lowercase hex digits per byte: {0x0A, 0xFF} gives "0aff".
     */
    private String toHex(byte[] source) {
        return toHexRange(source, 0, source.length);
    }

    private String toHexRange(byte[] source, int s, int e) {
        String hex = new String();
        for (int i = s; i < e - s; i++) {
            hex += String.format("%02x", source[i]);
        }
        return hex;
    }

    /**
     * Blocking swipe, run on a CommandThread with 60 as the swiper's timeout argument. On NOERROR
     * the result becomes one CardTrackDataModel; otherwise the error is mapped to a state code.
     * Any exception gives OTHER_ERROR.
     */
    private void readCardBySwiper(CommEnum.TRANSTYPE transType, Long amount) {
        try {
            SwiperCallback swiperCallback = new SwiperCallback() {
                @Override
                public void onMessage(String s) {
                    // That one message string from the swiper marks a chip read in progress, so
                    // the IC flag is reported before the swipe returns.
                    if ("正在读卡，请勿拔卡..".equals(s)) {
                        reportCardFlag(ICFlag.IC);
                    }
                }
            };
            SwipeResult swipeResult = PosController.createSwiper(swiperCallback).swipe(amount, transType, 60, true);
            if (swipeResult.error == com.mf.mpos.pub.swiper.Error.NOERROR) {
                // When swipeResult.isForceIc is set, IC_CARD_BUT_SWIPE is reported and no track data is
                // sent.
                if (swipeResult.isForceIc) {
                    notifyTransState(PosStateCode.IC_CARD_BUT_SWIPE);
                    return;
                }
                // Both pan and track2 must be non-empty, otherwise READ_CARD_ERROR.
                if (TextUtils.isEmpty(swipeResult.pan) || TextUtils.isEmpty(swipeResult.track2)) {
                    notifyTransState(PosStateCode.READ_CARD_ERROR);
                    return;
                }
                String pbocData;
                String pbocRandomData;
                String pbocSn;
                ICFlag pbocFlag = ICFlag.IC;
                pbocData = swipeResult.pan;
                pbocRandomData = swipeResult.track2;
                // icData goes out as hex in the sixth constructor slot, and randomData is
                // hex-encoded with toHex for the eighth.
                pbocSn = ByteUtils.bytesToHex(swipeResult.icData);
                String CARD_LN = swipeResult.panSn;
                String PIN_INFO = toHex(swipeResult.randomData);
                boolean hasIc = false;
                // Checked in the order isMagCard, isIcCard, isContactless, and the first one set wins. If none is set, the
                // flag stays IC with hasIc false.
                if (swipeResult.isMagCard) {
                    pbocFlag = ICFlag.MG;
                } else if (swipeResult.isIcCard) {
                    pbocFlag = ICFlag.IC;
                    hasIc = true;
                } else if (swipeResult.isContactless) {
                    pbocFlag = ICFlag.RF;
                    hasIc = true;
                }
                reportCardData(new CardTrackDataModel(pbocFlag, pbocData, "", pbocRandomData, "", pbocSn, CARD_LN, PIN_INFO, "", hasIc));
            } else {
                PosStateCode posStateCode;
                // USERCACEL maps to cancel, TIMEOVER to timeout and every other error to
                // READ_CARD_ERROR.
                switch (swipeResult.error) {
                    case USERCACEL://用户取消
                        posStateCode = PosStateCode.READ_CARD_CANCEL;
                        break;
                    case TIMEOVER://交易超时
                        posStateCode = PosStateCode.READ_CARD_TIMEOUT;
                        break;
                    default:
                        posStateCode = PosStateCode.READ_CARD_ERROR;
                        break;
                }
                notifyTransState(posStateCode);
            }
        } catch (Exception e) {
            AppLog.log("ReadCardByMPos: <<< " + e);
            notifyTransState(PosStateCode.OTHER_ERROR);
        }
    }

    /**
     * Blocking EMV read used for MOF_P_POS and MOF2_P_POS. The reader clock is synced first, then
     * readCard runs with 60 as both the read and PIN timeouts and a PIN of at most 6 digits. PIN
     * entry is requested only for FUNC_SALE and FUNC_BALANCE, so a FUNC_VOID_SALE read has none.
     * orderIndex is the buildFactor string from startReadCard.
     */
    private void readCardEmv(CommEnum.TRANSTYPE transType, Long amount, String orderIndex) {
        try {
            boolean checkPwd = transType == CommEnum.TRANSTYPE.FUNC_SALE || transType == CommEnum.TRANSTYPE.FUNC_BALANCE;
            syncTime();
            ReadCardParam commParams = new ReadCardParam();
            commParams.setAmount(amount);
            commParams.setTransType(transType);
            commParams.setPinInput(checkPwd);
            commParams.setOrderId(orderIndex);
            commParams.setTimeout((byte) 60);
            commParams.setPinTimeout((byte) 60);
            commParams.setPinMaxLength((byte) 6);
            commParams.setListener(new ReadCardParam.Listener() {
                @Override
                public void onStateChanged(byte state) {
                    // Only state 2 acts: it reports the IC flag while the read is still running.
                    switch (state) {
                        case 1:
                            break;
                        case 2:
                            reportCardFlag(ICFlag.IC);
                            break;
                    }
                }
            });
            ReadCardResult reader = PosController.readCard(commParams);
            if (reader.isCardRead()) {
                // Both pan and track2 must be non-empty, otherwise READ_CARD_ERROR.
                if (TextUtils.isEmpty(reader.pan) || TextUtils.isEmpty(reader.track2)) {
                    notifyTransState(PosStateCode.READ_CARD_ERROR);
                } else {
                    // A null pinBlock becomes empty, so with no PIN the PIN_INFO value is just
                    // "FFFFFFFFFFFFFFFF".
                    String CARD_IDENTITY = reader.pinBlock;
                    String pbocData;
                    String pbocRandomData;
                    String pbocSn;
                    if (CARD_IDENTITY == null) {
                        CARD_IDENTITY = "";
                    }
                    // Stays IC with hasIc false when cardType is none of 1, 2 or 3.
                    ICFlag pbocFlag = ICFlag.IC;
                    pbocData = reader.pan;
                    // A fixed run of zeros is placed before reader.track2.
                    pbocRandomData = "00000000000000000000000000000000000000000000000000000000000000000000000000000000" + reader.track2;
                    pbocSn = reader.icData;
                    String CARD_LN = reader.panSn;
                    String PIN_INFO = CARD_IDENTITY + "FFFFFFFFFFFFFFFF";
                    boolean hasIc = false;
                    // Card type reported by the reader: 1 magnetic, 2 contact IC, 3 contactless
                    switch (reader.cardType) {
                        case 1:
                            pbocFlag = ICFlag.MG;
                            break;
                        case 2:
                            pbocFlag = ICFlag.IC;
                            hasIc = true;
                            break;
                        case 3:
                            pbocFlag = ICFlag.RF;
                            hasIc = true;
                            break;
                    }
                    // Unlike the swipe path, PIN_INFO goes into the ninth constructor slot and the
                    // eighth stays empty.
                    reportCardData(new CardTrackDataModel(pbocFlag, pbocData, "", pbocRandomData, "", pbocSn, CARD_LN, "", PIN_INFO, hasIc));
                }
            } else {
                PosStateCode posStateCode;
                // On failure the same field cardType is read as a status: 0 is cancel, 5 is timeout, 4 is
                // an insert-card prompt.
                switch (reader.cardType) {
                    case 0://用户取消
                        posStateCode = PosStateCode.READ_CARD_CANCEL;
                        break;
                    case 5://交易超时
                        posStateCode = PosStateCode.READ_CARD_TIMEOUT;
                        break;
                    case 4://提示插卡
                        posStateCode = PosStateCode.IC_CARD_BUT_SWIPE;
                        break;
                    default:
                        posStateCode = PosStateCode.READ_CARD_ERROR;
                        break;
                }
                notifyTransState(posStateCode);
            }
        } catch (Exception e) {
            AppLog.log("ReadCardByMPos: <<< " + e);
            notifyTransState(PosStateCode.OTHER_ERROR);
        }
    }

    // Runs a reader command off the calling thread: 1 connect, 2 EMV read, 3 swipe read, 4 online response.
    class CommandThread extends Thread {
        /**
         * Only the fields of the constructor that was used are set: content is null for types 2
         * and 3, while transType, amount and data are null for types 1 and 4.
         */
        private int type;
        private CommEnum.TRANSTYPE transType;
        private Long amount;
        private String data;
        private String content;

        CommandThread(int type, CommEnum.TRANSTYPE transType, Long amount, String data) {
            this.type = type;
            this.transType = transType;
            this.amount = amount;
            this.data = data;
        }

        CommandThread(int type, String content) {
            this.type = type;
            this.content = content;
        }

        @Override
        public void run() {
            // An unknown type does nothing.
            switch (type) {
                case 1:
                    connectBluetooth(content);
                    break;
                case 2:
                    readCardEmv(transType, amount, data);
                    break;
                case 3:
                    readCardBySwiper(transType, amount);
                    break;
                case 4:
                    sendOnlineResponse(content);
                    break;
            }
        }
    }

    /**
     * Sends the host response hex to the chip, then asks for the script result, TVR and
     * application cryptogram tags and notifies them hex-encoded as a success. Nothing is notified
     * when the reader is not connected, when emvDealOnline is not SUCC, or when no tag data comes
     * back. Only an exception notifies failure, and it passes an empty string.
     */
    private void sendOnlineResponse(String scriptData) {
        try {
            if (!isConnected()) {
                return;
            }
            byte[] responseData = hexToBytes(scriptData);
            if (PosController.emvDealOnline(true, responseData, responseData.length).dealResult == CommEnum.EMVDEALONLINERSP.SUCC) {
                List commands = new ArrayList<>();
                commands.add(EmvTags.TAG_SCRIPT_RESULT);
                commands.add(EmvTags.TAG_TVR);
                commands.add(EmvTags.TAG_APP_CRYPTOGRAM);
                EmvDataResult sendDataResult = PosController.sendData(commands);
                if ((sendDataResult.data != null) && (sendDataResult.data.length > 0)) {
                    notifySecondAuth(true, toHex(sendDataResult.data));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifySecondAuth(false, "");
        }
    }

    private void connectBluetooth(String address) {
        try {
            // A failed connect result and an exception are handled the same way; on success,
            // readDeviceInfo decides the final state.
            if (PosController.connect(address).success) {
                readDeviceInfo();
            } else {
                setConnectState(ConnectState.UNCONNECTED);
                notifyDeviceState(PosStateCode.CONN_BLUETOOTH_FAIL);
            }
        } catch (Exception e) {
            setConnectState(ConnectState.UNCONNECTED);
            notifyDeviceState(PosStateCode.CONN_BLUETOOTH_FAIL);
        }
    }

    /**
     * Odd-length input is padded with a trailing 0: "abc" becomes "abc0" and yields {0xAB, 0xC0}
     * in an array of (3 + 1) / 2 = 2 bytes. A pair that Integer.decode rejects leaves its byte at
     * 0.
     */
    private byte[] hexToBytes(String str) {
        int len = str.length();
        String s;

        if (len % 2 == 1) s = str + "0";
        else s = str;
        byte[] out = new byte[(len + 1) / 2];
        for (int i = 0; i < len; i += 2) {
            try {
                out[i / 2] = (byte) Integer.decode("0x" + s.substring(i, i + 2)).intValue();
            } catch (Exception e) {
            }
        }
        return out;
    }

    /**
     * Re-initialises PosController only when its manufacturerId differs from the value this device
     * type needs: 7 for MOF_S_POS, and 23 for MOF_P_POS and MOF2_P_POS. Other types leave it
     * unchanged.
     */
    private void configureConnectMode() {
        if (getDevType() == PosDevType.MOF_S_POS) {
            if (PosController.manufacturerId != 7) {
                PosController.init(context, CommEnum.CONNECTMODE.BLUETOOTH, 7);
            }
        } else if ((getDevType() == PosDevType.MOF_P_POS) || (getDevType() == PosDevType.MOF2_P_POS)) {
            if (PosController.manufacturerId != 23) {
                PosController.init(context, CommEnum.CONNECTMODE.BLUETOOTH, 23);
            }
        }
    }

    @Override
    public String buildFactor(PosTransType command, long amount, String otherInfo) {
        return super.buildFactor(command, amount, otherInfo);
    }

    @Override
    public void startReadCard(PosTransType command, long amount, String data, DeviceEventListener deviceEventListener) {
        super.startReadCard(command, amount, data, deviceEventListener);
        // Returns without any notification when not connected.
        if (!isConnected()) {
            return;
        }
        // Commands other than CONSUME, REVOKE and BALANCE keep FUNC_SALE.
        CommEnum.TRANSTYPE transType = CommEnum.TRANSTYPE.FUNC_SALE;
        switch (command) {
            case CONSUME:
                transType = CommEnum.TRANSTYPE.FUNC_SALE;
                break;
            case REVOKE:
                transType = CommEnum.TRANSTYPE.FUNC_VOID_SALE;
                break;
            case BALANCE:
                transType = CommEnum.TRANSTYPE.FUNC_BALANCE;
                break;
        }
        // The swipe path receives the caller's data string unchanged, though readCardBySwiper does
        // not read it; the EMV path receives the buildFactor result as its order id. Other device
        // types start no read.
        if (getDevType() == PosDevType.MOF_S_POS) {
            new CommandThread(3, transType, amount, data).start();
        } else if ((getDevType() == PosDevType.MOF_P_POS) || (getDevType() == PosDevType.MOF2_P_POS)) {
            new CommandThread(2, transType, amount, buildFactor(command, amount, data)).start();
        }
    }

    @Override
    public void connect(PosStateListener stateListener) {
        super.connect(stateListener);
        AppLog.log("connect: 2 >>> " + getDevType() + " isConnectable " + isReadyToConnect());
        if (isReadyToConnect()) {
            // configureConnectMode runs on the caller's thread before the connect thread starts,
            // so the controller is already initialised for this device type.
            setConnectState(ConnectState.CONNECTING);
            configureConnectMode();
            new CommandThread(1, getMacAddress()).start();
        }
    }

    @Override
    public void start2ndAuth(String data1, String data2, ResultListener resultListener) {
        super.start2ndAuth(data1, data2, resultListener);
        // Only data2, the response hex, reaches sendOnlineResponse; data1 goes only to the base
        // class.
        new CommandThread(4, data2).start();
    }

    @Override
    public boolean isReadyToConnect() {
        return super.isReadyToConnect();
    }

    @Override
    public void disConnect() {
        super.disConnect();
        setConnectState(ConnectState.UNCONNECTED);
        PosController.disconnect();
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isConnected() {
        // Requires both the base class state and the controller's own link.
        boolean connected = super.isConnected() && PosController.isConnected();
        AppLog.log("isConnected: 2 >>> " + connected);
        return connected;
    }

    /**
     * Sends the local time as a 14-digit yyyyMMddHHmmss string with a 5000 ms timeout; readCardEmv
     * calls it before each read.
     */
    private void syncTime() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        PosController.sendCommandString(formatter.format(currentTime), 5000);
    }

    @Override
    public void readDeviceInfo() {
        // Runs on the connect thread. An empty version or serial number disconnects and reports
        // READ_DEVICE_SN_FAIL; otherwise the device is marked CONNECTED and bound.
        DeviceInfoResult result = PosController.queryDeviceInfo();
        if (TextUtils.isEmpty(result.version) || TextUtils.isEmpty(result.serialNumber)) {
            disConnect();
            notifyDeviceState(PosStateCode.READ_DEVICE_SN_FAIL);
        } else {
            setConnectState(ConnectState.CONNECTED);
            bindDevice(result.serialNumber, result.version);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Resets the controller's connection after the base class teardown.
        PosController.resetConnection();
    }
}
