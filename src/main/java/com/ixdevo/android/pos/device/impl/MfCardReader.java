package com.ixdevo.android.pos.device.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.result.ReadCardResult;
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

/**
 * Singleton adapter over the MF SDK. Its SDK calls block, so connect, card reads and online
 * responses run on CommandThread.
 */
public class MfCardReader extends DeviceBase {
    private static MfCardReader instance;
    private Context context;

    /**
     * The SDK is set up in Bluetooth mode with 7. configureConnectMode may switch this before each
     * connect.
     */
    private MfCardReader(Context context) {
        com.mf.mpos.pub.a_2.a(context, CommEnum.CONNECTMODE.BLUETOOTH, 7);
        this.context = context;
    }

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
     * Gives two lowercase hex digits per byte, e.g. {0x0A, 0xFF} becomes "0aff".
     */
    private String toHex(byte[] source) {
        return toHexRange(source, 0, source.length);
    }

    /**
     * toHex calls this with s = 0, so the whole array is covered.
     */
    private String toHexRange(byte[] source, int s, int e) {
        String hex = new String();
        for (int i = s; i < e - s; i++) {
            hex += String.format("%02x", source[i]);
        }
        return hex;
    }

    /**
     * Swipe read used for MOF_S_POS. It blocks until the SDK returns, then reports either track
     * data or one state.
     */
    private void readCardBySwiper(CommEnum.TRANSTYPE transType, Long amount) {
        try {
            com.mf.mpos.pub.swiper.c_2 swiperCallback = new com.mf.mpos.pub.swiper.c_2() {
                @Override
                public void a(String s) {
                    // This reader prompt is the only thing here that triggers the IC flag in swipe
                    // mode.
                    if ("正在读卡，请勿拔卡..".equals(s)) {
                        notifyICFlag(ICFlag.IC);
                    }
                }
            };
            com.mf.mpos.pub.swiper.e swipeResult = com.mf.mpos.pub.a_2.a(swiperCallback).a(amount, transType, 60, true);
            if (swipeResult.a == com.mf.mpos.pub.swiper.Error.NOERROR) {
                // When swipeResult.f is set, IC_CARD_BUT_SWIPE is reported and no track data is
                // sent.
                if (swipeResult.f) {
                    reportState(PosStateCode.IC_CARD_BUT_SWIPE);
                    return;
                }
                // Both g and l must be non-empty, otherwise READ_CARD_ERROR.
                if (TextUtils.isEmpty(swipeResult.g) || TextUtils.isEmpty(swipeResult.l)) {
                    reportState(PosStateCode.READ_CARD_ERROR);
                    return;
                }
                String pbocData;
                String pbocRandomData;
                String pbocSn;
                ICFlag pbocFlag = ICFlag.IC;
                pbocData = swipeResult.g;
                pbocRandomData = swipeResult.l;
                pbocSn = com.mf.mpos.a.b.a(swipeResult.p);
                String CARD_LN = swipeResult.o;
                String PIN_INFO = toHex(swipeResult.n);
                boolean hasIc = false;
                // Checked in the order c, b_3, d, and the first one set wins. If none is set, the
                // flag stays IC with hasIc false.
                if (swipeResult.c) {
                    pbocFlag = ICFlag.MG;
                } else if (swipeResult.b_3) {
                    pbocFlag = ICFlag.IC;
                    hasIc = true;
                } else if (swipeResult.d) {
                    pbocFlag = ICFlag.RF;
                    hasIc = true;
                }
                // PIN_INFO is the eighth argument here but the ninth in readCardEmv.
                notifyCardTrackData(new CardTrackDataModel(pbocFlag, pbocData, "", pbocRandomData, "", pbocSn, CARD_LN, PIN_INFO, "", hasIc));
            } else {
                PosStateCode posStateCode;
                switch (swipeResult.a) {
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
                reportState(posStateCode);
            }
        } catch (Exception e) {
            AppLog.log("ReadCardByMPos: <<< " + e);
            reportState(PosStateCode.OTHER_ERROR);
        }
    }

    private void readCardEmv(CommEnum.TRANSTYPE transType, Long amount, String orderIndex) {
        try {
            // The flag is true only for sale and balance, so void sale passes false.
            boolean checkPwd = transType == CommEnum.TRANSTYPE.FUNC_SALE || transType == CommEnum.TRANSTYPE.FUNC_BALANCE;
            // The device clock is set from phone time before every EMV read.
            syncTime();
            com.mf.mpos.pub.a.a_2 commParams = new com.mf.mpos.pub.a.a_2();
            commParams.a(amount);
            commParams.a(transType);
            commParams.a(checkPwd);
            commParams.a(orderIndex);
            commParams.a((byte) 60);
            commParams.c((byte) 60);
            commParams.b((byte) 6);
            commParams.a(new com.mf.mpos.pub.a.a_2.a_3() {
                @Override
                public void a(byte state) {
                    switch (state) {
                        case 1:
                            break;
                        case 2:
                            notifyICFlag(ICFlag.IC);
                            break;
                    }
                }
            });
            ReadCardResult reader = com.mf.mpos.pub.a_2.a(commParams);
            if (reader.a()) {
                // Both d and i must be non-empty, otherwise READ_CARD_ERROR.
                if (TextUtils.isEmpty(reader.d) || TextUtils.isEmpty(reader.i)) {
                    reportState(PosStateCode.READ_CARD_ERROR);
                } else {
                    String CARD_IDENTITY = reader.p;
                    String pbocData;
                    String pbocRandomData;
                    String pbocSn;
                    if (CARD_IDENTITY == null) {
                        CARD_IDENTITY = "";
                    }
                    ICFlag pbocFlag = ICFlag.IC;
                    pbocData = reader.d;
                    // A fixed run of zeros is placed before reader.i.
                    pbocRandomData = "00000000000000000000000000000000000000000000000000000000000000000000000000000000" + reader.i;
                    pbocSn = reader.m;
                    String CARD_LN = reader.q;
                    // A null identity becomes "", so PIN_INFO is then just the 16 F characters.
                    String PIN_INFO = CARD_IDENTITY + "FFFFFFFFFFFFFFFF";
                    boolean hasIc = false;
                    // Card type reported by the reader: 1 magnetic, 2 contact IC, 3 contactless
                    switch (reader.c) {
                        case 1:
                            pbocFlag = ICFlag.MG;
                            break;
                        case 2:
                            pbocFlag = ICFlag.IC;
                            hasIc = true;
                            break;
                        case 3:
                            pbocFlag = ICFlag.RF;
                            break;
                    }
                    notifyCardTrackData(new CardTrackDataModel(pbocFlag, pbocData, "", pbocRandomData, "", pbocSn, CARD_LN, "", PIN_INFO, hasIc));
                }
            } else {
                PosStateCode posStateCode;
                // On failure the same field c is read as a status: 0 is cancel, 5 is timeout, 4 is
                // an insert-card prompt.
                switch (reader.c) {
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
                reportState(posStateCode);
            }
        } catch (Exception e) {
            AppLog.log("ReadCardByMPos: <<< " + e);
            reportState(PosStateCode.OTHER_ERROR);
        }
    }

    // Runs a reader command off the calling thread: 1 connect, 2 EMV read, 3 swipe read, 4 online response.
    class CommandThread extends Thread {
        private int type;
        private CommEnum.TRANSTYPE transType;
        private Long amount;
        private String data;
        private String content;

        /**
         * Used by types 2 and 3. Only type 2 passes data on; swipe reads ignore it.
         */
        CommandThread(int type, CommEnum.TRANSTYPE transType, Long amount, String data) {
            this.type = type;
            this.transType = transType;
            this.amount = amount;
            this.data = data;
        }

        /**
         * Used by types 1 and 4, where content is the Bluetooth address or the host response.
         */
        CommandThread(int type, String content) {
            this.type = type;
            this.content = content;
        }

        @Override
        public void run() {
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

    private void sendOnlineResponse(String scriptData) {
        try {
            // Does nothing when disconnected, and no result or error is notified.
            if (!isConnected()) {
                return;
            }
            byte[] responseData = hexToBytes(scriptData);
            // The follow-up data request is made only after the SDK reports SUCC. A result is
            // notified only if the returned bytes are non-empty.
            if (com.mf.mpos.pub.a_2.a(true, responseData, responseData.length).b == CommEnum.EMVDEALONLINERSP.SUCC) {
                List commands = new ArrayList<>();
                commands.add(com.mf.mpos.pub.b.bn);
                commands.add(com.mf.mpos.pub.b.bN);
                commands.add(com.mf.mpos.pub.b.a);
                com.mf.mpos.pub.result.g sendDataResult = com.mf.mpos.pub.a_2.a(commands);
                if ((sendDataResult.b != null) && (sendDataResult.b.length > 0)) {
                    notifyResult(true, toHex(sendDataResult.b));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connectBluetooth(String address) {
        try {
            if (com.mf.mpos.pub.a_2.a(address).b) {
                readDeviceSn();
            } else {
                setConnectState(ConnectState.UNCONNECTED);
                notifyState(PosStateCode.CONN_BLUETOOTH_FAIL);
            }
        } catch (Exception e) {
            setConnectState(ConnectState.UNCONNECTED);
            notifyState(PosStateCode.CONN_BLUETOOTH_FAIL);
        }
    }

    /**
     * Odd-length input gets a trailing '0', e.g. "ABC" becomes "ABC0" and then {0xAB, 0xC0}. A
     * pair that fails to parse leaves a 0 byte.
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
     * MOF_S_POS uses 7 and the P models use 23. The SDK is set up again only when the current
     * value differs; other device types keep it as is.
     */
    private void configureConnectMode() {
        if (getDeviceType() == PosDevType.MOF_S_POS) {
            if (com.mf.mpos.pub.a_2.b_3 != 7) {
                com.mf.mpos.pub.a_2.a(context, CommEnum.CONNECTMODE.BLUETOOTH, 7);
            }
        } else if ((getDeviceType() == PosDevType.MOF_P_POS) || (getDeviceType() == PosDevType.MOF2_P_POS)) {
            if (com.mf.mpos.pub.a_2.b_3 != 23) {
                com.mf.mpos.pub.a_2.a(context, CommEnum.CONNECTMODE.BLUETOOTH, 23);
            }
        }
    }

    @Override
    public String getRequestData(PosTransType command, long amount, String otherInfo) {
        return super.getRequestData(command, amount, otherInfo);
    }

    @Override
    public void startReadCard(PosTransType command, long amount, String data, DeviceEventListener deviceEventListener) {
        super.startReadCard(command, amount, data, deviceEventListener);
        // Returns without reporting any state when not connected.
        if (!isConnected()) {
            return;
        }
        // Commands other than the three below default to sale.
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
        // MOF_S_POS uses the swipe path. The P models use the EMV path, with getRequestData output
        // as the order index. Other device types start no read.
        if (getDeviceType() == PosDevType.MOF_S_POS) {
            new CommandThread(3, transType, amount, data).start();
        } else if ((getDeviceType() == PosDevType.MOF_P_POS) || (getDeviceType() == PosDevType.MOF2_P_POS)) {
            new CommandThread(2, transType, amount, getRequestData(command, amount, data)).start();
        }
    }

    @Override
    public void connect(PosStateListener stateListener) {
        super.connect(stateListener);
        AppLog.log("connect: 2 >>> " + getDeviceType() + " isConnectable " + isConnectable());
        if (isConnectable()) {
            setConnectState(ConnectState.CONNECTING);
            configureConnectMode();
            // Runs on a worker thread. CONNECTED is set only after the serial number read
            // succeeds.
            new CommandThread(1, getAddress()).start();
        }
    }

    @Override
    public void processOnline(String data1, String data2, ResultListener resultListener) {
        super.processOnline(data1, data2, resultListener);
        new CommandThread(4, data2).start();
    }

    @Override
    public boolean isConnectable() {
        return super.isConnectable();
    }

    @Override
    public void disconnect() {
        super.disconnect();
        // The state is set to UNCONNECTED before the SDK disconnect is called.
        setConnectState(ConnectState.UNCONNECTED);
        com.mf.mpos.pub.a_2.e();
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isConnected() {
        boolean connected = super.isConnected() && com.mf.mpos.pub.a_2.f();
        AppLog.log("isConnected: 2 >>> " + connected);
        return connected;
    }

    private void syncTime() {
        Date currentTime = new Date();
        // Gives 14 digits from year to second, sent with 5000 as the second argument.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        com.mf.mpos.pub.a_2.a(formatter.format(currentTime), 5000);
    }

    @Override
    public void readDeviceSn() {
        com.mf.mpos.pub.result.f result = com.mf.mpos.pub.a_2.i();
        // An empty serial or version counts as a failed connection, so the device disconnects
        // first and then reports.
        if (TextUtils.isEmpty(result.c) || TextUtils.isEmpty(result.b)) {
            disconnect();
            notifyState(PosStateCode.READ_DEVICE_SN_FAIL);
        } else {
            setConnectState(ConnectState.CONNECTED);
            setDeviceInfo(result.b, result.c);
        }
    }

    @Override
    public void release() {
        super.release();
        com.mf.mpos.pub.a_2.g();
    }
}
