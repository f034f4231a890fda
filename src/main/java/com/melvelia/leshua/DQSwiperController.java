/*
 * Drives a Bluetooth SPP card reader through one shared controller. The private constructor
 * registers five callback objects with APIProxy and keeps the request interfaces it gets back;
 * each public method sends one request, and its answer later returns through those callbacks to
 * the static DQSwiperControllerListener. A card read runs from startSwiper to onReceiveCheckCard,
 * then goes straight to magnetic data or runs PBOC start first, and onReceiveEncryptedMagData
 * packs the final card map. Fields such as type, needPin, data55, transNumID, randomFactor,
 * snNumber and appVersion carry state between callbacks, so a listener has to be set before any
 * request, and getEncryptionData needs getDeviceInfo and a card read first.
 */
package com.melvelia.leshua;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melvelia.common.ByteUtils;
import com.melvelia.libbluetooth.SppConnectMain;
import com.melvelia.oaf.apiv2.APIProxy;
import com.melvelia.oaf.apiv2.BlueToothOperateInterface;
import com.melvelia.oaf.apiv2.BlueToothOperateListener;
import com.melvelia.oaf.apiv2.CallBackCardInterface;
import com.melvelia.oaf.apiv2.CallBackDeviceInterface;
import com.melvelia.oaf.apiv2.CallBackPCIKeyInterface;
import com.melvelia.oaf.apiv2.CallBackPinpadInterface;
import com.melvelia.oaf.apiv2.RequestCardInterface;
import com.melvelia.oaf.apiv2.RequestDeviceInterface;
import com.melvelia.oaf.apiv2.RequestPCIKeyInterface;
import com.melvelia.oaf.apiv2.RequestPinpadInterface;
import com.melvelia.oaf.card.CardTypeInfo;
import com.melvelia.oaf.card.StartPbocOptionAttribute;
import com.melvelia.oaf.card.magcardinfonew;
import com.melvelia.oaf.datahub.DatahubInit;
import com.melvelia.oaf.device.HWVer;
import com.melvelia.oaf.device.UpdateProgress;
import com.melvelia.oaf.key.PCIKEYResult;
import com.melvelia.oaf.pinpad.PinBlock;
import com.melvelia.oaf.pinpad.PinpadMacData;
import com.melvelia.org.fenvivio.ConnSession;
import com.melvelia.org.fenvivio.Event;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.subjects.BehaviorSubject;

/**
 * Only one instance is meant to be current: getInstance creates it lazily and unRegister drops it.
 * The listener and the Bluetooth interface are static, so every instance shares them.
 */
public class DQSwiperController implements Serializable {

    /**
     * Result codes passed to onError. The callbacks also report bare numbers that have no constant
     * here, such as 101 to 109, 614, 618 and 860.
     */
    public final static int  DCSWIPER_ERROR_OK=0;
    public final static int DCSWIPER_ERROR_FAILED=10001;

    /**
     * Keys of the string maps handed to onReturnDeviceInfo and onReturnCardInfo.
     */
    public final static  String DCSWIPER_RETURN_MAP_KEY_PINPADID ="PSAM";
    public final static  String DCSWIPER_RETURN_MAP_KEY_TERMINALSN ="TERMINALSN";
    public final static  String DCSWIPER_RETURN_MAP_KEY_CARDNUMBER=	"CARDNUMBER";
    public final static  String DCSWIPER_RETURN_MAP_KEY_TRACK1	=	"TRACK1";
    public final static  String DCSWIPER_RETURN_MAP_KEY_TRACK2	=	"TRACK2";
    public final static  String DCSWIPER_RETURN_MAP_KEY_TRACK3	=	"TRACK3";
    public final static  String DCSWIPER_RETURN_MAP_KEY_TRACK1LENGTH	=	"TRACK1LENGTH";
    public final static  String DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH	=	"TRACK2LENGTH";
    public final static  String DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH	=	"TRACK3LENGTH";
    public final static  String DCSWIPER_RETURN_MAP_KEY_NEEDPIN	=	"NEEDPIN";
    public final static  String DCSWIPER_RETURN_MAP_KEY_EXPIRED	=	"EXPIRED";
    public final static  String DCSWIPER_RETURN_MAP_KEY_RANDOM	=	"RANDOM";
    public final static  String DCSWIPER_RETURN_MAP_KEY_CARDTYPE   =   "CARDTYPE";

    public final static  String DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG  =   "ICCARDFLAG";//ICCARDFLAG 00:非ic卡 01:IC卡
    public final static  String DCSWIPER_RETURN_MAP_KEY_ICDATA       =   "ICDATA";//仿55数据域
    public final static  String DCSWIPER_RETURN_MAP_KEY_ICDATAMINGLENGTH   =   "ICDATAMINGLENGTH";//仿55数据域明文长度
    public final static  String DCSWIPER_RETURN_MAP_KEY_CRDSQN       =   "CRDSQN";//设备流水

    public final static  String DCSWIPER_RETURN_MAP_KEY_appVersion =   "appVersion";     //当前app版本
    public final static  String DCSWIPER_RETURN_MAP_KEY_fWVersion	=	"fWVersion";    //当前fw版本
    public final static  String DCSWIPER_RETURN_MAP_KEY_hardwareVersion	=	"hardwareVersion";  //硬件版本
    public final static  String DCSWIPER_RETURN_MAP_KEY_bootVersion	=	"bootVersion";  //当前boot版本

    public static final int DCSWIPER_ERROR_TRANS_REFUSE = 2000; // 拒绝交易
    public static final int DCSWIPER_ERROR_TRANS_SERVICE_NOTALLOW = 2001; // 不允许交易
    public static final int DCSWIPER_ERROR_TRANS_EXCEPTION= 2002;
    public static final int DCSWIPER_ERROR_BLT_SERVICE_NOT_USE = 2003; // 蓝牙服务不可用
    public static final int DCSWIPER_ERROR_PASSWORD_NONE = 2004; // 密码不存在
    public static final int DCSWIPER_ERROR_BATTERY = 1011; // 获取电量失败
    public static final int DCSWIPER_ERROR_PARAMS = 1011; // 输入参数有误
    public static final int DCSWIPER_ERROR_TRANSMITING= 1007; // 正在通信中

    public static final int DCSWIPER_ERROR_OPERATE_CARD_WRONG = 1008;
    public static final int DCSWIPER_ERROR_SWIPER_IC = 1006; //刷卡异常 请刷ic卡
    public static final int DCSWIPER_ERROR_READ_TRACK3 = 1005; //读取第三磁道信息出错
    public static final int DCSWIPER_ERROR_READ_TRACK2 = 1004; // 读取第二磁道信息出错
    public static final int DCSWIPER_ERROR_READ_TRACK1= 1003; // 读取第一磁道信息出错
    public static final int DCSWIPER_ERROR_READ_CARDNUMBER= 4098; // 读取卡号信息出错

    public static final int DCSWIPER_ERROR_OPERATE_CARD_NEED = 1010;

    private double batteryData;//电池电压
    /**
     * Last percentage string built from a voltage in onReceiveBatteryState.
     */
    private String  electricity;//电池电量百分比


    /**
     * Per-key results of the current working-key download. updateWorkingKey presets a flag to true
     * when its key is not supplied, so the final AND in onReceiveUpdateWorkingKey judges only the
     * keys actually sent.
     */
    private volatile boolean boolWorkKeyTak = false;
    private volatile boolean boolWorkKeyTdk = false;
    private volatile boolean boolWorkKeyTpk = false;


    /**
     * Devices found in the current scan, unique by name. startScan clears the list, and this same
     * list object is handed to onDeviceListRefresh.
     */
    private List<DQBleDevice> listDQBleDevice=new ArrayList<DQBleDevice>();



    /**
     * Hex form of the last PIN block, stored by the pinpad callback.
     */
    private String pinBlockString;


    /**
     * pinMacString is set by the MAC callback, and calcMac returns it as it stands at the moment
     * of the call.
     */
    private String pinMacString;
    private String randomString;

    /**
     * Static and rewritten by getWorkKey before every send, so its starting value of 1 never
     * reaches the device.
     */
    private static int workKeyTMKIndex =1;
    private static final int workKeyIndex  =0;
    private static final int workKeyIndexType=0;
    private static final int ic55IndexType=0x00;
    private static final int trackIndexType=8;
    /**
     * pinIndexType is the third argument of requestGetPinBlock, and macIndexType becomes the MAC
     * index in calcMac.
     */
    private static final int pinIndexType=5;
    private static final int macIndexType=0;
    /**
     * Normalised amount set by startSwiper, for example 12.50, and reused as the authorised amount
     * when an IC card starts PBOC.
     */
    private String  money="0.00";

    /**
     * data55 holds the hex TLV that follows the first three bytes of the PBOC start reply.
     * getSort55 reorders it when the card map is built.
     */
    private String data55 ="";
    private String data55MingLen="";
    /**
     * Set from the PBOC start reply and put into the card map. It is reset to 01 after each map is
     * delivered, so a later magnetic read keeps the default.
     */
    private String  needPin="01";//00为不需要，01为需要
    /**
     * cardType goes into the card map as 2 for magnetic cards, 1 for device type 0x04 and 0 for
     * type 0x02. type is the raw device card type, read again in onReceiveEncryptedMagData to
     * decide whether IC fields are added.
     */
    private int cardType;
    int type=0;
    /**
     * Seconds sent with requestGetPinBlock; getPinBlock overwrites the default of 60.
     */
    private int pinOuttime = 60;
    /**
     * Two-character lowercase hex of the device sequence byte from the PBOC start reply.
     */
    private String transNumID = "";
    /**
     * One-shot mute for timeout reports. cancelSwiper sets it false; the next timeout-like
     * callback then skips onTimeout and sets it back to true, so only the timeout that follows a
     * cancel is hidden.
     */
    private boolean isOuttime = true;
    private boolean isConnectBle=false;
    /**
     * Marks which working key the pending reply belongs to, using the TESTSTEP values 5, 6 and 7.
     * onReceiveUpdateWorkingKey ignores replies while it holds any other value.
     */
    private volatile int teststep = 0;
    private static final int TESTSTEP_DOWNTPK = 5;
    private static final int TESTSTEP_DOWNTAK = 6;
    private static final int TESTSTEP_DOWNTDK = 7;
    /**
     * Decoded working keys kept between chained sends; a null array means that key is skipped.
     */
    byte[] sendtdk;
    byte[] sendtak;
    byte[]  sendtpk;
    /**
     * startScan and connectDevice share this one timer, so starting either one cancels the other's
     * pending timeout.
     */
    private Timer timer;

    /**
     * Fixed parts of the encryption payload and of the identifier passed to onEncryptionData,
     * which is vendorNum, terminalType and snNumber joined.
     */
    private  final  String vendorNum="000025";
    private  final  String terminalType="03";
    /**
     * snNumber and appVersion are filled by onReceiveDeviceInfo, and randomFactor by
     * onReceiveEncryptedMagData. They stay empty until then, which getEncryptionData checks.
     */
    private String snNumber="";
    private String randomFactor="";
    private String appVersion="";

    /**
     * Name fragments given to startScan; null accepts every discovered device.
     */
    String[] filterName;

    String beStr = "";
    private static DQSwiperController dqSwiperController;

    private BehaviorSubject<String> subject = BehaviorSubject.create(beStr);//初始的内容

    private static DQSwiperControllerListener dqSwiperControllerListener;
    private static BlueToothOperateInterface blueToothOperateInterface;
    private RequestDeviceInterface deviceInterface;

    private RequestPinpadInterface requestPinInterface;

    private RequestPCIKeyInterface requestPcikeyInterfaceRequest;

    private RequestCardInterface requestCardInterface;

    /**
     * Timer tasks run on the Timer thread and post here, so the timeout work runs on the thread
     * whose Looper this no-argument Handler bound to when the controller was built. Message 1 is
     * the connect timeout and message 2 the scan timeout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // Reached only when onReceiveDeviceConnected did not cancel the timer first.
                    dqSwiperControllerListener.onDeviceConnectedFailed();
                    break;
                }
                case 2: {
                    try {
                        // Stops the scan, then reports the list gathered so far before the stop
                        // notice. Any exception in this block is dropped.
                        if(blueToothOperateInterface!=null)
                        blueToothOperateInterface.requestStopScannerBlueTooth();
                        dqSwiperControllerListener.onDeviceListRefresh(listDQBleDevice);
                        dqSwiperControllerListener.onDeviceScanStopped();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    } catch (Exception e) {
                    }
                    break;


                }
            }
        }

    };

    private BlueToothOperateListener blueToothOperateListener = new BlueToothOperateListener() {

        @Override
        public void onReceiveDeviceConnected() {
            // Cancelling the connect timer keeps message 1 from reporting a failure after the
            // connection succeeded.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            isConnectBle = true;
            dqSwiperControllerListener.onDeviceConnected();
        }

        @Override
        public void onReceiveDeviceDisConnected() {
            isConnectBle = false;
            dqSwiperControllerListener.onDeviceDisconnected();
        }

        @Override
        public void onReceiveDiscoveredDevice(BluetoothDevice bluetoothDevice) {//发现新设备
            // A device is kept when its name contains any filter fragment and no kept device has
            // the same name. The listener is told on every discovery, even when nothing was added.
            // A null name makes indexOf or equals throw, and the catch then drops that device
            // without a refresh.
            try {
                boolean isout = false;
                if (filterName != null) {
                    isout = false;
                    for (int k = 0; k < filterName.length; k++) {
                        if ((bluetoothDevice.getName().indexOf(filterName[k])) >= 0) {
                            isout = true;
                        }
                    }
                } else {
                    isout = true;
                }

                boolean tempBool = false;
                for (int i = 0; i < listDQBleDevice.size(); i++) {
                    if (listDQBleDevice.get(i).getBluetoothDevice().getName().equals(bluetoothDevice.getName())) {
                        tempBool = true;
                        break;
                    }
                }

                DQBleDevice device = new DQBleDevice(bluetoothDevice);
                if (isout && !tempBool)
                    listDQBleDevice.add(device);
                dqSwiperControllerListener.onDeviceListRefresh(listDQBleDevice);
            } catch (Exception ex) {
                return;
            }
        }
    };







    private CallBackDeviceInterface callBackDeviceInterface = new CallBackDeviceInterface() {//接收设备返回
        @Override
        public void onReceiveCloseDevice(int i) {

        }
        @Override
        public void onReceiveBleAddressAndName(String address, String name) {
        }

        @Override
        public void onReceiveRondom(byte[] randomData) {

        }

        @Override
        public void onReceiveDeviceInfo(HWVer hwVer) {
            // Serial and app version are also stored for getEncryptionData and
            // onReceiveEncryptedData.
            Map<String, String> map = new HashMap<>();
            map.put(DCSWIPER_RETURN_MAP_KEY_TERMINALSN, hwVer.getMachineIFN());
            map.put(DCSWIPER_RETURN_MAP_KEY_PINPADID, hwVer.getKsn());
            map.put(DCSWIPER_RETURN_MAP_KEY_appVersion, hwVer.getAppVersion());
            map.put(DCSWIPER_RETURN_MAP_KEY_fWVersion, hwVer.getFWVersion());
            map.put(DCSWIPER_RETURN_MAP_KEY_hardwareVersion, hwVer.getHardwareVersion());
            map.put(DCSWIPER_RETURN_MAP_KEY_bootVersion, hwVer.getBootVersion());
            dqSwiperControllerListener.onReturnDeviceInfo(map);
            snNumber=hwVer.getMachineIFN();
            appVersion=hwVer.getAppVersion();
        }


        @Override
        public void onReceiveBatteryState(int status, double quantity) {


//        status 0x00: 获取电量成功  0x01: 获取电量失败  0x02: 获取电量超时
             double tempVal = quantity;
        // Maps the voltage to ten-percent steps, tested from the top down. For example, 3.90 fails
        // 3.94 but meets 3.87, which gives 70%. The last two tests are strict, so exactly 3.67
        // gives 10% and exactly 3.6 gives 0%.
        if (status == 0x00) {
            batteryData = quantity;
            if (tempVal >= 4.2) {
                electricity = "100%";
            } else if (tempVal >= 4.03) {
                electricity = "90%";
            } else if (tempVal >= 3.94) {

                electricity = "80%";
            } else if (tempVal >= 3.87) {

                electricity = "70%";
            } else if (tempVal >= 3.8) {

                electricity = "60%";
            } else if (tempVal >= 3.75) {

                electricity = "50%";
            } else if (tempVal >= 3.72) {

                electricity = "40%";
            } else if (tempVal >= 3.69) {

                electricity = "30%";
            } else if (tempVal > 3.67) {
                electricity = "20%";

            } else if (tempVal > 3.6) {

                electricity = "10%";

            } else {

                electricity = "0%";

            }

            dqSwiperControllerListener.onBatteryElectricity(electricity);

        } else if (status == 0x01) {
              // Status 1 becomes an error and status 2 a timeout; any other status produces no
              // callback.
              dqSwiperControllerListener.onError(DCSWIPER_ERROR_BATTERY );
            } else if (status == 0x02) {
            dqSwiperControllerListener.onTimeout();
        }
        }


        @Override
        public void onReceiveSetSn(int i) {
            // Device result 0 reports true and any other value false; the same rule holds for the
            // BLE name and PSAM replies below.
            if (i == 0) {
                dqSwiperControllerListener.onSetSN(true);
            }else{
                dqSwiperControllerListener.onSetSN(false);
            }
        }

        @Override
        public void onOTAUpdateStatus(int i) {
        }

        @Override
        public void onReceiveOTAProgress(UpdateProgress updateProgress) {
            // Only the progress value is passed on; onOTAUpdateStatus forwards nothing.
            dqSwiperControllerListener.onOTAProgress(updateProgress.getProgress());
        }

        @Override
        public void onReceiveMposBackMain(int i) {

        }
        @Override
        public void onReceiveMposReset(int i) {
        }

        @Override
        public void onReceiveGetSn(int i, String s) {
        }

        @Override
        public void onReceiveSetBleName(int i) {
            if (i == 0) {
                dqSwiperControllerListener.onSetBleName(true);
            }else{
                dqSwiperControllerListener.onSetBleName(false);
            }
        }

        @Override
        public void onReceiveSetPsam(int i) {
//            0x00: 设置成功
            if (i == 0) {
                dqSwiperControllerListener.onSetPinpadID(true);
            }else{
                dqSwiperControllerListener.onSetPinpadID(false);
            }
        }



        @Override
        public void onReceiveSetBleMac(int i) {

        }
    };







/*------------------------------callBackPinpadInterface--------------------------------------------*/

    private CallBackPinpadInterface callBackPinpadInterface=new CallBackPinpadInterface() {
        @Override
        public void onReceivePinPadPinBlock(PinBlock pinBlock) {

            // Status 2 is a timeout, muted once after cancelSwiper. Status 1 is reported as a
            // refused transaction, and status 3 is dropped with no callback. Any other status is
            // read as a PIN block.
            if (pinBlock.getpininputstatus() == 2) {    //超时
                if (isOuttime == true) {
                    dqSwiperControllerListener.onTimeout();
                }
                isOuttime = true;
                return;
            } else if (pinBlock.getpininputstatus() == 1) {
                dqSwiperControllerListener.onError(DCSWIPER_ERROR_TRANS_REFUSE);
                return;
            } else if (pinBlock.getpininputstatus() == 3) {

                return;
            }
            // The PIN random is stored in randomString, but only the block hex reaches the
            // listener.
            pinBlockString = ByteUtils.byteArray2HexString(pinBlock.getpinblockdata());
            randomString=ByteUtils.byteArray2HexString(pinBlock.getPinRandom());
            dqSwiperControllerListener.onEncryptPin(pinBlockString);
        }

        @Override
        public void onReceivePinpadMacData(PinpadMacData pinpadMacData) {
            // A MAC reply without data is treated as a timeout, with the same one-shot mute as the
            // other timeout paths.
            if (pinpadMacData.getMacData()==null) {    //超时
                if (isOuttime == true) {
                    dqSwiperControllerListener.onTimeout();
                }
                isOuttime = true;
                return;
            }

            // Stored before the listener is notified, so a later calcMac call returns this value.
            pinMacString=ByteUtils.byteArray2HexString(pinpadMacData.getMacData());

            dqSwiperControllerListener.onPinMac(pinMacString);
        }
    };


/*------------------------------callBackPCIKeyInterface--------------------------------------------*/

    private CallBackPCIKeyInterface callBackPCIKeyInterface=new CallBackPCIKeyInterface() {
        @Override
        public void onReceiveGetKeyCheckValue(int i, byte[] bytes) {

        }

        @Override
        public void onReceiveUpdatemanageKey(PCIKEYResult pciKEYResult) {
//            pciKEYResult.getresultstate()  //  0表示成功
            if (pciKEYResult.getKeyType() == 0x14) {
                if (pciKEYResult.getresultstate() == 0) {

                    dqSwiperControllerListener.onError(101);
                }else{
                    dqSwiperControllerListener.onError(102);
                }
            } else if  (pciKEYResult.getKeyType() == 0x16) {
                pciKEYResult.getresultstate();
            }else if  (pciKEYResult.getKeyType() == 0x11) {//加载主密钥
                if (pciKEYResult.getresultstate() == 0) {
                    dqSwiperControllerListener.onError(103);
                }else{
                    dqSwiperControllerListener.onError(104);
                }
            }

        }

        @Override
        public void onReceiveEncryptedData(int result, int encryptType, byte[] encryptedData) {
            // On result 0 the first four reply bytes become deviceID in hex, so bytes 12 34 56 78
            // give 12345678. terminalID is the last eight characters of appVersion when it is
            // longer than eight, so a 13-character version ending in 170813013 gives 70813013;
            // otherwise it is empty.
            if (result == 0) {
                byte[] byteData = new byte[4];
                System.arraycopy(encryptedData,0,byteData,0,4);
                String deviceID=ByteUtils.byteArray2HexString(byteData);
                String terminalID;
                if (appVersion.length() > 8) {
                    terminalID = appVersion.substring(appVersion.length() - 8);
                }else{
                    terminalID="";
                }

                dqSwiperControllerListener.onEncryptionData(terminalType,vendorNum+terminalType+snNumber,randomFactor,deviceID,terminalID);
            }else {
                // Any nonzero result is reported as error 860.
                dqSwiperControllerListener.onError(860);
            }

        }

        @Override
        public void onReceiveUpdateWorkingKey(PCIKEYResult pciKEYResult) {

//            resultstate   0表示成功
             if (teststep == TESTSTEP_DOWNTDK) {
                if (pciKEYResult.getresultstate() == 0) {
                    boolWorkKeyTdk =true;
                }else{
                    boolWorkKeyTdk =false;
                }
                // This branch reports on its own only when neither TPK nor TAK is pending, and
                // both of those flags were then preset to true.
                if (sendtpk != null) {
                    getWorkKey(TESTSTEP_DOWNTPK);
                    return;
                }
                if (sendtak != null) {
                    getWorkKey(TESTSTEP_DOWNTAK);
                    return;
                }
                 if (boolWorkKeyTdk) {
                     dqSwiperControllerListener.onUpdateWorkingKey(true);
                 }else{
                     dqSwiperControllerListener.onUpdateWorkingKey(false);
                 }

             }else if (teststep == TESTSTEP_DOWNTPK) {
                // teststep is cleared here, but getWorkKey sets it to 6 again if TAK is still to
                // be sent.
                teststep = 0;
                if (pciKEYResult.getresultstate() == 0) {
                    boolWorkKeyTpk =true;
                }else{
                    boolWorkKeyTpk =false;
                }

                if (sendtak != null) {
                    getWorkKey(TESTSTEP_DOWNTAK);
                    return;
                }

                if (boolWorkKeyTdk && boolWorkKeyTpk) {
                    dqSwiperControllerListener.onUpdateWorkingKey(true);
                }else{
                    dqSwiperControllerListener.onUpdateWorkingKey(false);
                }
                
            }else if (teststep == TESTSTEP_DOWNTAK) {
                if (pciKEYResult.getresultstate() == 0) {
                    boolWorkKeyTak =true;
                }else{
                    boolWorkKeyTak =false;
                }
                 if (boolWorkKeyTdk && boolWorkKeyTpk && boolWorkKeyTak) {
                     dqSwiperControllerListener.onUpdateWorkingKey(true);
                 }else{
                     dqSwiperControllerListener.onUpdateWorkingKey(false);
                 }

             }
        }

    };

/*------------------------------callBackCardInterface--------------------------------------------*/
    CallBackCardInterface callBackCardInterface = new CallBackCardInterface() {

        @Override
        public void onReceiverIDCard(int i, byte[] bytes) {

        }


        // A nonzero close result is reported as error 108. Success stays silent because
        // cancelSwiper has already notified the listener.
        @Override
        public void onReceiveCloseCheckCard(int i) {
//            i，0x00：关闭刷卡成功
            if (i==0) {
                return;
            }
            dqSwiperControllerListener.onError(108);
        }


        @Override
        public void onReceiveEncryptedMagData(magcardinfonew magcardinfo) {
            // State 0x01 is a timeout and 0xFF a wrong card; any other state is read as card data.
            // For IC cards this runs after onReceivePbocStart has filled needPin, transNumID and
            // data55.
            if (magcardinfo.getState() == 0x01) {
                if (isOuttime == true) {
                    dqSwiperControllerListener.onTimeout();
                }
                isOuttime = true;
            } else if (magcardinfo.getState() == 0xFF) {
                dqSwiperControllerListener.onError(DCSWIPER_ERROR_OPERATE_CARD_WRONG);
            } else {
                Map<String, String> map = new HashMap<String, String>();
                // The last six characters of the card number become randomFactor for
                // getEncryptionData; for example, 1234567890123456 gives 123456.
                map.put(DCSWIPER_RETURN_MAP_KEY_CARDNUMBER, magcardinfo.getCardNumber());//卡号

                // 卡号后6位作为随机因子
                randomFactor =  magcardinfo.getCardNumber().substring(magcardinfo.getCardNumber().length() - 6);
                map.put(DCSWIPER_RETURN_MAP_KEY_TRACK2, magcardinfo.getTrack2());//第二磁道
                map.put(DCSWIPER_RETURN_MAP_KEY_TRACK2LENGTH, "" + magcardinfo.getTrack2len());//第二磁道长度

                map.put(DCSWIPER_RETURN_MAP_KEY_TRACK3, magcardinfo.getTrack3());//第三磁道
                map.put(DCSWIPER_RETURN_MAP_KEY_TRACK3LENGTH, "" + magcardinfo.getTrack3len());//第三磁道长度
                map.put(DCSWIPER_RETURN_MAP_KEY_NEEDPIN, needPin);
                map.put(DCSWIPER_RETURN_MAP_KEY_EXPIRED, magcardinfo.getYymm());//YYMM
                map.put(DCSWIPER_RETURN_MAP_KEY_RANDOM, magcardinfo.getRandom());//随机因子
                map.put(DCSWIPER_RETURN_MAP_KEY_CARDTYPE, cardType + "");
                // Type 1 marks the map as non-IC. Types 2 and 4 add the reordered TLV, the
                // plaintext-length field and the device sequence.
                if (type == 1) {
                    map.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG, "00");
                } else if (type == 2 || type == 4) {
                    map.put(DCSWIPER_RETURN_MAP_KEY_ICCARDFLAG, "01");
                    map.put(DCSWIPER_RETURN_MAP_KEY_ICDATA, getSort55(data55));
                    map.put(DCSWIPER_RETURN_MAP_KEY_ICDATAMINGLENGTH, data55MingLen);
                    map.put(DCSWIPER_RETURN_MAP_KEY_CRDSQN, transNumID);

                    // Device type 0x04 closes PBOC with success as soon as the data is packed.
                    // Type 0x02 sends no completion here; getPbocSecond leads to
                    // onReceivePbocSecondAuthorize, which sends one.
                    if (type == 4) {
                        requestCardInterface.requestPbocComplete(0x00);
                    }
                }
                dqSwiperControllerListener.onReturnCardInfo(map);
                needPin = "01";//恢复默认：需要输入密码
            }
        }

        @Override
        public void onReceiveCheckCard(CardTypeInfo cardTypeInfo) {
            // The type decides the next step. 0x01 asks straight for magnetic data, 0x02 and 0x04
            // start PBOC with the stored amount and the current date and time, and the listed
            // error types map to listener calls. Any other value, 0 included, is handled as a
            // timeout.
            type = cardTypeInfo.getCardType();
            if (type == 0x01) {//磁条卡
                // The magnetic data request is sent with a 32-byte zero array and 8, the same
                // arguments used after a successful PBOC start.
                byte[] cards = new byte[32];
                byte[] empty = new byte[32];
                for (int i = 0; i < 32; i++) {
                    empty[i] = 0x00;
                }
                cards = empty;
                cardType = 2;
                requestCardInterface.requestGetMagCardData(cards,8);
                dqSwiperControllerListener.onDetectedCard();
            } else if (type == 2 || type == 4) {//IC卡，启动PBOC流程
                StartPbocOptionAttribute startPbocOptionAttribute = new StartPbocOptionAttribute();
                startPbocOptionAttribute.setAuthAmount(money);//交易金额
                // The century digits are cut from the eight-digit date, so six digits remain.
                String cc = new SimpleDateFormat("yyyyMMdd").format(new Date());
                String transDatestr = cc.substring(2, cc.length());
                startPbocOptionAttribute.setTransDate(transDatestr);//YYMMDD
                String transTimestr = new SimpleDateFormat("HHmmss").format(new Date());
                startPbocOptionAttribute.setTransTime(transTimestr);
                if (cardTypeInfo.getCardType() == 0x04) {
                    cardType = 1;
                    startPbocOptionAttribute.setcardType(1);
                } else {
                    cardType = 0;
                    startPbocOptionAttribute.setcardType(0);
                }

                requestCardInterface.requestPbocStart(0, startPbocOptionAttribute);
                dqSwiperControllerListener.onDetectedCard();
            } else if (type == 0x08) {
                // 0x08 is reported as a general failure, and both 0x20 and 0x40 as a refused
                // transaction.
                dqSwiperControllerListener.onError(DCSWIPER_ERROR_FAILED);
            } else if (type == 0x10) {//刷卡异常
                dqSwiperControllerListener.onError(DCSWIPER_ERROR_SWIPER_IC);

            } else if (type == 0x20||type ==0x40) {
                dqSwiperControllerListener.onError(DCSWIPER_ERROR_TRANS_REFUSE);
            } else if (type == 0x80) {//IC卡未插
                dqSwiperControllerListener.onNeedInsertICCard();
            }else if (type == 0xFE) {//用户取消操作
                dqSwiperControllerListener.onPressCancelKey();
            } else {
                if (isOuttime == true) {
                    dqSwiperControllerListener.onTimeout();
                }
                isOuttime = true;
            }

        }

        @Override
        public void onReceivePbocStart(byte[] bytes) {
            // Reply layout: byte 0 is the result code, byte 1 the PIN need, byte 2 the device
            // sequence, and the rest is TLV for data55. A null reply closes PBOC with failure and
            // reports 109; an empty array reports 1006 without closing.
            if (bytes == null) {
                requestCardInterface.requestPbocComplete(0x01);
                dqSwiperControllerListener.onError(109);
                return;
            } else if (bytes.length < 1) {
                dqSwiperControllerListener.onError(DCSWIPER_ERROR_SWIPER_IC);
                return;
            }
            // Codes 0x03, 0xFF and 0xFE, and any code other than 0 or 2, are reported as 106, 107,
            // 105 and 105. Each is followed by a failed completion.
            int code = bytes[0] & 0xFF;
            if(code == 0x03){
                dqSwiperControllerListener.onError(106);
                requestCardInterface.requestPbocComplete(0x01);
                return;
            }
            if(code == 0xFF){
                dqSwiperControllerListener.onError(107);
                requestCardInterface.requestPbocComplete(0x01);
                return;
            }
            if(code == 0xFE){
                dqSwiperControllerListener.onError(105);
                requestCardInterface.requestPbocComplete(0x01);
                return;
            }

            int pinXuqiu=bytes[1]& 0xFF;

            if (code==0||code==2){

//                0x00: 不需要PIN
                if (pinXuqiu==0) {
                    needPin="00";
                }else{
                    needPin="01";
                }

                // Turns the sequence byte into two hex characters: 0x05 gives 5 and then 05, and
                // 0x3C gives 3c, because Integer.toHexString writes lowercase.
                String transNumHex = Integer.toHexString(bytes[2] & 0xFF);

                if (transNumHex.length() < 2) {
                    transNumHex = "0" + transNumHex;
                    transNumID = transNumHex ;
                }else{
                    transNumID = transNumHex ;
                }


                // 其余字节为55域数据
                byte[] wushuzu = new byte[bytes.length - 3];
                // Everything after the three header bytes is TLV. A four-byte reply leaves one
                // byte of TLV, and a three-byte reply leaves data55 empty.
                System.arraycopy(bytes, 3, wushuzu, 0, bytes.length - 3);
                data55 = ByteUtils.byteArray2HexString(wushuzu);

                byte[] cards = new byte[32];
                byte[] empty = new byte[32];
                for (int i = 0; i < 32; i++) {
                    empty[i] = 0x00;
                }
                cards = empty;
                // Magnetic data is requested for IC cards too; its callback builds the final map
                // from the fields set above.
                requestCardInterface.requestGetMagCardData(cards,8);

            }else{

                dqSwiperControllerListener.onError(105);
                requestCardInterface.requestPbocComplete(0x01);
            }


        }

        @Override
        public void onReceivePbocSecondAuthorize(byte[] bytes) {
            // Null and empty replies are handled as in the PBOC start reply. On code 0 the TLV
            // after byte 0 goes to onPBOCSecondResult and PBOC is completed with success; this
            // local data55 leaves the field untouched. Codes 0x03, 0xFF and 0xFE give 106, 107 and
            // 105 with a failed completion, and any other code produces no callback.
            if (bytes == null) {
                requestCardInterface.requestPbocComplete(0x01);
                dqSwiperControllerListener.onError(109);
                return;
            } else if (bytes.length < 1) {
                dqSwiperControllerListener.onError(DCSWIPER_ERROR_SWIPER_IC);
                return;
            }
            int code = bytes[0] & 0xFF;
            if (code==0){
                byte[] wushuzu = new byte[bytes.length - 1];
                System.arraycopy(bytes, 1, wushuzu, 0, bytes.length - 1);
                String  data55 = ByteUtils.byteArray2HexString(wushuzu);
                dqSwiperControllerListener.onPBOCSecondResult(data55);
                requestCardInterface.requestPbocComplete(0x00);

            }

            if(code == 0x03){
                dqSwiperControllerListener.onError(106);
                requestCardInterface.requestPbocComplete(0x01);
                return;
            }if(code == 0xFF){
                dqSwiperControllerListener.onError(107);
                requestCardInterface.requestPbocComplete(0x01);
                return;
            }if(code == 0xFE){
                dqSwiperControllerListener.onError(105);
                requestCardInterface.requestPbocComplete(0x01);
                return;
            }
        }

};






    private DQSwiperController(Context context) {

        // The callback objects are field initialisers, so they already exist when this body hands
        // them to APIProxy. blueToothOperateInterface is static, so building a new controller
        // replaces it for every instance.
        ConnSession.getInstance();
        DatahubInit.getInstance();
        // 蓝牙连接
        SppConnectMain.getInstance().init(context);
        blueToothOperateInterface = APIProxy.getBlueTooth(blueToothOperateListener);
        // 设备信息
        deviceInterface = APIProxy.getDevice(callBackDeviceInterface);
        //密码键盘
        requestPinInterface=APIProxy.getPin(callBackPinpadInterface);
        //银行卡信息操作
        requestCardInterface=APIProxy.getCard(callBackCardInterface);
        //加密体系
        requestPcikeyInterfaceRequest=APIProxy.getPCIKey(callBackPCIKeyInterface);

    }


    private void getClearKey() {
        requestCardInterface.requestClearKey();
    }

    private void getClearSN() {
        requestCardInterface.requestClearSN();
    }

    private void getIDCard(byte[] bytes) {
        requestCardInterface.requestIDCard(0, bytes);
    }


    /**
     * Only the first call's context is used. Later calls return the existing controller, whatever
     * context they pass.
     */
    public static DQSwiperController getInstance(Context context) {
        if (dqSwiperController == null) {
            dqSwiperController = new DQSwiperController(context);
        }
        return dqSwiperController;
    }

    /**
     * After this, getInstance builds a fresh controller that registers new callbacks.
     * setDCSwiperControllerListener has to be called again, because every listener call goes
     * through the static field.
     */
    public void unRegister() {
        dqSwiperController = null;
        dqSwiperControllerListener = null;
    }


    public void setDCSwiperControllerListener(DQSwiperControllerListener listener) {
        dqSwiperControllerListener = listener;
    }

    /**
     * timeout is in seconds; for example, 10 schedules the stop after 10000 ms, and handler
     * message 2 then reports the list. onDeviceScanning is called right away.
     */
    public void startScan(String[] peripheralNames, long timeout) {
        this.filterName = peripheralNames;
        listDQBleDevice.clear();
        if(blueToothOperateInterface!=null)
        blueToothOperateInterface.requestStartScannerBlueTooth();
        dqSwiperControllerListener.onDeviceScanning();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, timeout * (1000));//超时后停止搜索
    }

    /**
     * Stops at once and cancels the pending scan timeout, so message 2 is not posted later.
     */
    public void stopScan() {
        if(blueToothOperateInterface!=null)
        blueToothOperateInterface.requestStopScannerBlueTooth();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        dqSwiperControllerListener.onDeviceScanStopped();
    }

    /**
     * If no connected callback arrives within timeout seconds, message 1 reports
     * onDeviceConnectedFailed.
     */
    public void connectDevice(String peripheralName, long timeout) {
        if(blueToothOperateInterface!=null)
        blueToothOperateInterface.requestConnectBlueTooth(Event.ConnectType.SPP, peripheralName, Event.ConnectMachine.M2);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                handler.sendEmptyMessage(1);
            }
        }, timeout * (1000));
    }


    /**
     * The result arrives through onReceiveDeviceDisConnected, which clears isConnectBle.
     */
    public void disconnectDevice() {
        if(blueToothOperateInterface!=null)
        blueToothOperateInterface.requestDisConnectBlueTooth(Event.ConnectType.SPP);
    }

    public void setPinpadID(String key) {
        // The result comes back through onReceiveSetPsam as onSetPinpadID.
        deviceInterface.requestSetPsam(key,"");
    }



    public void setSN(String key) {

        deviceInterface.requestSetSn(key);
    }
    public void setBleName(String key) {

        deviceInterface.requestSetBleName(key);
    }


    /**
     * 下载主密钥
     * @param key  主密钥索引  1或者2，其他返回onError(DCSWIPER_ERROR_PARAMS)
     * @param secretKey  主密钥，十六进制字符串
     */
    public void updateMainKey(int key, String secretKey) {
        // The hex is decoded before the index check. A rejected index reports
        // DCSWIPER_ERROR_PARAMS and sends nothing; otherwise the outcome arrives as onError 103 or
        // 104.
        byte[] src = ByteUtils.hexString2ByteArray(secretKey);
        if (key != 1  && key != 2) {
            dqSwiperControllerListener.onError(DCSWIPER_ERROR_PARAMS);
            return;
        }

        requestPcikeyInterfaceRequest.requestUpdatemanageKey(0x11, key, src.length, src);
    }


    /**
     * 更新工作密钥
     *
     * @param takSecretKey
     * @param tdkSecretKey
     * @param tpkSecretKey
     */
    public void updateWorkingKey(String takSecretKey, String tdkSecretKey,String tpkSecretKey) {

        // Each key is optional. A null key clears its array and presets its flag to true, while a
        // supplied key keeps its previous flag until its reply arrives.
        if (takSecretKey != null) {
            sendtak = ByteUtils.hexString2ByteArray(takSecretKey);
        }else{
            sendtak = null;
            boolWorkKeyTak = true;
        }
        if (tdkSecretKey != null) {

            sendtdk =ByteUtils.hexString2ByteArray(tdkSecretKey);
        }else{
            sendtdk = null;
            boolWorkKeyTdk = true;
        }
        if (tpkSecretKey != null) {
            sendtpk=ByteUtils.hexString2ByteArray(tpkSecretKey);

        }else{
            sendtpk = null;
            boolWorkKeyTpk = true;
        }
        // Sending starts at the first key present, in the order TDK, TPK, TAK. If all three are
        // null, the listener is told false at once.
        if (tdkSecretKey != null) {
            getWorkKey(TESTSTEP_DOWNTDK);
        } else {
            if (tpkSecretKey != null) {
                getWorkKey(TESTSTEP_DOWNTPK);
            } else {
                if (takSecretKey != null) {
                    getWorkKey(TESTSTEP_DOWNTAK);
                } else {
                    dqSwiperControllerListener.onUpdateWorkingKey(false);
                }

            }
        }
    }

    /**
     * teststep records which key is in flight before it is sent. TDK goes under master key index 2
     * and TPK and TAK under index 1.
     */
    private void getWorkKey(int downType){
        byte[] upDownKey;


        // Only 5, 6 and 7 send a request; any other downType does nothing and leaves teststep
        // unchanged. The array length is sent as the length argument.
        if (downType == 6) {
            teststep = 6;
            upDownKey = sendtak;
            workKeyTMKIndex=1;
            requestPcikeyInterfaceRequest.requestUpdateWorkingKey(0, workKeyTMKIndex, downType, 0, upDownKey.length, upDownKey);

        }else if (downType==7){
            teststep = 7;
            upDownKey = sendtdk;

            workKeyTMKIndex=2;
            requestPcikeyInterfaceRequest.requestUpdateWorkingKey(0, workKeyTMKIndex, downType, 0, upDownKey.length, upDownKey);

        }else if (downType==5){
            teststep = 5;
            upDownKey = sendtpk;

                workKeyTMKIndex=1;
            requestPcikeyInterfaceRequest.requestUpdateWorkingKey(0, workKeyTMKIndex, downType, 0, upDownKey.length, upDownKey);

        }
    }




    public void startSwiper(DQTransType transType, String amount,long timeout ,String randNum){




        // randNum loses its first eight characters, and the rest is sent to the device as hex.
        String tempRand = randNum.substring(8);
        // Forces two decimals. 12 gives 12.00, and 12.5 gives 12.50 because after counts the
        // point, so 2 means one digit. 12.345 is cut to 12.34.
        int pointInAmount = amount.indexOf(".");
        int after = amount.length() - pointInAmount;
        String tempAmount = "";
        if (pointInAmount == -1) {
            tempAmount = amount + ".00";
        } else if (after != 2) {
            tempAmount = amount.substring(0, pointInAmount + 3);

        } else {
            tempAmount = amount + "0";
        }

        // Stored for the PBOC start in onReceiveCheckCard.
        money=tempAmount;
        // Transaction types map to flags 0 to 3. Any other type sends no request, but the listener
        // still hears onWaitingForCardSwipe.
        if (transType == DQTransType.TRANS_AMOUNT) {

            gettSwiper(0, tempAmount,timeout,tempRand);
        } else if (transType == DQTransType.QUERY_AMOUNT) {
            gettSwiper(1, tempAmount,timeout,tempRand);
        }else if(transType == DQTransType.Trans_Cancel){
            gettSwiper(2, tempAmount,timeout,tempRand);
        }
        else if(transType == DQTransType.QUERY_CARDNUM){
            gettSwiper(3, tempAmount,timeout,tempRand);
        }
        dqSwiperControllerListener.onWaitingForCardSwipe();
    }

    private void gettSwiper(int canshuFlags, String Amount,long timeout ,String randNum) {
        // timeout is cast to int seconds for the device. A formatted amount shorter than 4 or
        // longer than 13 characters returns silently with no request.
        int expireTimeout_s = (int) timeout;
        if (Amount.length() > 13) {
            return;
        } else if (Amount.length() < 4) {
            return;
        }

        // 去掉小数点后左补0至12位
        Amount=Amount.replace(".","");
        // With the point removed, the digits are left-padded to 12: 12.50 becomes 1250 and then
        // 000000001250. A 13-character amount yields 12 digits and needs no padding.
        if (Amount.length() == 3) {
            Amount = "000000000" + Amount;
        } else if(Amount.length() == 4){
            Amount = "00000000" + Amount;
        } else if(Amount.length() == 5){
            Amount = "0000000" + Amount;
        } else if(Amount.length() == 6){
            Amount = "000000" + Amount;
        } else if(Amount.length() == 7){
            Amount = "00000" + Amount;
        } else if(Amount.length() == 8){
            Amount = "0000" + Amount;
        } else if(Amount.length() == 9){
            Amount = "000" + Amount;
        } else if(Amount.length() == 10){
            Amount = "00" + Amount;
        } else if(Amount.length() == 11){
            Amount = "0" + Amount;
        }


        // The padded amount goes through ByteUtils.str2Bcd and the random part through
        // hexString2ByteArray. The answer arrives in onReceiveCheckCard.
        requestCardInterface.requestCheckCard(canshuFlags, ByteUtils.str2Bcd(Amount), 7, expireTimeout_s,
                ByteUtils.hexString2ByteArray(randNum));

    }


    public void getBatteryState() {
        // The result arrives in onReceiveBatteryState as a percentage, an error or a timeout.
        deviceInterface.onRequestBatteryState();
    }


    public boolean isConnected() {
        // Follows only the connect and disconnect callbacks, and starts as false.
        return isConnectBle;
    }



    public void cancelSwiper() {
        // isOuttime is cleared so the timeout that follows the close is not reported. The cancel
        // is reported here without waiting for onReceiveCloseCheckCard.
        requestCardInterface.requestCloseCheckCard();
        isOuttime = false;
        dqSwiperControllerListener.onPressCancelKey();
    }





    public void getDeviceInfo() {
        // The answer lands in onReceiveDeviceInfo, which also fills snNumber and appVersion.
        deviceInterface.requestDeviceInfo();
    }

    public void getBackMain() {
        deviceInterface.requestMposBackMain();
    }

    public void getEncryptionData() {
        // Needs snNumber from getDeviceInfo (else 614) and randomFactor from a card read (else
        // 618).
        if (snNumber.isEmpty()) {
            dqSwiperControllerListener.onError(614);
            return;
        }
        // 固件版本号后9位低于170813013时不支持
        if (Integer.parseInt(appVersion.substring(appVersion.length() - 9)) < 170813013) {
            // Version gate: the last nine characters of appVersion are parsed as an int, and a
            // value below 170813013 gets five nulls instead of a request.
            dqSwiperControllerListener.onEncryptionData(null, null, null, null, null);
            return;
        }
        if (randomFactor.isEmpty()) {
            dqSwiperControllerListener.onError(618);
            return;
        }
        // The payload is the ASCII bytes of vendorNum, terminalType, snNumber and randomFactor, in
        // that order. The reply comes to onReceiveEncryptedData.
        byte[] vendorBytes = ByteUtils.string2ASCIIByteArray(vendorNum);
        byte[] terminalTypeBytes = ByteUtils.string2ASCIIByteArray(terminalType);
        byte[] snBytes = ByteUtils.string2ASCIIByteArray(snNumber);
        byte[] randomBytes = ByteUtils.string2ASCIIByteArray(randomFactor);
        byte[] encryptData = ByteUtils.byteMerger(ByteUtils.byteMerger(ByteUtils.byteMerger(vendorBytes, terminalTypeBytes), snBytes), randomBytes);
        // The first two arguments are 0x88 and 0x0A, written as hex strings.
        requestPcikeyInterfaceRequest.requestEncryptedData(Integer.parseInt("88", 16), Integer.parseInt("0a", 16),
                encryptData.length, encryptData);
    }

    public void getPinBlock(int timeout) {
        // The result arrives in onReceivePinPadPinBlock and reaches the listener as onEncryptPin.
        pinOuttime = timeout;
        requestPinInterface.requestGetPinBlock(0, pinOuttime, pinIndexType);
    }

    // 计算MAC
    public String calcMac(String data) {
        // data goes through str2Bcd. The request is asynchronous: the returned string is the one
        // stored by the last completed onReceivePinpadMacData, null before any, while this
        // request's MAC arrives later through onPinMac.
        int macIndex = macIndexType;
        byte[] macData = ByteUtils.str2Bcd(data);

        requestPinInterface.requestGetMacData(0, macIndex, macData);
        return pinMacString;
    }


    public void getOTAStart(String keyStr){

        // Progress comes back through onReceiveOTAProgress and reaches the listener as
        // onOTAProgress.
        deviceInterface.requestStartOTA(keyStr);
    }
    public void getOTACancel(){

        deviceInterface.requestCancelOTA();
    }



    public void getLoadKey(String keyStr){
        // Sent as key type 0x14 with index 0 and the decoded length; the outcome is onError 101 or
        // 102.
        byte[] keydata = ByteUtils.hexString2ByteArray(keyStr);
        int signLength;
        signLength = keydata.length;
        requestPcikeyInterfaceRequest.requestUpdatemanageKey(0x14, 0, signLength, keydata);
// 结果回调 onReceiveUpdatemanageKey()
    }



    public void getPbocSecond(String key,String key1) {
        // 授权码转为ASCII十六进制，加上8A02标签头
        String authCode =  "8A02"+ByteUtils.byteArray2HexString(ByteUtils.string2ASCIIByteArray(key));
        String keys=authCode+key1;
        // The reply comes to onReceivePbocSecondAuthorize.
        requestCardInterface.requestPbocSecondGAC(keys);
    }


    private String get2Len(String len) {
        // Pads a one-digit hex length to two digits. Longer strings come back unchanged, so 0x100
        // or more gives three digits.
        if (len.length() == 1) {
            len = "0" + len;
        }
        return len;
    }

    // 解析TLV数据，按固定标签顺序重新组装
    private String getSort55(String zhilingUpdata) {

        // Null or odd-length input returns null; an empty string returns an empty string.
        if (zhilingUpdata == null) {
            return null;
        }
        if (zhilingUpdata.length() % 2 != 0) {
            return null;
        }
        String strUp = zhilingUpdata.toUpperCase();
        Map<String, String> tagDataV = new HashMap<String, String>();
        // Each entry is a tag byte, then a second tag byte when the first has its low five bits
        // all set, then a third when the second has bit 0x80, then one length byte and that many
        // value bytes. For 9F3303E0F8C8: 0x9F & 0x1F is 0x1F, and 0x33 lacks 0x80, so the tag is
        // 9F33, the length 3 and the value E0F8C8. A repeated tag keeps its last value.
        while (strUp.length() > 0) {
            String temp = "";
            String temp55 = "";
            String temp551 = "";
            temp = strUp.substring(0, 2);
            strUp = strUp.substring(2);
            if ((Integer.parseInt(temp, 16) & 0x1f) == 0x1f) {
                temp551 = strUp.substring(0, 2);
                strUp = strUp.substring(2);
                if ((Integer.parseInt(temp551, 16) & 0x80) != 0) {
                    temp55 = strUp.substring(0, 2);
                    strUp = strUp.substring(2);
                }
            }
            // temp now holds the full tag, and temp551 is reused for the length and then the
            // value.
            temp = temp + temp551 + temp55;
            temp551 = strUp.substring(0, 2);
            strUp = strUp.substring(2);
            int len = Integer.parseInt(temp551, 16) * 2;
            temp551 = strUp.substring(0, len);
            strUp = strUp.substring(len);
            tagDataV.put(temp, temp551);
        }
        // Keeps only the twenty tags below, in this fixed order, and skips absent ones; all other
        // tags are dropped. Lengths are recomputed from each value and written by toHexString in
        // lowercase, so ten bytes give 0a, while the values stay uppercase.
        String vStr = "";
        String tempData = tagDataV.get("9F33");

        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9F33" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("95");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "95" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9F1A");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9F1A" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9A");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9A" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9F37");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9F37" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("82");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "82" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9F36");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9F36" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9F26");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9F26" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9F10");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9F10" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9C");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9C" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9F02");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9F02" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("5F2A");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "5F2A" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9F03");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9F03" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9F34");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9F34" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9F27");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9F27" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9F35");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9F35" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9F41");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9F41" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9F09");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9F09" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("9F1E");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "9F1E" + get2Len(len) + tempData;
        }
        tempData = tagDataV.get("84");
        if (tempData != null) {
            String len = Integer.toHexString((tempData.length() / 2));
            vStr += "84" + get2Len(len) + tempData;
        }
        return vStr;
    }

// 从TLV数据中去掉标签91

    private String getSecond(String data) {
        // Parses the TLV the same way as getSort55 after uppercasing it.
        String strUp = data.toUpperCase();
        Map<String, String> tlvMap = new HashMap<String, String>();
        while (strUp.length() > 0) {
            String tagStr = "";
            String lenStr = "";
            String vStr = "";
            String tagStr2LenStr = strUp.substring(0, 2);
            strUp = strUp.substring(2);

            if ((Integer.parseInt(tagStr2LenStr, 16) & 0x1f) == 0x1f) {
                tagStr = strUp.substring(0, 2);
                strUp = strUp.substring(2);

                if ((Integer.parseInt(tagStr, 16) & 0x80) != 0) {
                    lenStr = strUp.substring(0, 2);
                    strUp = strUp.substring(2);
                }
            }
            tagStr = tagStr2LenStr + tagStr + lenStr;
            String length = strUp.substring(0, 2);
            strUp = strUp.substring(2);
            int len = Integer.parseInt(length, 16) * 2;
            vStr = strUp.substring(0, len);
            strUp = strUp.substring(len);
            tlvMap.put(tagStr, vStr);

        }
        // Removes tag 91 together with its uppercase two-digit length and value from the input.
        // With eight bytes, 9108 and its 16 hex characters go, and String.replace removes every
        // such occurrence. Without tag 91, data is returned as given.
        String dd = tlvMap.get("91");

        if (dd != null) {
            String rsString = Integer.toHexString((dd.length() / 2));
            rsString = get2Len(rsString.toUpperCase());
            data = data.replace("91" + rsString + dd, "");
        }

        return data;
    }

}
