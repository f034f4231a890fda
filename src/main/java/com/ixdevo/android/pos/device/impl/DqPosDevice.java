/*
 * Adapts a Bluetooth swiper controller to DeviceBase, as one lazily created instance. SDK calls
 * are handed to BackgroundExecutor, and their results come back through the inner
 * DaQuSwiperListener. Connecting runs connectDevice; onDeviceConnected then asks for device info,
 * and onReturnDeviceInfo validates and binds the serial and pin pad ID. A card read runs
 * startSwiper. onReturnCardInfo keeps the card map and either reports it at once for a revoke or
 * asks for a PIN, after which onEncryptPin reports the card with its PIN block. The public methods
 * and the listener callbacks share the flags and the card map.
 */
package com.ixdevo.android.pos.device.impl;

import android.content.Context;
import android.text.TextUtils;

import com.melvelia.leshua.DQBleDevice;
import com.melvelia.leshua.DQSwiperController;
import com.melvelia.leshua.DQSwiperControllerListener;
import com.melvelia.leshua.DQTransType;
import com.ixdevo.android.pos.util.AppLog;
import com.ixdevo.android.pos.constant.ConnectState;
import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.constant.PosTransType;
import com.ixdevo.android.pos.device.BackgroundExecutor;
import com.ixdevo.android.pos.device.CardTrackDataModel;
import com.ixdevo.android.pos.device.DeviceBase;
import com.ixdevo.android.pos.device.listener.DeviceEventListener;
import com.ixdevo.android.pos.device.listener.PosStateListener;
import com.ixdevo.android.pos.device.listener.ResultListener;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class DqPosDevice extends DeviceBase {
    private DQSwiperController swiper;
    /**
     * Set when a second authorisation is sent, and cleared on its result or on any error.
     */
    private boolean secondAuthRunning;
    /**
     * Set when the reader detects a card and cleared when card info arrives; onError uses it to
     * report unlisted error codes only after a card was seen.
     */
    private boolean cardDetected;
    /**
     * True while the reader waits for a swipe, so reset knows to cancel it; cleared by the cancel
     * key, a timeout, an error or returned device info.
     */
    private boolean waitingSwipe = false;
    private static volatile DqPosDevice instance;

    /**
     * Card map from the last onReturnCardInfo, reused by onEncryptPin to build the model once the
     * PIN arrives.
     */
    private Map<String, String> cardData;
    /**
     * Type of the latest read; onReturnCardInfo uses it to decide whether a PIN is requested.
     */
    private PosTransType transType = PosTransType.CONSUME;

    private DqPosDevice(Context context) {
        swiper = DQSwiperController.getInstance(context.getApplicationContext());
        swiper.setDCSwiperControllerListener(new DaQuSwiperListener());
    }

    /**
     * The context is used only by the call that creates the instance, and the controller receives
     * its application context rather than the caller's.
     */
    public static DqPosDevice getInstance(Context context) {
        if (instance == null) {
            synchronized (DqPosDevice.class) {
                if (instance == null) {
                    instance = new DqPosDevice(context);
                }
            }
        }
        return instance;
    }

    /**
     * REVOKE maps to a cancel and BALANCE to a query; every other type, CONSUME included, maps to
     * an amount transaction.
     */
    private DQTransType toDqTransType(PosTransType ptt) {
        switch (ptt) {
            case REVOKE:
                return DQTransType.Trans_Cancel;
            case BALANCE:
                return DQTransType.QUERY_AMOUNT;
            default:
                return DQTransType.TRANS_AMOUNT;
        }
    }

    @Override
    public String buildFactor(PosTransType transType, long amount, String sn) {
        return super.buildFactor(transType, amount, sn);
    }

    @Override
    public void startReadCard(PosTransType transType, long amount, String sn, DeviceEventListener listener) {
        super.startReadCard(transType, amount, sn, listener);
        // Returns without any callback when the swiper is not connected, although super has
        // already stored the listener.
        if (!isConnected()) {
            return;
        }
        // Kept in a field because both the background task and onReturnCardInfo read it; the task
        // reads the field when it runs, not the argument.
        this.transType = transType;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Converts cents to a two-decimal string: 1234 gives 12.34, and 100 gives 1,
                // rescaled to 1.00. Dividing a whole number by 100 always ends within two
                // decimals, so neither divide nor setScale(2) needs a rounding mode.
                BigDecimal bd = new BigDecimal(amount).divide(new BigDecimal(100)).setScale(2);
                swiper.startSwiper(toDqTransType(DqPosDevice.this.transType), bd.toString(), 60, buildFactor(DqPosDevice.this.transType, amount, sn));
            }
        });
    }

    @Override
    public void connect(PosStateListener listener) {
        super.connect(listener);
        // Also false when the swiper already reports a connection.
        if (!isReadyToConnect()) {
            return;
        }
        // CONNECTING is set before the background call; onDeviceConnected or
        // onDeviceConnectedFailed settles the state.
        setConnectState(ConnectState.CONNECTING);

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // connectDevice takes seconds.
                swiper.connectDevice(getMacAddress(), 20);
            }
        });
    }

    @Override
    public void start2ndAuth(String second, String tlvStr, ResultListener secondAuthListener) {
        super.start2ndAuth(second, tlvStr, secondAuthListener);
        // Returns without notifying when not connected; otherwise the answer arrives in
        // onPBOCSecondResult, or in onError if the request fails.
        if (!isConnected()) {
            return;
        }

        this.secondAuthRunning = true;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                swiper.getPbocSecond(second, tlvStr);
            }
        });
    }

    @Override
    public boolean isReadyToConnect() {
        // Adds the swiper's own connection check to the base conditions.
        return super.isReadyToConnect() && !swiper.isConnected();
    }

    @Override
    public void disConnect() {
        // super sets UNCONNECTED, but isConnected reads the swiper, so the SDK disconnect still
        // runs while the swiper reports a link.
        super.disConnect();
        if (!isConnected()) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                swiper.disconnectDevice();
            }
        });
    }

    @Override
    public boolean isConnected() {
        // Reads the swiper's own state rather than the base connectState, so the two can differ
        // while a connection is in progress.
        return swiper.isConnected();
    }

    @Override
    public void reset() {
        super.reset();
        // With the callback cleared, events from the cancelled read reach no listener.
        transCallback = null;
        if (waitingSwipe) {
            swiper.cancelSwiper();
        }
        if (swiper != null) {
            swiper.getBackMain();
        }
    }

    /**
     * Builds the card model from the SDK's map keys. Magnetic-stripe cards get empty IC data and
     * sequence, while IC and RF cards carry both. The PIN block starts as sixteen F characters,
     * which onEncryptPin replaces. A missing CARDTYPE key fails in parseCardType.
     */
    private CardTrackDataModel buildCardModel(Map<String, String> data) {
        ICFlag icFlag = parseCardType(data.get("CARDTYPE"));
        String randomNumber = data.get("RANDOM");
        String encryptPin = "FFFFFFFFFFFFFFFF";
        boolean isICcard = icFlag == ICFlag.IC || icFlag == ICFlag.RF;
        return new CardTrackDataModel(icFlag, data.get("CARDNUMBER"),
                "",
                "00000000000000000000000000000000000000000000000000000000000000000000000000000000" + data.get("TRACK2"),
                "", icFlag == ICFlag.MG ? "" : data.get("ICDATA"),
                icFlag == ICFlag.MG ? "" : data.get("CRDSQN"),
                randomNumber, encryptPin, isICcard);
    }

    private class DaQuSwiperListener implements DQSwiperControllerListener {
        @Override
        public void onDeviceScanning() {
        }

        @Override
        public void onDeviceScanStopped() {
        }

        @Override
        public void onDeviceConnected() {
            AppLog.log("DaQuPosDevice onDeviceConnected: ");
            setConnectState(ConnectState.CONNECTED);
            // Device info is requested right after connecting; its answer in onReturnDeviceInfo
            // completes the connect flow by binding or failing.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    swiper.getDeviceInfo();
                }
            });
        }

        @Override
        public void onDeviceConnectedFailed() {
            AppLog.log("DaQuPosDevice onDeviceConnectedFailed: ");
            setConnectState(ConnectState.UNCONNECTED);
            notifyDeviceState(PosStateCode.CONN_BLUETOOTH_FAIL);
        }

        @Override
        public void onDeviceDisconnected() {
            AppLog.log("DaQuPosDevice onDeviceDisconnected: ");
            setConnectState(ConnectState.UNCONNECTED);
        }

        @Override
        public void onDeviceListRefresh(List<DQBleDevice> list) {
        }

        @Override
        public void onNeedInsertICCard() {
            AppLog.log("DaQuPosDevice onNeedInsertICCard: ");
        }

        @Override
        public void onSetBleName(boolean b) {
            AppLog.log("DaQuPosDevice onSetBleName: ");
        }

        @Override
        public void onSetSN(boolean b) {
            AppLog.log("DaQuPosDevice onSetSN: ");
        }

        @Override
        public void onSetPinpadID(boolean b) {
            AppLog.log("DaQuPosDevice onSetPinpadID: ");
        }

        @Override
        public void onOTAProgress(double percent) {
            AppLog.log("DaQuPosDevice onOTAProgress: ");
        }

        @Override
        public void onDetectedCard() {
            AppLog.log("DaQuPosDevice onDetectedCard: ");
            // Reports IC whatever the card is; the real type is known only later, from CARDTYPE.
            reportCardFlag(ICFlag.IC);
            cardDetected = true;
        }

        @Override
        public void onWaitingForCardSwipe() {
            AppLog.log("DaQuPosDevice onWaitingForCardSwipe: ");
            waitingSwipe = true;
        }

        @Override
        public void onBatteryElectricity(String s) {
            AppLog.log("DaQuPosDevice onBatteryElectricity: ");
        }

        @Override
        public void onPinMac(String s) {
            AppLog.log("DaQuPosDevice onPinMac: mac == " + s);
        }

        @Override
        public void onPressCancelKey() {
            AppLog.log("DaQuPosDevice onPressCancelKey: ");
            waitingSwipe = false;
            notifyTransState(PosStateCode.READ_CARD_CANCEL);
        }

        @Override
        public void onUpdateWorkingKey(boolean b) {
            AppLog.log("DaQuPosDevice onUpdateWorkingKey: ");
        }

        @Override
        public void onReturnDeviceInfo(Map<String, String> data) {
            AppLog.log("DaQuPosDevice onReturnDeviceInfo: " + data);
            waitingSwipe = false;
            String sn = data.get("TERMINALSN");
            String pinPadId = data.get("PSAM");
            // The serial comes from TERMINALSN and the pin pad ID from PSAM, and both must meet
            // the minimum lengths. Otherwise the device is marked UNCONNECTED and the connect
            // listener gets READ_DEVICE_SN_FAIL, without the swiper being disconnected.
            if (isValidSnPinPad(sn, pinPadId)) {
                bindDevice(sn, pinPadId);
            } else {
                setConnectState(ConnectState.UNCONNECTED);
                notifyDeviceState(PosStateCode.READ_DEVICE_SN_FAIL);
            }
        }

        @Override
        public void onReturnCardInfo(Map<String, String> data) {
            AppLog.log("DaQuPosDevice onReturnCardInfo: ");
            cardDetected = false;
            cardData = data;
            // A revoke is reported at once with the placeholder PIN; every other type asks the
            // swiper for a PIN block, which returns through onEncryptPin.
            if (transType == PosTransType.REVOKE) {
                reportCardData(buildCardModel(cardData));
            } else {
                swiper.getPinBlock(60);
            }
        }

        @Override
        public void onPBOCSecondResult(String s) {
            AppLog.log("DaQuPosDevice onPBOCSecondResult: s == " + s);
            // A null or empty result counts as failure, and getBackMain runs afterwards either
            // way.
            notifySecondAuth(!TextUtils.isEmpty(s), s);
            secondAuthRunning = false;
            swiper.getBackMain();
        }

        @Override
        public void onEncryptPin(String s) {
            AppLog.log("DaQuPosDevice onEncryptPin: ");
            // A PIN that arrives with no stored card data is dropped; the PIN block is the
            // returned value followed by sixteen F characters.
            if (cardData != null) {
                CardTrackDataModel model = buildCardModel(cardData);
                model.setPinBlock(s + "FFFFFFFFFFFFFFFF");
                reportCardData(model);
            }
        }

        @Override
        public void onError(int code) {
            AppLog.log("DaQuPosDevice onError: " + code);
            secondAuthRunning = false;
            waitingSwipe = false;
            // Codes 1008, 1006 and 2000 map to fixed states. Any other code is reported as
            // READ_CARD_ERROR only once a card was detected and otherwise produces no
            // notification. secondAuthRunning and waitingSwipe are cleared and getBackMain runs in
            // every case.
            if (code == 1008) {//数据读取失败
                notifyTransState(PosStateCode.READ_CARD_ERROR);
            } else if (code == 1006) {// IC卡重刷
                notifyTransState(PosStateCode.IC_CARD_BUT_SWIPE);
            } else if (code == 2000) {// 用户取消
                notifyTransState(PosStateCode.READ_CARD_CANCEL);
            } else if (cardDetected) {
                notifyTransState(PosStateCode.READ_CARD_ERROR);
            }
            swiper.getBackMain();
        }

        @Override
        public void onEncryptionData(String s, String s1, String s2, String s3, String s4) {
            AppLog.log("DaQuPosDevice onEncryptionData: ");
        }

        @Override
        public void onTimeout() {
            AppLog.log("DaQuPosDevice onTimeout: ");
            waitingSwipe = false;
            notifyTransState(PosStateCode.READ_CARD_TIMEOUT);
        }
    }

    private ICFlag parseCardType(String cardTypeStr) {
        // "1" is RF and "2" is magnetic stripe; any other value, empty included, is IC. A null
        // value throws NullPointerException, as any switch on a null String does.
        switch (cardTypeStr) {
            case "1":
                return ICFlag.RF;
            case "2":
                return ICFlag.MG;
            default:
                return ICFlag.IC;
        }
    }
}
