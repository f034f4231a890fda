/*
 * Adapts a reader driven through a CommandController and PaymentController pair to DeviceBase, as
 * one lazily created instance. Requests go out through the controllers: connect opens the link by
 * MAC address, startReadCard starts a card payment in one of three modes, and start2ndAuth asks
 * for PIN encryption. Results come back asynchronously through the inner DraleroCommandListener,
 * which updates the connection state and calls the base class notify and report methods. Card data
 * passes through handleCardData, which reads pinStatus, the value the listener last stored from
 * onPinStatus.
 */
package com.ixdevo.android.pos.device.impl;

import android.content.Context;

import com.dralero.mpos.comm.PaymentController;
import com.dralero.mpos.command.CommandController;
import com.dralero.mpos.command.CommandListener;
import com.dralero.mpos.exception.MPOSException;
import com.dralero.mpos.model.TransactionRequest;
import com.dralero.mpos.util.HexUtil;
import com.ixdevo.android.pos.util.AppLog;
import com.ixdevo.android.pos.util.DigestUtil;
import com.ixdevo.android.pos.util.TerminalInfo;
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
 * Singleton wrapper around the Dralero SDK. SDK events arrive through DraleroCommandListener and
 * are turned into PosStateCode values and card data.
 */
public class CtmPosDevice extends DeviceBase {
    private PaymentController connector;
    private CommandController draleroCommand;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile CtmPosDevice instance;

    /**
     * Holds the last value passed to the listener's onPinStatus(int). handleCardData builds a PIN block only
     * while this is 0.
     */
    private int pinStatus = 0;

    private CtmPosDevice(Context context) {
        draleroCommand = new CommandController(context, new DraleroCommandListener());
        // The connector is built around draleroCommand, so the command has to be created first.
        connector = PaymentController.init(context, draleroCommand);
    }

    /**
     * The context is used only by the call that creates the instance; later calls return the
     * existing one and ignore their argument.
     */
    public static CtmPosDevice getInstance(Context context) {
        if (instance == null) {
            synchronized (CtmPosDevice.class) {
                if (instance == null) {
                    instance = new CtmPosDevice(context);
                }
            }
        }
        return instance;
    }

    /**
     * Unlike the base version, this yields 8 hex digits and ignores the amount. For CONSUME it
     * returns the last 8 characters of the serial's digest; every other type gets eight zeros.
     */
    @Override
    public String buildFactor(PosTransType transType, long amount, String sn) {
        String factor = "00000000";
        if (transType == PosTransType.CONSUME) {
            String snHash = DigestUtil.digest(sn);
            factor = snHash.substring(snHash.length() - 8, snHash.length());
        }
        return factor;
    }

    @Override
    public void startReadCard(PosTransType transType, long amount, String sn, DeviceEventListener transListener) {
        super.startReadCard(transType, amount, sn, transListener);
        // The amount is written as 12 decimal digits, so 1234 becomes 000000001234, and a longer
        // amount keeps only its last 12 digits. REVOKE uses mode 2 with a zero factor, BALANCE
        // uses mode 1 with a zero amount, and every other type uses mode 0 with the factor from
        // buildFactor. Any exception while starting reports READ_CARD_ERROR to the transaction
        // listener.
        try {
            switch (transType) {
                case REVOKE:
                    String revokeAmount = "000000000000" + Long.toString(amount);
                    revokeAmount = revokeAmount.substring(revokeAmount.length() - 12, revokeAmount.length());
                    draleroCommand.startCardPayment(new byte[4], 60000, 2, revokeAmount);
                    break;
                case BALANCE:
                    draleroCommand.startCardPayment(new byte[4], 60000, 1, "000000000000");
                    break;
                case CONSUME:
                default:
                    String amountStr = "000000000000" + Long.toString(amount);
                    amountStr = amountStr.substring(amountStr.length() - 12, amountStr.length());
                    draleroCommand.startCardPayment(TerminalInfo.hexToBytes(buildFactor(transType, amount, sn)), 60000, 0, amountStr);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyTransState(PosStateCode.READ_CARD_ERROR);
        }
    }

    @Override
    public void connect(PosStateListener listener) {
        // The listener is stored first. The attempt starts only if isReadyToConnect allows it, and
        // its outcome arrives through onConnected, onConnectFailed or onConnectStateChanged.
        super.connect(listener);
        if (isReadyToConnect()) {
            this.setConnectState(ConnectState.CONNECTING);
            connector.connect(getMacAddress());
        }
    }

    @Override
    public void start2ndAuth(String second, String tlvStr, ResultListener secondAuthListener) {
        super.start2ndAuth(second, tlvStr, secondAuthListener);
        // The encrypted result arrives later through onPinEncrypted; a failure thrown while
        // sending is reported at once as failure with a null result.
        try {
            draleroCommand.encryptPin(second, tlvStr);
        } catch (Exception e) {
            e.printStackTrace();
            notifySecondAuth(false, null);
        }
    }

    @Override
    public boolean isReadyToConnect() {
        return super.isReadyToConnect();
    }

    @Override
    public void disConnect() {
        connector.cancel();
        setConnectState(ConnectState.UNCONNECTED);
    }

    @Override
    public boolean isConnected() {
        return super.isConnected();
    }

    @Override
    public void readDeviceInfo() {
    }

    @Override
    public void reset() {
        super.reset();
        draleroCommand.resetReader();
    }

    @Override
    public void destroy() {

    }

    /**
     * Turns an SDK transaction into a CardTrackDataModel, with the hex of track 2 placed after a
     * fixed run of zeros. A PIN block (the KSN hex plus sixteen F characters) is built only when
     * the last PIN status was 0; any other status leaves it empty. Type 1 is a contact IC card and
     * type 2 a contactless RF card; both carry a card sequence from the extra field and IC data
     * from the reference. Any other type is treated as magnetic stripe with empty IC fields. Any
     * exception becomes READ_CARD_ERROR.
     */
    private void handleCardData(TransactionRequest transaction) {
        try {
            String cardNo = transaction.getAccountNo();
            String track2 = "00000000000000000000000000000000000000000000000000000000000000000000000000000000" + HexUtil.toHexString(transaction.getTrack2());
            String pinBlock = pinStatus == 0 ? (HexUtil.toHexString(transaction.getKsn()) + "FFFFFFFFFFFFFFFF") : "";

            String icData = "";
            String cardSequence = "";
            boolean isICcard = false;
            ICFlag icFlag;
            switch (transaction.getType()) {
                case 1:
                case 2:
                    icFlag = transaction.getType() == 2 ? ICFlag.RF : ICFlag.IC;
                    cardSequence = HexUtil.toHexString(transaction.getExtra());
                    icData = HexUtil.toHexString(transaction.getReference());
                    isICcard = true;
                    break;
                default:
                    icFlag = ICFlag.MG;
            }
            CardTrackDataModel model = new CardTrackDataModel(icFlag, cardNo, "", track2,
                    "", icData, cardSequence, "", pinBlock, isICcard);
            reportCardData(model);
        } catch (Exception e) {
            e.printStackTrace();
            notifyTransState(PosStateCode.READ_CARD_ERROR);
        }
    }

    /**
     * Maps SDK callbacks onto DeviceBase. Connection failures and serial problems go to the
     * connect listener; card, PIN, cancel and timeout events go to the transaction listener.
     */
    class DraleroCommandListener implements CommandListener {
        @Override
        public void onCardPrompt() {
        }

        @Override
        public void onIcCardDetected() { // 检测到IC Card
            reportCardFlag(ICFlag.IC);
        }

        @Override
        public void onNfcCardDetected() {
            reportCardFlag(ICFlag.RF); // 检测到NFC 卡
        }

        @Override
        public void onTimeout() {
            notifyTransState(PosStateCode.READ_CARD_TIMEOUT);
        }

        @Override
        public void onConnected() { // 设备连接成功
            try {
                // The state is set before reportResult(), so a throw from it still leaves the device
                // CONNECTED.
                setConnectState(ConnectState.CONNECTED);
                draleroCommand.reportResult();
            } catch (MPOSException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectFailed() {
            AppLog.log("onConnectErr ------------------- ");
            // The state is reset before notifying, so a listener that calls connect again finds
            // isReadyToConnect true while Bluetooth is enabled.
            setConnectState(ConnectState.UNCONNECTED);
            notifyDeviceState(PosStateCode.CONN_BLUETOOTH_FAIL);
        }

        @Override
        public void onNfcFailed() {
            notifyTransState(PosStateCode.READ_CARD_ERROR);
        }

        @Override
        public void onCancelled() {
            notifyTransState(PosStateCode.READ_CARD_CANCEL);
        }

        @Override
        public void onInsertFailed() {
            notifyTransState(PosStateCode.READ_CARD_ERROR);
        }

        @Override
        public void onError() {
            notifyTransState(PosStateCode.READ_CARD_ERROR);
        }

        @Override
        public void onPinStatus(int type) {
            // Stored before the switch so that a later handleCardData sees it; any status other
            // than 0 suppresses the PIN block. Values outside 0 to 3 are stored without any
            // notification.
            pinStatus = type;
            switch (type) {
                case 2: // 密码键盘cancel
                    notifyTransState(PosStateCode.PIN_INPUT_CANCEL);
                    break;
                case 3: // 密码键盘超时
                    notifyTransState(PosStateCode.PIN_INPUT_TIMEOUT);
                    break;
                case 0:
                case 1:
                    break;
            }
        }

        @Override
        public void onFailed(int cmdType, String status) {
            notifyTransState(PosStateCode.READ_CARD_ERROR);
        }

        @Override
        public void onConnectStateChanged(int connectStatus) {
            // Status 2 maps to CONNECTING and 3 to CONNECTED. Every other status marks the device
            // UNCONNECTED; placing default first does not change this.
            switch (connectStatus) {
                default:
                    setConnectState(ConnectState.UNCONNECTED);
                    break;
                case 2:
                    setConnectState(ConnectState.CONNECTING);
                    break;
                case 3:
                    setConnectState(ConnectState.CONNECTED);
                    break;
            }
        }

        @Override
        public void onCardData(TransactionRequest transaction) { // 银行卡数据
            handleCardData(transaction);
        }

        /**
         * Handled exactly like onCardData.
         */
        @Override
        public void onAltCardData(TransactionRequest transaction) {
            handleCardData(transaction);
        }

        @Override
        public void onDeviceInfo(String srn) {
            // The string carries the serial in its first 10 characters and the pin pad ID in the
            // next 16, for example characters 0 to 9 and 10 to 25 of a 26-character value. A
            // shorter or null value throws, which reports READ_DEVICE_SN_FAIL to the connect
            // listener instead of binding.
            try {
                String sn = srn.substring(0, 10);
                String pinPadId = srn.substring(10, 26);
                bindDevice(sn, pinPadId);
            } catch (Exception e) {
                notifyDeviceState(PosStateCode.READ_DEVICE_SN_FAIL);
            }
        }

        @Override
        public void onPinEncrypted(String encryptPin) { // 二次授权
            // Only successes arrive here; failures to send the request are reported from
            // start2ndAuth.
            notifySecondAuth(true, encryptPin);
        }
    }
}
