/*
 * Drives a card-reading payment terminal through static calls. Each call builds a Command from an
 * opcode and fields, sends it through CommManager with a timeout (some calls retry), and turns the
 * Response into a typed result whose commRet holds the transport outcome. Payload fields are read
 * only when commRet is NOERROR, so callers must check commRet before trusting any other field.
 * Shared static state changes how frames are built and parsed: manufacturerId and locale are set
 * by init, and activeSession is set during readCard. init sets up CommManager and manufacturerId,
 * connect runs a handshake, and the card and EMV calls then run over that link until disconnect.
 */
package com.mf.mpos.pub;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mf.mpos.audio.AudioDevice;
import com.mf.mpos.audio.AudioHelper;
import com.mf.mpos.message.Command;
import com.mf.mpos.message.CommManager;
import com.mf.mpos.message.Response;
import com.mf.mpos.pub.param.ReadCardParam;
import com.mf.mpos.pub.result.CheckCardResult;
import com.mf.mpos.pub.result.CommandResult;
import com.mf.mpos.pub.result.CommResult;
import com.mf.mpos.pub.result.DeviceInfoResult;
import com.mf.mpos.pub.result.EmvDealOnlineResult;
import com.mf.mpos.pub.result.EmvStartResult;
import com.mf.mpos.pub.result.ReadCardResult;
import com.mf.mpos.pub.result.StatusResult;
import com.mf.mpos.pub.result.EmvDataResult;
import com.mf.mpos.pub.result.FrameRequest;
import com.mf.mpos.pub.result.Frame;
import com.mf.mpos.pub.result.TrackResult;
import com.mf.mpos.pub.swiper.BaseSwiper;
import com.mf.mpos.pub.swiper.Swiper;
import com.mf.mpos.pub.swiper.SwiperCallback;
import com.mf.mpos.util.ByteUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class PosController {
    private static String TAG = "Controler";//打印TAG,用于标记打印日志类型

    /**
     * Null until init copies it from the Context's resource configuration.
     */
    public static Locale locale;//本地id，用于确定手机终端语言
    /**
     * Default listener only logs plug-in and plug-out events. The field is public and non-final,
     * so callers can replace it.
     */
    public static PluginListener pluginListener = new PluginListener() {
        @Override
        public void onPlugin(String s) {
            Log.i(TAG, "listener device_Plugin " + s);
        }

        @Override
        public void onPlugout(String s) {
            Log.i(TAG, "listener device_Plugout " + s);
        }
    };
    /**
     * Both callbacks receive a string identifying the device whose audio-port state changed.
     */
    public interface PluginListener {
        void onPlugin(String sn);
        void onPlugout(String sn);
    }
    /**
     * Holds init's int argument truncated to a byte. It changes behaviour in three places:
     * sendCommandString sends it, sendDataAndParse takes the TLV path for 0 and 3, and parsePan
     * trims the track strings when it is 0.
     */
    public static byte manufacturerId = 0x00;//设备厂商ID
    public static DeviceListener deviceListener = null;
    /**
     * Single callback that receives a discovered BluetoothDevice.
     */
    public interface DeviceListener {
        void onDeviceFound(final BluetoothDevice bluetoothDevice);
    }

    /**
     * Holds the ReadCardParam listener only while readCard is waiting on its blocking send, and is
     * null otherwise.
     */
    public static ReadCardParam.Listener activeSession;
    /** 取得当前通讯方式*/
    public static CommEnum.CONNECTMODE getConnectMode() {
        return CommManager.getConnectMode();
    }
    /** 刷卡 */
    public static ReadCardResult readCard(ReadCardParam params) {
        // Stored before the send and cleared after the reply is parsed, so the listener is
        // reachable for the whole exchange.
        activeSession = params.getListener();
        Command command = new Command(0x8009);
        params.fillCommand(command);
        // The parameter timeout is in seconds and gets a 10-second margin before conversion to
        // milliseconds; a timeout of 60 gives a 70000 ms wait.
        int timeout = params.getTimeout() + 10;
        Response resultInfo = CommManager.send(command, timeout * 1000);
        ReadCardResult result = new ReadCardResult();
        result.commRet = resultInfo.getResult();
        // The card data is parsed only on a clean transport result; otherwise only commRet is set.
        if (result.commRet == CommEnum.COMMRET.NOERROR) {
            result.parseResponse(resultInfo);
        }
        activeSession = null;
        return result;
    }
    /** 连接设备 */
    public static CommResult connect(String name) {

        // The result starts as a failure with a default message. That message is replaced only in
        // audio mode, so in other modes it stays even when the connect succeeds.
        CommResult result = new CommResult();
        result.message = "连接失败";

        CommEnum.CONNECTMODE connectMode = getConnectMode();
        CommEnum.CONNECTMODE defaultMode = CommEnum.CONNECTMODE.BLUETOOTH;
        // The address is normalised before connecting, while sendWithParams below receives the
        // same parsed string and reads its optional key/value parameters from it.
        name = ConnectInfo.parseAddress(name);
        result.success = CommManager.connect(name);
        // A link alone is not enough for success. In audio mode a parameter frame goes first, and
        // a CANCEL reply means failure. Then the current time is sent, and only a NOERROR reply
        // with status 0 counts as connected.
        if (result.success) {
            // 音频模式下先发送参数命令，返回取消则视为连接失败
            if (!(getConnectMode() == CommEnum.CONNECTMODE.AUDIO
                    && sendWithParams(name, 1000).getResult() == CommEnum.COMMRET.CANCEL)) {
                // 连接后下发当前时间，并校验设备返回的状态
                Date now = new Date();

                // Fourteen digits, year through seconds, with no separators.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

                // sendCommandString treats an empty reply as status 0, so a device that answers
                // without a payload also passes.
                CommandResult deviceInfo = sendCommandString(formatter.format(now), 5000);
                if (deviceInfo.commRet == CommEnum.COMMRET.NOERROR) {
                    result.success = deviceInfo.status == 0x00;
                } else {
                    result.success = false;
                }
            } else {
                result.success = false;
            }

            // A failed handshake tears the link down, so the caller never sees an open but
            // unverified connection.
            if (!result.success) {
                disconnect();
            }
        }

        // 验证是否使用音频口
        if (getConnectMode() == CommEnum.CONNECTMODE.AUDIO) {
            // In audio mode the code is always filled from AudioHelper, even on success.
            result.code = AudioHelper.getState();

            // Messages are checked from general to specific: the volume and recording hint is
            // replaced when AudioDevice has no instance, or when the device is not plugged in.
            if (!result.success) {
                result.message = "请确保已关闭音效，音量最大，允许录音";
                if (AudioDevice.instance == null) {
                    result.message = "Controler.Init() 未调用";
                } else if (!AudioDevice.instance.plugged) {
                    result.message = "音频设备未插入";
                }
            }
        }
        Log.i(TAG, "connectPos  " + result.success);
        return result;
    }
    /** 联机交易 */
    public static EmvDealOnlineResult emvDealOnline(boolean online_result, byte[] pIssueScripts, int nScriptsLen) {

        Command command = new Command(0x1C06);
        // The online outcome is inverted on the wire: true is sent as 0 and false as 1.
        command.putByte((byte)(online_result ? 0 : 1));
        // Only the first nScriptsLen bytes of the issuer script buffer are appended.
        command.putBytes(pIssueScripts, nScriptsLen);
        Response resultInfo = CommManager.send(command, 20000);
        EmvDealOnlineResult result = new EmvDealOnlineResult();
        result.commRet = resultInfo.getResult();
        if (result.commRet == CommEnum.COMMRET.NOERROR) {
            // The first response byte selects the outcome. The 0xef case needs a byte cast because
            // the switch is on a signed byte and 239 does not fit one. Any unlisted value maps to
            // FAIL.
            switch (resultInfo.readByte()) {
                case 1:
                    result.dealResult = CommEnum.EMVDEALONLINERSP.SUCC;
                    break;
                case 2:
                    result.dealResult = CommEnum.EMVDEALONLINERSP.GAC2_AAC;
                    break;
                case 3:
                    result.dealResult = CommEnum.EMVDEALONLINERSP.GOTOONLINE;
                    break;
                case 4:
                    result.dealResult = CommEnum.EMVDEALONLINERSP.REJECT;
                    break;
                case (byte) 0xef:
                    result.dealResult = CommEnum.EMVDEALONLINERSP.GOTOSTRIPE;
                    break;
                default:
                    result.dealResult = CommEnum.EMVDEALONLINERSP.FAIL;
                    break;
            }
        } else {
            // A transport failure is also reported as FAIL, so commRet is the only way to tell it
            // apart from a device-reported failure.
            result.dealResult = CommEnum.EMVDEALONLINERSP.FAIL;
        }
        return result;
    }
    /** 交易 */
    public static EmvDataResult transact(CommEnum.TRANSTYPE tranType, boolean bEmv) {
        // An unlisted transaction type yields an empty tag list, and that empty list is still
        // sent.
        List<byte[]>  orderTLV2 = buildTagList(tranType);
        return sendDataAndParse(orderTLV2, bEmv);
    }
    /**
     * Plain TLV fetch without the card-data follow-up; sendDataAndParse calls it for its second
     * request, so the recursion stops after one level.
     */
    public static EmvDataResult sendData(List<byte[]> tlv) {
        return sendDataAndParse(tlv, false);
    }
    /**
     * Concatenates the tag byte arrays in list order into one buffer. Tags of lengths 1 and 2 give
     * a 3-byte payload, with the second tag starting at offset 1.
     */
    public static EmvDataResult sendDataAndParse(List<byte[]> tags, boolean bEmv) {
        int nTagsLen = 0;
        for (byte[] tag : tags) {
            nTagsLen += tag.length;
        }

        byte[] tlvData = new byte[nTagsLen];
        int nPos = 0;
        for (byte[] tag : tags) {
            System.arraycopy(tag, 0, tlvData, nPos, tag.length);
            nPos += tag.length;
        }

        Command command = new Command(0x1C04);
        command.putData(tlvData);

        // Sent with a 5000 ms timeout and a retry count of 3.
        Response resultInfo = CommManager.sendWithRetry(command, 5000, 3);

        EmvDataResult result = new EmvDataResult();
        result.commRet = resultInfo.getResult();
        if (result.commRet == CommEnum.COMMRET.NOERROR) {
            // The response is read in fixed order: a data block, its length as an int, then 8
            // random bytes.
            result.data = resultInfo.readBlock();
            result.dataLen = resultInfo.readInt();
            result.randomData = resultInfo.readBytes(8);

            // When bEmv is set, the card fields are filled by a follow-up request. Manufacturers 0
            // and 3 ask for PAN, sequence, track 2 and expiry as TLV tags; all others use the
            // terminal-info frame.
            if (bEmv) {
                if (manufacturerId == 0 || manufacturerId == 3) {
                    List<byte[]> tlvRequest = new ArrayList<byte[]>();
                    tlvRequest.add(EmvTags.TAG_PAN);
                    tlvRequest.add(EmvTags.TAG_PAN_SEQUENCE);
                    tlvRequest.add(EmvTags.TAG_TRACK2);
                    tlvRequest.add(EmvTags.TAG_EXPIRY_DATE);

                    EmvDataResult resultTlv = sendData(tlvRequest);
                    // The follow-up's commRet overwrites the first one. On failure the result
                    // keeps the first reply's data but has no card fields.
                    result.commRet = resultTlv.commRet;
                    if (result.commRet != CommEnum.COMMRET.NOERROR) {
                        return result;
                    }

                    // A TLV parse error is only logged. Fields matched before the error keep their
                    // values, and the expiry fallback below still runs.
                    try {
                        Vector<TlvItem> list = new Vector<TlvItem>();
                        ByteUtils.parseTlv(list, resultTlv.data, resultTlv.dataLen);

                        for (TlvItem tlv : list) {

                            if (tlv.isTag(EmvTags.TAG_PAN)) {
                                result.pan = tlv.getValue();
                            } else if (tlv.isTag(EmvTags.TAG_PAN_SEQUENCE)) {
                                result.panSequence = tlv.getValue();
                            } else if (tlv.isTag(EmvTags.TAG_EXPIRY_DATE)) {
                                result.expiryDate = tlv.getValue();
                            } else if (tlv.isTag(EmvTags.TAG_TRACK2)) {
                                result.track2 = tlv.getValue();
                            }
                        }
                    } catch (Exception e) {
                        Log.v(TAG, "parse  icinfo.tlvData error   s_nManufacturerID = " + manufacturerId);
                    }

                    // If no expiry tag came back, the expiry is cut from track 2; see
                    // extractValue.
                    result.expiryDate = extractValue(result.expiryDate, result.track2);
                } else {
                    FrameRequest iccardFrame = queryTerminalInfo();
                    result.commRet = iccardFrame.commRet;
                    if (result.commRet != CommEnum.COMMRET.NOERROR) {
                        return result;
                    }
                    // Each byte becomes two hex digits, so an n-byte field gives a 2n-character
                    // string. Track 2 uses the other conversion helper, without the trailing flag.
                    result.pan = ByteUtils.toHexString(iccardFrame.pan, iccardFrame.pan.length * 2, 0, true);
                    result.panSequence = ByteUtils.toHexString(iccardFrame.panSequence, iccardFrame.panSequence.length * 2, 0, true);
                    result.track2 = ByteUtils.toHex(iccardFrame.track2, iccardFrame.track2.length * 2, 0);
                    result.expiryDate = ByteUtils.toHexString(iccardFrame.expiryDate, iccardFrame.expiryDate.length * 2, 0, true);
                }
            }
        }

        return result;
    }

    /** 打开卡片 */
    public static Frame openCard(String szCardTypes, long wait_time, int wait_card_times, CommEnum.OPENCARDTYPE open_card_type, String szAdditionalInfo) {
        Command commandBuffer = new Command(0xD121);
        commandBuffer.putByte(open_card_type.toByte());
        // A wait count of 0 is replaced by 60 before it goes on the wire.
        commandBuffer.putByte((byte) (wait_card_times == 0 ? 60 : wait_card_times));
        commandBuffer.putByte((byte) 0x01);	//bCheckCardMode
        commandBuffer.putStringField(szCardTypes);
        // A wait time of 0 is sent as an empty string field rather than "0".
        commandBuffer.putStringField((wait_time == 0 ? "" : String.valueOf(wait_time)));

        //设备响应信息
        Response resultInfo = CommManager.send(commandBuffer, 100000);

        Frame result = new Frame();
        result.commRet = resultInfo.getResult();
        if (result.commRet == CommEnum.COMMRET.NOERROR) {
            final byte cardType = resultInfo.readByte();//最终刷卡方式
            // TIMEOVER is the fallback when the returned byte is not a valid enum ordinal. A byte
            // of 0xFF reads as -1, the array index throws, the exception is caught, and TIMEOVER
            // remains.
            result.swipeCardType = CommEnum.SWIPECARDTYPE.TIMEOVER;
            try {
                result.swipeCardType = CommEnum.SWIPECARDTYPE.values()[cardType];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解析
     * @param resultInfo 响应数据
     * @param panmask 是否需要加掩码的pan
     */
    public static TrackResult parsePan(Response resultInfo, CommEnum.PANMASK panmask) {

        // The fields are read sequentially from the response, so the read order below must match
        // the device's layout exactly.
        TrackResult result = new TrackResult();
        //获取响应返回码
        result.commRet = resultInfo.getResult();
        if (result.commRet == CommEnum.COMMRET.NOERROR) {
            // A leading status byte of 0 means success; any other value leaves every track field
            // unset.
            result.success = (resultInfo.readByte() == 0);
            if (result.success) {
                result.panMask = panmask;
                result.pan = resultInfo.readString(false);
                // The expiry is read as a 2-byte value, then 3 bytes of service code.
                result.expiry = resultInfo.readValue(2);
                result.serviceCode = resultInfo.readBytes(3);

                // Both track length bytes come before the two track strings.
                result.track2Len = resultInfo.readByte();
                result.track3Len = resultInfo.readByte();
                result.track2 = resultInfo.readString(true);
                // For manufacturer 0, each track string is cut to its announced length; with a
                // length byte of 37, only the first 37 characters are kept.
                if (manufacturerId == 0) {
                    result.track2 = result.track2.substring(0, result.track2Len);
                }
                result.track3 = resultInfo.readString(true);

                if (manufacturerId == 0) {
                    result.track3 = result.track3.substring(0, result.track3Len);
                }

                // The 8 random bytes are the last field of the frame.
                result.randomData = resultInfo.readBytes(8);
            }
        }

        return result;
    }

    /**
     * 读取磁道
     * @param readcardtrack 读取的磁道
     * @param panmask 是否需要加掩码的pan
     */
    public static TrackResult readTrack(CommEnum.READCARDTRACK readcardtrack, CommEnum.PANMASK panmask) {
        Command commandBuffer = new Command(0xD122);
        // The track selector and the mask flag are sent as one byte each; the same mask is also
        // recorded in the parsed result.
        commandBuffer.putByte(readcardtrack.toByte());
        commandBuffer.putByte(panmask.toByte());

        Response resultInfo = CommManager.sendWithRetry(commandBuffer, 5000, 3);

        return parsePan(resultInfo, panmask);
    }

    public static CommandResult sendCommandString(String szDeviceInfo, int nTimeout) {
        Command commandBuffer;
        commandBuffer = new Command(0x1D04);
        // The string is followed by the manufacturer byte, so init must run first for the device
        // to see the right value.
        commandBuffer.putString(szDeviceInfo);
        commandBuffer.putByte(manufacturerId);
        Response resultInfo = CommManager.send(commandBuffer, nTimeout);

        CommandResult result = new CommandResult();
        result.commRet = resultInfo.getResult();
        if (result.commRet == CommEnum.COMMRET.NOERROR) {
            // A reply with no payload is read as status 0, the same as an explicit success byte.
            result.status = resultInfo.isEnd() ? (byte) 0x00 : resultInfo.readByte();
        }

        return result;
    }

    /** 开启EMV交易 */
    public static EmvStartResult startEmvTransaction(long cardInstruction, long terminalInstruction, CommEnum.TRANSTYPE tranType,
    		CommEnum.ECASHPERMIT ecflag, CommEnum.EMVEXECTYPE emvExecType, CommEnum.FORCEONLINE force_online) {
        Command commandBuffer;
        commandBuffer = new Command(0x1C05);
        // Only FULL execution packs the amounts and type as TLV; every other type sends an empty
        // string field in their place.
        if (emvExecType.equals(CommEnum.EMVEXECTYPE.FULL)){

            // Scratch buffer of 256 bytes; only the nPos bytes actually packed are sent.
            byte [] buff = new byte[256];
            int nPos = 0;

            //不足12位补0
            byte[] cardInstructionValue = ByteUtils.toBcd(ByteUtils.padString(String.valueOf(cardInstruction), "0", 12, 0), 0, 12, 0);

            nPos += ByteUtils.packTlv(buff, nPos, EmvTags.TAG_AMOUNT_AUTHORISED, EmvTags.TAG_AMOUNT_AUTHORISED.length, cardInstructionValue, cardInstructionValue.length);


            byte[] terminalInstructionValue = ByteUtils.toBcd(ByteUtils.padString(String.valueOf(terminalInstruction), "0", 12, 0), 0, 12, 0);

            nPos += ByteUtils.packTlv(buff, nPos, EmvTags.TAG_AMOUNT_OTHER, EmvTags.TAG_AMOUNT_OTHER.length, terminalInstructionValue, terminalInstructionValue.length);

            // The transaction type is converted to a single byte and sent as a one-byte TLV value.
            byte[] typeValue = {TransTypeConverter.toByte(tranType)};

            nPos += ByteUtils.packTlv(buff, nPos, EmvTags.TAG_TRANS_TYPE, EmvTags.TAG_TRANS_TYPE.length, typeValue, typeValue.length);

            commandBuffer.putBytes(buff, nPos);
        }else {
            commandBuffer.putStringField("");
        }
        commandBuffer.putByte(ecflag.toByte());
        commandBuffer.putByte(emvExecType.toByte());//执行类型
        commandBuffer.putByte(force_online.toByte());//是否强制联机
        // Pauses 300 ms before the command is sent.
        ByteUtils.sleep(300L);

        //设备响应信息
        Response resultInfo = CommManager.sendWithRetry(commandBuffer, 100000, 1);
        EmvStartResult result = new EmvStartResult();
        result.commRet = resultInfo.getResult();
        if(result.commRet == CommEnum.COMMRET.NOERROR){
            // The first reply byte is converted to the EMV result, and a second byte of 1 marks
            // success.
            result.emvResult = TransTypeConverter.parse(resultInfo.readByte());
            result.succeeded = (resultInfo.readByte() == 1);
        }
        return result;
    }
    /** 创建一个Swiper对象 */
    public static Swiper createSwiper(SwiperCallback event) {
        byte manufacturer = PosController.manufacturerId;
        // Always returns a BaseSwiper bound to the given callback.
        return new BaseSwiper(event);
    }
    /**
     * Returns amountValue unchanged unless it is null or empty and track2Value has text. In that
     * case it returns the 4 characters after the first 'D', or after '=' if there is no 'D'. For
     * "1234D2512999" it returns "2512"; with neither separator it returns the original value.
     */
    public static String extractValue(String amountValue, String track2Value) {
        if ((amountValue == null || amountValue.length() == 0) && track2Value != null && track2Value.length() > 0) {

            int offset = track2Value.indexOf("D");
            if (offset == -1) {
                offset = track2Value.indexOf("=");
            }
            if (offset != -1) {
                amountValue = track2Value.substring(offset + 1, offset + 1 + 4);
            }
        }
        return amountValue;
    }
    /**
     * The tags are requested in list order. FUNC_TC uses the sale list without TAG_APP_VERSION,
     * reversal asks for 5 tags, script results ask for 11, and any other type gets an empty list.
     */
    public static List<byte[]> buildTagList(CommEnum.TRANSTYPE tranType) {

        List<byte[]>  orderTLV2 = new ArrayList<byte[]>();
        switch (tranType) {
            case FUNC_BALANCE:
            case FUNC_SALE:
            case FUNC_PREAUTH:
            case FUNC_EC_PURCHASE:
            case FUNC_EC_LOAD_CASH:
            case FUNC_EC_NOT_BIND_IN:
            case FUNC_EC_VOID_LOAD_CASH:
            case FUNC_BONUS_ALLIANCE:
            case FUNC_BONUS_IIS_SALE:
            case FUNC_INSTALMENT:
            case FUNC_EC_LOAD:
            case FUNC_QPBOC:
                orderTLV2.add(EmvTags.TAG_APP_CRYPTOGRAM);
                orderTLV2.add(EmvTags.TAG_CRYPTOGRAM_INFO);
                orderTLV2.add(EmvTags.TAG_ISSUER_APP_DATA);
                orderTLV2.add(EmvTags.TAG_UNPREDICTABLE_NUMBER);
                orderTLV2.add(EmvTags.TAG_ATC);
                orderTLV2.add(EmvTags.TAG_TVR);
                orderTLV2.add(EmvTags.TAG_TRANS_DATE);
                orderTLV2.add(EmvTags.TAG_TRANS_TYPE);
                orderTLV2.add(EmvTags.TAG_AMOUNT_AUTHORISED);
                orderTLV2.add(EmvTags.TAG_CURRENCY_CODE);
                orderTLV2.add(EmvTags.TAG_AIP);
                orderTLV2.add(EmvTags.TAG_COUNTRY_CODE);
                orderTLV2.add(EmvTags.TAG_AMOUNT_OTHER);
                orderTLV2.add(EmvTags.TAG_TERMINAL_CAPABILITIES);
                orderTLV2.add(EmvTags.TAG_CVM_RESULTS);
                orderTLV2.add(EmvTags.TAG_TERMINAL_TYPE);

                orderTLV2.add(EmvTags.TAG_DF_NAME);
                orderTLV2.add(EmvTags.TAG_APP_VERSION);
                orderTLV2.add(EmvTags.TAG_TRANS_SEQ_COUNTER);
                orderTLV2.add(EmvTags.TAG_IFD_SERIAL);
                orderTLV2.add(EmvTags.TAG_CARD_PRODUCT_ID);
                break;
            case FUNC_TC:
                orderTLV2.add(EmvTags.TAG_APP_CRYPTOGRAM);
                orderTLV2.add(EmvTags.TAG_CRYPTOGRAM_INFO);
                orderTLV2.add(EmvTags.TAG_ISSUER_APP_DATA);
                orderTLV2.add(EmvTags.TAG_UNPREDICTABLE_NUMBER);
                orderTLV2.add(EmvTags.TAG_ATC);
                orderTLV2.add(EmvTags.TAG_TVR);
                orderTLV2.add(EmvTags.TAG_TRANS_DATE);
                orderTLV2.add(EmvTags.TAG_TRANS_TYPE);
                orderTLV2.add(EmvTags.TAG_AMOUNT_AUTHORISED);
                orderTLV2.add(EmvTags.TAG_CURRENCY_CODE);
                orderTLV2.add(EmvTags.TAG_AIP);
                orderTLV2.add(EmvTags.TAG_COUNTRY_CODE);
                orderTLV2.add(EmvTags.TAG_AMOUNT_OTHER);
                orderTLV2.add(EmvTags.TAG_TERMINAL_CAPABILITIES);
                orderTLV2.add(EmvTags.TAG_CVM_RESULTS);
                orderTLV2.add(EmvTags.TAG_TERMINAL_TYPE);
                orderTLV2.add(EmvTags.TAG_DF_NAME);
                orderTLV2.add(EmvTags.TAG_TRANS_SEQ_COUNTER);
                orderTLV2.add(EmvTags.TAG_IFD_SERIAL);
                orderTLV2.add(EmvTags.TAG_CARD_PRODUCT_ID);
                break;
            case FUNC_REVERSAL:
                orderTLV2.add(EmvTags.TAG_TVR);
                orderTLV2.add(EmvTags.TAG_IFD_SERIAL);
                orderTLV2.add(EmvTags.TAG_ISSUER_APP_DATA);
                orderTLV2.add(EmvTags.TAG_ATC);
                orderTLV2.add(EmvTags.TAG_SCRIPT_RESULT);
                break;
            case FUNC_EMV_SCRIPE:
                orderTLV2.add(EmvTags.TAG_TERMINAL_CAPABILITIES);

                orderTLV2.add(EmvTags.TAG_TVR);
                orderTLV2.add(EmvTags.TAG_UNPREDICTABLE_NUMBER);
                orderTLV2.add(EmvTags.TAG_IFD_SERIAL);
                orderTLV2.add(EmvTags.TAG_ISSUER_APP_DATA);
                orderTLV2.add(EmvTags.TAG_APP_CRYPTOGRAM);
                orderTLV2.add(EmvTags.TAG_ATC);

                orderTLV2.add(EmvTags.TAG_AIP);
                orderTLV2.add(EmvTags.TAG_SCRIPT_RESULT);
                orderTLV2.add(EmvTags.TAG_COUNTRY_CODE);
                orderTLV2.add(EmvTags.TAG_TRANS_DATE);
                break;
            default:
                break;
        }
        return orderTLV2;
    }
    /** 关闭设备 */
    public static void disconnect() {
        CommManager.disconnect();
        Log.i(TAG, "disconnectPos  ");
    }
    /** 初始化 */
    public static void init(Context context, CommEnum.CONNECTMODE connectMode, int manufacturerId) {
        // Logs the SDK version, device model and model connect info before anything is set up.
        Log.w(TAG, getVersion());
        Log.w(TAG, "MODEL:" + Build.MODEL);
        Log.w(TAG, "ModelConnectInfo:" + ConnectInfo.getModelConnectInfo());
        // Marks ConnectInfo as initialised before CommManager is set up for the chosen mode.
        ConnectInfo.initialized = true;
        // Only the low 8 bits of the int are kept; 259 would be stored as 3.
        PosController.manufacturerId = (byte) manufacturerId;
        CommManager.init(context, connectMode);
        locale = context.getResources().getConfiguration().locale;
    }
    public static Response sendWithParams(String address, int nTimeoutMS) {
        // Reads optional key/value parameters from the address string; each missing key falls back
        // to a default.
        Map<String, String> param = PubUtil.parseParams(address);

        Command commandBuffer = new Command(0x1DAA);
        int leadingNumber;
        if (param.containsKey("leadingnumber")) {
            // Integer.parseInt throws NumberFormatException if a value is not numeric. The casts
            // below keep only the low 16 or 8 bits, so an nfudu of 300 is sent as 44.
            leadingNumber = Integer.parseInt(param.get("leadingnumber"));
        } else {
            // Without an explicit value, the leading number comes from the fourth entry of
            // ConnectInfo.defaultValues.
            leadingNumber = ConnectInfo.defaultValues[3];
        }
        // The frame layout is two shorts followed by two bytes; unspecified keys are sent as 0.
        commandBuffer.putShort((short) leadingNumber);

        if (param.containsKey("npacklen")) {
            commandBuffer.putShort((short) Integer.parseInt(param.get("npacklen")));
        } else {
            commandBuffer.putShort((short) 0);
        }
        if (param.containsKey("nfudu")) {
            commandBuffer.putByte((byte) Integer.parseInt(param.get("nfudu")));
        } else {
            commandBuffer.putByte((byte) 0);
        }
        if (param.containsKey("termtype")) {
            commandBuffer.putByte((byte) Integer.parseInt(param.get("termtype")));
        } else {
            commandBuffer.putByte((byte) 0);
        }

        return CommManager.send(commandBuffer, nTimeoutMS);
    }
    /** 取得终端信息 */
    public static FrameRequest queryTerminalInfo() {


        Command commandBuffer = new Command(0x8004);

        // Sent with a 3000 ms timeout and a retry count of 3.
        Response resultInfo = CommManager.sendWithRetry(commandBuffer, 3000, 3);

        FrameRequest result = new FrameRequest();
        result.commRet = resultInfo.getResult();
        if (result.commRet == CommEnum.COMMRET.NOERROR) {
            // Four length-prefixed blocks are read in a fixed order: PAN, PAN sequence, track 2,
            // then expiry date.
            result.pan = resultInfo.readBlock();
            result.panSequence = resultInfo.readBlock();
            result.track2 = resultInfo.readBlock();
            result.expiryDate = resultInfo.readBlock();
        }

        return result;
    }
    /** 取得设备当前的状态 */
    public static StatusResult getStatus() {

        Command commandBuffer = new Command(0x1C07);

        // Only the transport outcome is recorded; no payload is read, with a short 500 ms timeout.
        Response resultInfo = CommManager.send(commandBuffer, 500);

        StatusResult result = new StatusResult();
        result.commRet = resultInfo.getResult();

        return result;
    }
    /** 检查卡片 */
    public static CheckCardResult checkCard() {

        Command commandBuffer = new Command(0x1D08);
        // Sent with a 1500 ms timeout.
        Response resultInfo = CommManager.send(commandBuffer, 1500);

        CheckCardResult result = new CheckCardResult();
        result.commRet = resultInfo.getResult();
        if (result.commRet == CommEnum.COMMRET.NOERROR) {
            // A reply byte of 0 means a card is present; a transport failure leaves cardPresent at
            // its default.
            result.cardPresent = resultInfo.readByte() == 0x00;
        }

        return result;
    }
    /** 重新设置连接 */
    public static void resetConnection() {
        CommManager.reset(true);
    }
    /** 校验是否连接 */
    public static boolean isConnected() {
        return CommManager.isConnected();
    }

    public static String getVersion() {
        return "MPOS_Andriod_SDK_2017112101";
    }

    public static DeviceInfoResult queryDeviceInfo() {

        Command commandBuffer = new Command(0x8007);
        // Uses CommManager's default send settings instead of an explicit timeout.
        Response resultInfo = CommManager.sendDefault(commandBuffer);

        DeviceInfoResult result = new DeviceInfoResult();
        result.commRet = resultInfo.getResult();
        if (result.commRet == CommEnum.COMMRET.NOERROR) {
            // Two fixed-width strings are read in order: a 20-character serial number, then a
            // 16-character version.
            result.serialNumber = resultInfo.readFixedString(20);
            result.version = resultInfo.readFixedString(16);
        }

        return result;
    }
}
