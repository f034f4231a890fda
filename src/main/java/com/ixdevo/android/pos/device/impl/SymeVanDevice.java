/*
 * Drives a Bluetooth card reader through the symevan SDK as one shared DeviceBase instance.
 * connect() opens a BLE link on a worker thread, and the SDK then calls back into SymeVanListener;
 * its connected() stores the BLE or SPP handler and the shared Settings, checks the reader's ID
 * and serial, and binds the device. startReadCard() arms pendingCard, and either a contact card
 * already present or a later insertion leads to startIcReading(), which runs the EMV flow on a new
 * thread and reports card data. A swipe is reported straight from the listener. start2ndAuth()
 * later passes the host answer back to the chip through finishOnlineIc(), and every card step
 * relies on the connectionType, handler and settings fields that connected() sets.
 */
package com.ixdevo.android.pos.device.impl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.symevan.BluetoothBean;
import com.symevan.BluetoothHandler;
import com.symevan.BluetoothListener;
import com.symevan.ErrMsg;
import com.symevan.Settings;
import com.symevan.SwipeHandler;
import com.symevan.ble.BleHandler;
import com.symevan.emv.EMVApp;
import com.symevan.emv.EMVConfigure;
import com.symevan.emv.EMVConstants;
import com.symevan.emv.EMVResponse;
import com.symevan.enums.BluetoothType;
import com.symevan.enums.CardDetected;
import com.symevan.enums.PayCompany;
import com.symevan.enums.PinPadEvent;
import com.symevan.spp.SppHandler;
import com.ixdevo.android.pos.util.AppLog;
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
 * Singleton card-reader device that talks to the reader through the symevan Bluetooth handler. The
 * BLE or SPP handler is picked in connected().
 */
public class SymeVanDevice extends DeviceBase {
    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile SymeVanDevice instance = null;

    /**
     * Created once in the constructor; it owns the link and hands out the shared BLE, SPP and
     * Settings instances after connecting.
     */
    private BluetoothHandler bluetoothHandler;
    /**
     * Set only in connected() when the link is BLE; card paths use it only while connectionType is
     * BLE.
     */
    private BleHandler bleHandler;
    /**
     * Set only in connected() for SPP links; any connectionType other than BLE routes card work to
     * this handler.
     */
    private SppHandler sppHandler;
    /**
     * Null until connected() runs; startReadCard and processIcCard call it directly.
     */
    private Settings settings;
    /**
     * Copied in startReadCard and read later by processIcCard when building the EMVConfigure.
     */
    private int amount;
    private BluetoothType connectionType;

    /**
     * Armed by startReadCard and consumed by startIcReading, so each startReadCard call allows at
     * most one chip read, even if both the detect code and an INSERTED event trigger it.
     */
    private boolean pendingCard = false;
    
    /**
     * True while processIcCard owns the chip; cleared when processing ends, when it throws, or
     * when the card is removed.
     */
    private boolean cardBusy = false; 

    private SymeVanDevice(Context context) {

        bluetoothHandler = new BluetoothHandler(context);
        // The listener is registered before any connect call, so connection and card events reach
        // SymeVanListener from the first attempt.
        bluetoothHandler.addBluetoothListener(new SymeVanListener());
        bluetoothHandler.setSppPrefix("LS");
    }
    
    /**
     * The context is used only on the first call that creates the instance; later calls ignore the
     * argument.
     */
    public static SymeVanDevice getInstance(Context context) {
        if (instance == null) {
            synchronized (SymeVanDevice.class) {
                if (instance == null) {
                    instance = new SymeVanDevice(context);
                }
            }
        }

        return instance;
    }

    @Override
    public String buildFactor(PosTransType type, long amount, String data) {
        return super.buildFactor(type, amount, data);
    }

    @Override
    public void startReadCard(PosTransType type, long amount, String data, DeviceEventListener listener) {
        super.startReadCard(type, amount, data, listener);

        // Narrowed to int because EMVConfigure is built from this field in processIcCard.
        this.amount = (int) amount;
        // Only the "003f" reply starts the chip read at once; for any other reply the read waits
        // for a cardDetected callback.
        String code = settings.writeDetectCard();

        // Must be set before startIcReading is called, since that method does nothing while
        // pendingCard is false.
        pendingCard = true;

        // 003f：接触型检卡中
        if (code != null && code.equals("003f"))
            startIcReading();


    }

    @Override
    public void connect(PosStateListener listener) {
        super.connect(listener);

        if (isReadyToConnect()) {
            setConnectState(ConnectState.CONNECTING);

            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(getMacAddress());
            // The connection is always requested as BLE; connected() still records whichever type
            // the SDK reports.
            final BluetoothBean bluetoothBean = new BluetoothBean(bluetoothDevice, BluetoothType.BLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Gives this new thread a Looper before the SDK connect call runs on it.
                        Looper.prepare();
                        bluetoothHandler.connect(bluetoothBean);
                    } catch (Exception e) {
                        // Failures are only printed, so the connect state stays CONNECTING until a
                        // listener callback changes it.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void start2ndAuth(final String posSN, final String deviceSN, ResultListener listener) {
        super.start2ndAuth(posSN, deviceSN, listener);

        // Runs off the caller's thread because finishOnlineIc talks to the reader and is
        // synchronized with processIcCard.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (connectionType == BluetoothType.BLE)
                        finishOnlineIc(bleHandler, posSN, deviceSN);
                    else
                        finishOnlineIc(sppHandler, posSN, deviceSN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean isReadyToConnect() {
        return super.isReadyToConnect();
    }

    @Override
    public void disConnect() {
        // Returns without touching the connect state when connectionType is unset or the matching
        // handler is null, for example before connected() has ever run.
        if (connectionType == BluetoothType.BLE) {
            if (bleHandler != null) {
                bleHandler.cancelConnect();

            } else
                return;

        } else if (connectionType == BluetoothType.SPP) {
            if (sppHandler != null) {
                sppHandler.close();

            } else
                return;
        } else
            return;
        setConnectState(ConnectState.UNCONNECTED);
    }

    @Override
    public boolean isConnected() {
        // Both the base-class state and the SDK's own link flag must agree for the device to count
        // as connected.
        return super.isConnected() && bluetoothHandler.isConnected();
    }

    @Override
    public void reset() {

    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void destroy() {

    }

    class SymeVanListener implements BluetoothListener {

        @Override
        public void cardDetected(CardDetected state) {
            // 检卡（刷卡，IC卡插入，IC卡拔出）事件
            if (state == CardDetected.INSERTED) {
                // Inserting a chip only starts a read when startReadCard has armed pendingCard.
                startIcReading();
            } else if (state == CardDetected.REMOVED) {
                // Removing the card frees cardBusy so that a later insertion can be processed.
                cardBusy = false;
            } else if (state == CardDetected.SWIPED) {
                // A swipe is read and reported at once, without checking pendingCard or cardBusy.
                if (connectionType == BluetoothType.BLE)
                    processMagCard(bleHandler);
                else
                    processMagCard(sppHandler);
            } else if (state == CardDetected.ICCHIP) {
                // The reader reports that a swiped card has a chip; only a state notice is sent
                // and no data is read.
                notifyTransState(PosStateCode.IC_CARD_BUT_SWIPE);
            }
        }

        @Override
        public void connected(BluetoothType bluetoothType) {
        	try {
        		AppLog.log("中磁连接 1 connected 1 bluetoothType " + bluetoothType);
            	// Stored first so that the handler selection below and every later card path use
            	// the reported link type.
            	connectionType = bluetoothType;
                if (connectionType == BluetoothType.BLE) {
                    //使用共享ble instance或者new instance都可以
                    bleHandler = bluetoothHandler.shareBleInstance();
                    bleHandler.setShowAPDU(false);
                    bleHandler.setCommandTimer(10);
                }
                if (connectionType == BluetoothType.SPP) {
                    //使用共享spp instance或者new instance都可以
                    sppHandler = bluetoothHandler.shareSppInstance();
                    sppHandler.setShowAPDU(false);
                }
                //获取设置的instance，或者new Settings都可以
                settings = bluetoothHandler.shareSettingsInstance();
                final String devicePOSId = settings.getDeviceID();
                final String deviceSerial = settings.getSN();
                AppLog.log("中磁连接 2 shareSettingsInstance " + devicePOSId + "|" + deviceSerial);
                // The serial must have at least 10 characters and the ID at least 16; a
                // 9-character serial, for example, fails and drops the link.
                if (TextUtils.isEmpty(deviceSerial) || TextUtils.isEmpty(devicePOSId) || deviceSerial.length() < 10 || devicePOSId.length() < 16) {
                    notifyDeviceState(PosStateCode.READ_DEVICE_SN_FAIL);
                    // connectionType is already set at this point, so disConnect can close the
                    // matching handler.
                    disConnect();
                    return;
                }
                setConnectState(ConnectState.CONNECTED);

                // Binding happens only after the state is CONNECTED and both identifiers have
                // passed the length check.
                bindDevice(deviceSerial, devicePOSId);
			} catch (Exception e) {
				// Any SDK failure while reading the identifiers is treated like an invalid serial:
				// report it and disconnect.
				AppLog.log("中磁连接 e = " + e);
				notifyDeviceState(PosStateCode.READ_DEVICE_SN_FAIL);
                disConnect();
			}
        }

        @Override
        public void disconnect() {
            setConnectState(ConnectState.UNCONNECTED);
        }

        @Override
        public void startedDiscovery() {
            // 开始搜索蓝牙设备事件，可用于更新UI
        }

        @Override
        public void finishedDiscovery() {
            // 完成搜索蓝牙设备事件，可用于更新UI
        }

        @Override
        public void findReader(BluetoothBean bluetoothBean) {
            // 监听到搜索到的蓝牙设备
        }

        @Override
        public void parseData(String data) {
        }

        @Override
        public void pinPad(PinPadEvent state) {
            //输入密码后的结果事件，可用于更新UI
        }

        @Override
        public void errMsg(ErrMsg err) {
            // 错误信息
            AppLog.log("errMsg = Code " + err.getCode() + " Msg " + err.getMsg());
        }
    }
    
    /**
     * Resets the chip, runs the EMV flow against the two configured applications, reads PAN,
     * encrypted track 2, field 55, sequence and random, then powers the card off and reports the
     * result. icReset is called before the busy check, so a second caller still resets the card
     * before returning early.
     */
    private synchronized void processIcCard(SwipeHandler handler){
        String result = settings.icReset();
        if(cardBusy){
        	return;
        }
        cardBusy = true;
        // 检测到卡片，并进行复位
        if (result != null && !result.startsWith("ff3f")) {
            handler.setOnlineGAC(true);

            EMVConfigure configure = new EMVConfigure(amount);
            configure.addAID(buildVisaApp());
            configure.addAID(buildMasterApp());
            handler.emvProcess(configure.getEmvConfig());

            ICFlag flag = ICFlag.IC;
            // These getters are read after emvProcess, which fills them from the chip.
            String cardNum = handler.getIcPan();
            String pinBlock = handler.getICEncryptedTrack2Data(PayCompany.SHBF);
            String field55 = handler.getIcField55();
            String ksn = handler.getIcSeq();
            String rand = handler.getICRandom();

            //联机接收完成后，传递发卡行返回信息
            EMVResponse emvResponse = new EMVResponse();
            emvResponse.setARC("3030");
            emvResponse.setIAD("");     //发卡行认证数据
            emvResponse.setScript("");  //脚本
            emvResponse.setStatus(EMVResponse.ONLINE_APPROVE);
            handler.setOnlineTransData(emvResponse);

            // IC卡下电
            handler.icOff();
            
            // Cleared before reporting so that the next insertion is not blocked by the listener's
            // reaction.
            cardBusy = false;
            // Field 55 is read again here after power-off; the value reported is the one captured
            // before the online response was set.
            if (handler.getIcField55().startsWith("9f26")){
                reportCardData(new CardTrackDataModel(flag, cardNum, "", pinBlock, "", field55, ksn, rand, "", true));

            } else {
                // 55域不以9f26开头表示读卡失败
                notifyTransState(PosStateCode.READ_CARD_ERROR);
            }
        } else {
            // 读卡上电失败
            notifyTransState(PosStateCode.IC_CARD_POWERON_FAIL);
            cardBusy = false;
        }
    }
    /**
     * Builds the online response from the host's answer, passes the chip's resulting field 55 to
     * notifySecondAuth, then powers the card off. For resultCode "00" or "00" in any letter case
     * the ARC is "3030" and success is true; any other code gives "3033" and false.
     */
    private synchronized void finishOnlineIc(SwipeHandler handler, String resultCode, String script){
    	try{
	    	EMVResponse emvResponse = new EMVResponse();
	        // 00: 成功
	        emvResponse.setARC("00".equalsIgnoreCase(resultCode)? "3030" : "3033");
	        emvResponse.setIAD(script);     //发卡行认证数据
	        emvResponse.setScript(script);  //脚本
	        emvResponse.setStatus(EMVConstants.ONLINE_APPROVE);
	        handler.setOnlineTransData(emvResponse);
	        notifySecondAuth("00".equalsIgnoreCase(resultCode), handler.getIcField55());
	        handler.icOff();
	        cardBusy = false;
    	}catch(Exception e){
    		e.printStackTrace();
    		// An exception reports a failed second authorization with no field 55.
    		notifySecondAuth(false, null);
    	}
    }
    
    /**
     * Reports a swiped card with empty strings for the chip-only fields and false as the last
     * flag; any SDK exception becomes READ_CARD_ERROR.
     */
    private void processMagCard(SwipeHandler handler){
        try{
            ICFlag flag = ICFlag.MG;
            String cardNum = handler.getMagPan();
            String pinBlock = handler.getTrack2Data();
            String rand = handler.getTrackRandom();
            
            reportCardData(new CardTrackDataModel(flag, cardNum, "", pinBlock, "", "", "", rand, "", false));
        }catch (Exception e){
            notifyTransState(PosStateCode.READ_CARD_ERROR);
        }
    }

    /**
     * Synchronized with the pendingCard test-and-clear, so two near-simultaneous triggers start
     * only one reading thread.
     */
    private synchronized void startIcReading(){
        if(pendingCard){
            // 已检测到卡，不然重复检测
            pendingCard = false;
            // ic是标记过程，该开放接口传递过来。
            reportCardFlag(ICFlag.IC);

            // The EMV flow blocks on the reader, so it runs on its own thread rather than on the
            // SDK callback or caller thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (connectionType == BluetoothType.BLE)
                            processIcCard(bleHandler);
                        else
                            processIcCard(sppHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Frees the chip lock after an exception so that a later insertion can be
                        // read.
                        cardBusy = false;
                        notifyTransState(PosStateCode.READ_CARD_ERROR);
                    }
                }
            }).start();
        }
    }

    /**
     * Returns the EMV application entry for AID A0000000031010; every other setting matches
     * buildMasterApp.
     */
    private EMVApp buildVisaApp() {
        EMVApp app = new EMVApp();
        app.setAppName("");
        app.setAID("A0000000031010");                // AID名称，具体请查看芯片卡说明书，正确设置
        app.setSelFlag(EMVConstants.PART_MATCH);   // EMV的两种选择标记(全匹配或部分匹配)
        app.setPriority((byte) 0);              // 优先级
        app.setTargetPer((byte) 14);             // 偏好目标百分数
        app.setMaxTargetPer((byte) 32);          // 尽量目标的百分数（大于或等于目标百分数）
        app.setFloorLimitCheck((byte) 1);        // 终端最低限额检查
        app.setFloorLimit(5);                   // 最低限额(12位)
        app.setThreshold(28);                   //阀值
        app.setTACDenial("0010000000");         // TAC拒绝，IAC拒绝一致
        app.setTACOnline("FC78FCF8F0");         // TAC联机，IAC联机一致
        app.setTACDefault("FC78FCF8F0");         // TAC默认，IAC默认一致
        app.setAcquierId("000000123456");       // 收单行标识（12位）
        app.setDDOL("039F3704");                // 终端默认的DDOL
        app.setTDOL("");                        // 终端默认的TDOL
        app.setVersion("0020");                 // 终端支持的EMV规范版本
        return app;
    }

    /**
     * Returns the EMV application entry for AID A0000000041010 with the same limits, TACs, DDOL
     * and version as buildVisaApp.
     */
    private EMVApp buildMasterApp() {
        EMVApp app = new EMVApp();
        app.setAppName("");
        app.setAID("A0000000041010");                // AID名称，具体请查看芯片卡说明书，正确设置
        app.setSelFlag(EMVConstants.PART_MATCH);   // EMV的两种选择标记(全匹配或部分匹配)
        app.setPriority((byte) 0);              // 优先级
        app.setTargetPer((byte) 14);             // 偏好目标百分数
        app.setMaxTargetPer((byte) 32);          // 尽量目标的百分数（大于或等于目标百分数）
        app.setFloorLimitCheck((byte) 1);        // 终端最低限额检查
        app.setFloorLimit(5);                   // 最低限额(12位)
        app.setThreshold(28);                   //阀值
        app.setTACDenial("0010000000");         // TAC拒绝，IAC拒绝一致
        app.setTACOnline("FC78FCF8F0");         // TAC联机，IAC联机一致
        app.setTACDefault("FC78FCF8F0");         // TAC默认，IAC默认一致
        app.setAcquierId("000000123456");       // 收单行标识（12位）
        app.setDDOL("039F3704");                // 终端默认的DDOL
        app.setTDOL("");                        // 终端默认的TDOL
        app.setVersion("0020");                 // 终端支持的EMV规范版本
        return app;
    }
}
