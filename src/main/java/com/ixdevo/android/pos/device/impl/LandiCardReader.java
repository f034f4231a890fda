/*
 * Drives a Landi mPOS reader over Bluetooth as a DeviceBase. connect opens a session and, once it
 * starts, binds the device from the terminal info. startReadCard waits for a card and branches to
 * a magnetic or chip read, and start2ndAuth passes the host's online response back to the chip.
 * Card data, flags and failures leave only through base class calls such as reportCardData,
 * reportCardFlag, notifyTransState, notifySecondAuth and bindDevice, all made from reader
 * callbacks. prepareTransaction must run before a read, because waitForCard and readIcCard use the
 * amountText and transCode it stores.
 */
package com.ixdevo.android.pos.device.impl;

import android.content.Context;

import com.landicorp.android.mpos.reader.OnlineDataListener;
import com.landicorp.android.mpos.reader.ReaderController;
import com.landicorp.android.mpos.reader.StartPbocListener;
import com.landicorp.android.mpos.reader.model.DeviceInfo2;
import com.landicorp.android.mpos.reader.model.OnlineDataProcessResult;
import com.landicorp.android.mpos.reader.model.OnlineRequest;
import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.VersionInfo;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.ixdevo.android.pos.constant.ConnectState;
import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.constant.PosTransType;
import com.ixdevo.android.pos.device.CardTrackDataModel;
import com.ixdevo.android.pos.device.DeviceBase;
import com.ixdevo.android.pos.device.listener.DeviceEventListener;
import com.ixdevo.android.pos.device.listener.PosStateListener;
import com.ixdevo.android.pos.device.listener.ResultListener;
import com.ixdevo.android.pos.util.AppLog;
import com.ixdevo.android.pos.util.StringCodec;
import com.ixdevo.android.pos.util.TerminalInfo;

public class LandiCardReader extends DeviceBase {
    /**
     * Published through double-checked locking in getInstance; volatile keeps another thread from
     * seeing a half-built object.
     */
    private static volatile LandiCardReader instance;
    /**
     * Library controller obtained once in the constructor; every device call in this class goes
     * through it.
     */
    private ReaderController reader;
    /**
     * Bluetooth target, built anew on each connect attempt.
     */
    private DeviceInfo deviceInfo;
    /**
     * Amount as exactly 12 decimal digits, written by formatAmount and sent both to waitForCard
     * and to the EMV application selection.
     */
    private String amountText;
    /**
     * Transaction type byte chosen by prepareTransaction from one of the four codes below and read
     * by readIcCard.
     */
    private byte transCode;

    /**
     * Card wait timeout in milliseconds, 60 000.
     */
    protected final int timeout = 60 * 1000;
    private final byte consumeCode = (byte) 0x00;
    private final byte balanceCode = (byte) 0x30;
    private final byte readCardCode = (byte) 0x40;
    private final byte revokeCode = (byte) 0x20;

    private LandiCardReader(Context context) {
        reader = ReaderController.getInstance(context);
    }

    /**
     * Only the context of the first call reaches the constructor; later calls return the same
     * object and ignore their argument.
     */
    public static LandiCardReader getInstance(Context context) {
        if (instance == null) {
            synchronized (LandiCardReader.class) {
                if (instance == null) {
                    instance = new LandiCardReader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Left-pads with zeros and keeps the last 12 characters, so 1234 becomes "000000001234". A
     * negative amount becomes twelve zeros.
     */
    private void formatAmount(int amount) {
        if (amount < 0) {
            this.amountText = "000000000000";
        } else {
            this.amountText = "000000000000" + amount;
            this.amountText = this.amountText.substring(this.amountText.length() - 12, this.amountText.length());
        }
    }

    /**
     * Two-step chip read: selectApplication returns the card number, expiry date, track 1 data and
     * holder name, then startTransaction returns the full chip data. Only after both succeed is
     * one CardTrackDataModel reported, with flag IC and true as its last argument.
     */
    private void readIcCard() {
        final ICFlag flag = ICFlag.IC;
        DeviceInfo2 deviceInfo = new DeviceInfo2();
        deviceInfo.setTransType(transCode);
        deviceInfo.setAmount(amountText);
        deviceInfo.setOtherAmount("000000000000");

        deviceInfo.setDate(TerminalInfo.getDate());
        deviceInfo.setTime(TerminalInfo.getTime());

        deviceInfo.setP2Flag02(false);
        // Asks the reader to send the transaction online instead of letting the chip decide
        // offline.
        deviceInfo.setForceOnline(true);
        deviceInfo.setP2Flag04(false);
        deviceInfo.setP2Flag01(false);
        AppLog.log("readICCardInfo ---------- 1 ");

        reader.selectApplication(deviceInfo, new BasicReaderListeners.EmvProcessListener() {
            @Override
            public void onEmvProcess(MPosEMVProcessResult data) {
                String flowNumber = data.getCardNumber();
                String trackData2 = data.getExpiryDate();
                String trackData = data.getTrack1Data();
                String cardName = data.getCardholderName();

                // Final copies captured by the Runnable and listener below.
                final String _flowNumber = flowNumber;
                final String _trackData2 = trackData2;
                final String _trackData = trackData;
                final String _cardName = cardName;

                // startTransaction is issued from a new thread instead of from inside this
                // callback.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        reader.startTransaction(null, new StartPbocListener() {
                            @Override
                            public void onStartPboc(StartPBOCResult data) {
                                try {
                                    // An exception while converting or reporting becomes
                                    // READ_CARD_ERROR instead of leaving the reader's callback.
                                    String pbocFullData = StringCodec.convert(data.getData());
                                    reportCardData(new CardTrackDataModel(flag, _flowNumber, "", _trackData2, "", pbocFullData, _trackData, _cardName, "", true));
                                    AppLog.log("readICCardInfo ---------- 2 ");
                                } catch (Exception e) {
                                    AppLog.log("readICCardInfo ---------- 3 " + e);
                                    notifyTransState(PosStateCode.READ_CARD_ERROR);
                                }
                            }

                            @Override
                            public void onStatus(int errorCode, String message) {
                                AppLog.log("readICCardInfo ---------- 4 " + message);
                                // Error code 36433 is reported as IC_CARD_POWERON_FAIL; every
                                // other status becomes READ_CARD_ERROR.
                                if (errorCode == 36433) {//卡片电源打开失败
                                    notifyTransState(PosStateCode.IC_CARD_POWERON_FAIL);
                                    return;
                                }
                                notifyTransState(PosStateCode.READ_CARD_ERROR);
                            }
                        });
                    }
                });
                thread.start();
            }

            @Override
            public void onStatus(int errorCode, String message) {
                AppLog.log("readICCardInfo ---------- 5 " + message);
                // Same status mapping as in the transaction callback, here for failures during
                // application selection.
                if (errorCode == 36433) {//卡片电源打开失败
                    notifyTransState(PosStateCode.IC_CARD_POWERON_FAIL);
                    return;
                }
                notifyTransState(PosStateCode.READ_CARD_ERROR);
            }
        });
    }

    /**
     * Magnetic read chains two calls. The TrackListener's string is kept, then queryKeyStatus
     * supplies a VersionInfo whose device sequence and track sequence fill further
     * CardTrackDataModel slots, with flag MG and false as the last argument. A failure in either
     * step, or an exception, gives READ_CARD_ERROR.
     */
    private void readMagCard() {
        reader.configureReader(new BasicReaderListeners.TrackListener() {
            @Override
            public void onTrack(final String data) {
                reader.queryKeyStatus(new BasicReaderListeners.VersionListener() {
                    @Override
                    public void onVersion(VersionInfo cardData) {
                        try {
                            reportCardData(new CardTrackDataModel(ICFlag.MG, data, "", cardData.getDeviceSequence(), "", "", "", cardData.getTrackSeq(), "", false));
                        } catch (Exception e) {
                            notifyTransState(PosStateCode.READ_CARD_ERROR);
                        }
                    }

                    @Override
                    public void onStatus(int errorCode, String message) {
                        notifyTransState(PosStateCode.READ_CARD_ERROR);
                    }
                });
            }

            @Override
            public void onStatus(int errorCode, String message) {
                notifyTransState(PosStateCode.READ_CARD_ERROR);
            }
        });
    }

    @Override
    public String buildFactor(PosTransType command, long amount, String otherInfo) {
        return super.buildFactor(command, amount, otherInfo);
    }

    /**
     * Must run before waitForCard or readIcCard, since it stores amountText and transCode; the
     * long amount is narrowed to int before formatting.
     */
    public void prepareTransaction(PosTransType command, long amount) {
        formatAmount((int) amount);
        // Other commands use readCardCode.
        switch (command) {
            case CONSUME:
                transCode = consumeCode;
                break;
            case REVOKE:
                transCode = revokeCode;
                break;
            case BALANCE:
                transCode = balanceCode;
                break;
            default:
                transCode = readCardCode;
                break;
        }
    }

    @Override
    public void startReadCard(PosTransType command, long amount, String otherInfo, DeviceEventListener deviceEventListener) {
        super.startReadCard(command, amount, otherInfo, deviceEventListener);
        prepareTransaction(command, amount);
        // The reader waits for a swipe, insert or tap. Only MAGNETIC_CARD and IC_CARD are read;
        // any other type is reported as a read error.
        BasicReaderListeners.WaitCardType waitCardType = BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD;
        // amountText and the fixed prompt go to the reader together with the 60 second timeout.
        reader.waitForCard(waitCardType, amountText, "请刷卡", timeout, new BasicReaderListeners.CardTypeListener() {
            @Override
            public void onCardType(BasicReaderListeners.CardType type) {
                switch (type) {
                    case MAGNETIC_CARD:
                        readMagCard();
                        break;
                    case IC_CARD:
                        // The IC flag is reported before the chip read starts, so listeners learn
                        // the card kind even if the read later fails.
                        reportCardFlag(ICFlag.IC);
                        readIcCard();
                        break;
                    default:
                        notifyTransState(PosStateCode.READ_CARD_ERROR);
                        break;
                }
            }

            @Override
            public void onStatus(int errorCode, String message) {
                AppLog.log("readICCardInfo ---------- 0 " + message);
                // Status 3 becomes READ_CARD_TIMEOUT; any other status is READ_CARD_ERROR.
                if (errorCode == 3) {//超时
                    notifyTransState(PosStateCode.READ_CARD_TIMEOUT);
                    return;
                }
                notifyTransState(PosStateCode.READ_CARD_ERROR);
            }

            @Override
            public void onMessage(String message) {
                // Only this exact prompt string, compared ignoring case, becomes
                // IC_CARD_BUT_SWIPE; other messages are ignored.
                if ("请插入IC卡".equalsIgnoreCase(message)) {
                    notifyTransState(PosStateCode.IC_CARD_BUT_SWIPE);
                }
            }
        });
    }

    @Override
    public void connect(PosStateListener stateListener) {
        super.connect(stateListener);
        // Connects over Bluetooth in master-slave mode to getMacAddress(). On success the serial
        // number is read at once; on failure the state returns to UNCONNECTED.
        if (this.isReadyToConnect()) {
            setConnectState(ConnectState.CONNECTING);
            deviceInfo = new DeviceInfo();
            deviceInfo.setName("");
            deviceInfo.setAddress(getMacAddress());
            deviceInfo.setChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
            reader.connect(CommunicationManagerBase.CommunicationMode.MODE_MASTERSLAVE, deviceInfo, new BasicReaderListeners.SessionCallback() {
                @Override
                public void onSessionStart() {
                    // CONNECTED is set before the serial number is read, so a READ_DEVICE_SN_FAIL
                    // can still follow a connected state.
                    setConnectState(ConnectState.CONNECTED);
                    readDeviceInfo();
                }

                @Override
                public void onSessionEnd() {
                    // Any session end, whether a failed first attempt or a later drop, reports
                    // CONN_BLUETOOTH_FAIL.
                    setConnectState(ConnectState.UNCONNECTED);
                    notifyDeviceState(PosStateCode.CONN_BLUETOOTH_FAIL);
                }
            });
        }
    }

    @Override
    public void start2ndAuth(String data1, String data2, final ResultListener resultListener) {
        super.start2ndAuth(data1, data2, resultListener);
        OnlineRequest onlineDataProcessOption = new OnlineRequest();
        // PosDeviceManager passes the response code first, then the online TLV.
        onlineDataProcessOption.setOnlineData(StringCodec.convert(data2));
        onlineDataProcessOption.setResponseCode(StringCodec.convertResponse(data1));
        // The converted result is notified on success. Failures notify an unsuccessful result.
        reader.processOnlineResponse(onlineDataProcessOption, new OnlineDataListener() {
            @Override
            public void onOnlineDataProcessed(OnlineDataProcessResult data) {
                // Only this success path passes data; the exception and status paths both pass
                // null.
                try {
                    String ret = StringCodec.convert(data.getData());
                    notifySecondAuth(true, ret);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifySecondAuth(false, null);
                }
            }

            @Override
            public void onStatus(int errorCode, String message) {
                notifySecondAuth(false, null);
            }
        });
    }

    @Override
    public boolean isReadyToConnect() {
        return super.isReadyToConnect();
    }

    @Override
    public void disConnect() {
        // The state goes to UNCONNECTED only once the reader confirms the reset in its callback.
        reader.reset(new BasicReaderListeners.Callback2() {
            @Override
            public void onCallback() {
                setConnectState(ConnectState.UNCONNECTED);
            }
        });
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isConnected() {
        // True only when both the base class state and the library's own link report connected.
        return super.isConnected() && reader.isConnected();
    }

    @Override
    public void readDeviceInfo() {
        // The merchant name field is bound as the serial number and the English merchant name as
        // the version; a status callback reports READ_DEVICE_SN_FAIL instead.
        reader.getTerminalInfo(new BasicReaderListeners.DeviceInfoListener() {
            @Override
            public void onDeviceInfo(com.landicorp.mpos.reader.model.TerminalInfo data) {
                String sn = data.getMerchantName();
                String version = data.getMerchantEnName();
                bindDevice(sn, version);
            }

            @Override
            public void onStatus(int errorCode, String message) {
                notifyDeviceState(PosStateCode.READ_DEVICE_SN_FAIL);
            }
        }, 5);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Closes the reader link after the base class teardown.
        reader.disconnect();
    }
}
