/*
 * Adapts a BluetoothPosManager reader to DeviceBase through one lazily built instance.
 * startReadCard maps the transaction type to an operation code, an amount string and an account
 * setting, decodes the hex factor from buildFactor into bytes, and starts the transaction.
 * JhlListener turns the manager's callbacks into connection-state changes, card-data reports,
 * second-authorization results and read errors. toBytes and hexPairToByte decode the hex of both
 * the factor and field55. isConnected asks the manager directly instead of the base-class state.
 */
package com.ixdevo.android.pos.device.impl;

import android.content.Context;
import android.text.TextUtils;

import com.renritec.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.renritec.jhlblueconn.BluetoothPosManager;
import com.renritec.jhlblueconn.PosCallback;
import com.ixdevo.android.pos.constant.ConnectState;
import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.constant.PosTransType;
import com.ixdevo.android.pos.device.CardTrackDataModel;
import com.ixdevo.android.pos.device.DeviceBase;
import com.ixdevo.android.pos.device.listener.DeviceEventListener;
import com.ixdevo.android.pos.device.listener.PosStateListener;
import com.ixdevo.android.pos.device.listener.ResultListener;
import com.ixdevo.android.pos.util.DigestUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * <b>功能：</b> JHL 设备插件<br>
 */
public class JhlPosDevice extends DeviceBase {
	private static volatile JhlPosDevice instance;
	/**
	 * Set once by the constructor and used by every outer method that talks to the reader.
	 */
	private BluetoothPosManager connection = null;

	private JhlPosDevice(Context context) {
		connection = BluetoothPosManager.initialize(new JhlListener(), context);
	}

	/**
	 * The context is used only by the call that creates the instance; later calls ignore it.
	 */
	public static JhlPosDevice getInstance(Context context) {
		if (instance == null) {
			synchronized (JhlPosDevice.class) {
				if (instance == null) {
					instance = new JhlPosDevice(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Reads the string two characters at a time, so "0A1F" gives {0x0A, 0x1F}; a trailing odd
	 * character is dropped and a non-hex character makes Byte.decode throw NumberFormatException.
	 */
	public static byte[] toBytes (String s) {
		int len = s.length() / 2;
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) {
			b[i] = hexPairToByte(s.substring(2 * i, 2 * i + 1), s.substring(2 * i + 1, 2 * i + 2));
		}
		return b;
	}

	/**
	 * 将两个ASCII字符合成一个字节； 如："e","0" --> 0xe0
	 *
	 * @param src0 高位十六进制字符
	 * @param src1 低位十六进制字符
	 * @return byte
	 */
	private static byte hexPairToByte (String src0, String src1) {
		// Byte.decode("0xe") gives 14, the shift makes 0xE0, and OR with the low digit "0" leaves
		// 0xE0.
		byte _b0 = Byte.decode("0x" + src0).byteValue();
		_b0 = (byte) (_b0 << 4);
		byte _b1 = Byte.decode("0x" + src1).byteValue();
		byte ret = (byte) (_b0 | _b1);
		return ret;
	}

	/**
	 * The amount is never used; only the type and the digest of sprivTrdCode decide the result.
	 */
	@Override
	public String buildFactor (PosTransType transType, long amount, String sprivTrdCode) {
		// 消费取摘要的后8位，其他交易取 00000000
		if (transType == PosTransType.CONSUME) {
			String input = DigestUtil.digest(sprivTrdCode);
			// The last 8 characters of the digest become 4 bytes once startReadCard passes them
			// through toBytes.
			return input.substring(input.length() - 8, input.length());
		}
		return "00000000";
	}

	@Override
	public void startReadCard (PosTransType transType, long amount, String curUserToken, DeviceEventListener eventListener) {
		super.startReadCard(transType, amount, curUserToken, eventListener);
		int operCode = 3;
		int accountSet;
		String money;
		// Unlisted types fall into CONSUME. BALANCE shares operation code 3 with CONSUME, so only
		// the zero amount and accountSet tell them apart.
		switch (transType) {
			case CONSUME:
			default:
				operCode = 3;
				money = Long.toString(amount);
				// Each branch sets its own accountSet constant, and it goes to setTerminalInfo
				// together with the amount string.
				accountSet = 536875009;
				break;
			case REVOKE:
				operCode = 4;
				money = Long.toString(amount);
				accountSet = 536875010;
				break;
			case BALANCE:
				operCode = 3;
				// setTerminalInfo parses the amount as a number, so a balance inquiry sends zero.
				money = "0";
				accountSet = 536875008;
				break;
		}
		// Non-CONSUME types send "00000000", which decodes to four zero bytes.
		byte[] data = toBytes(buildFactor(transType, amount, curUserToken));
		// Terminal info is set before the transaction starts, which then gets the factor bytes, a
		// timeout value of 30000 and the operation code.
		connection.setTerminalInfo(money, accountSet);
		connection.startTransactionByType(data, 30000, operCode);
	}

	@Override
	public void connect (PosStateListener posStateListener) {
		super.connect(posStateListener);
		if (this.isReadyToConnect()) {
			// CONNECTING is set after the connect call; the onConnecting and onConnected callbacks
			// later replace it.
			connection.connect(getMacAddress());
			setConnectState(ConnectState.CONNECTING);
		}
	}

	@Override
	public void start2ndAuth (String onlineResult, String field55, ResultListener listener) {
		super.start2ndAuth(onlineResult, field55, listener);
		// field55 must be an even-length hex string; the byte count is passed with the bytes, and
		// onlineResult is not sent.
		byte[] data = toBytes(field55);
		connection.sendEmvData(data.length, data);
	}

	@Override
	public boolean isReadyToConnect () {
		return super.isReadyToConnect();
	}

	@Override
	public void disConnect () {
		// The state is not changed here; onDisconnected sets UNCONNECTED.
		connection.disconnect();
	}

	@Override
	public boolean isConnected () {
		return connection.isConnected();
	}

	@Override
	public void readDeviceInfo () {
	}

	@Override
	public void reset () {
		super.reset();
		// The base reset runs first, then an abort is sent to the reader.
		connection.sendAbort();
	}

	@Override
	public void destroy () {
	}

	//region sdk listener

	/**
	 * <b>功能：</b>sdk回调处理<br>
	 */
	class JhlListener implements PosCallback {
		@Override
		public void onBluetoothOn () {

		}

		@Override
		public void onConnected () {
			setConnectState(ConnectState.CONNECTED);
			// The state is marked connected before the card query is sent.
			connection.sendCardQuery();
		}

		@Override
		public void onConnectFailed () {
			setConnectState(ConnectState.UNCONNECTED);
		}

		@Override
		public void onDisconnected () {
			setConnectState(ConnectState.UNCONNECTED);
		}

		/**
		 * 刷卡数据回调
		 */
		@Override
		public void onSwipeResult (Map map) {
			try {
				ICFlag isIcFlag = ICFlag.MG;    // 是IC卡还是磁条卡。。
				// Any exception in this block, such as a missing PanSeqNo on an IC card, is caught
				// and reported as READ_CARD_ERROR.
				String cardHolderName = (String) map.get("PAN"); // 卡号
				// 磁道2的加密磁道，前面补零
				String EncTrack2 = "00000000000000000000000000000000000000000000000000000000000000000000000000000000" + map.get("Encrytrack2");
				String IcFlag = (String) map.get("CardType");    // 卡类型，"1" 为IC卡
				String ICCData = "";                            // IC卡ICData域
				String CardSeqNo = "";                            // IC卡卡序列号
				String Track2Rand = "";                            // 磁条卡----随机数
				String PINRand = "";// PIN 数据
				String SzEntryMode = (String) map.get("SzEntryMode");

				boolean IsIc = false;

				if ("1".equals(IcFlag))        //是IC卡。
				{
					IsIc = true;            // 置标示
					isIcFlag = ICFlag.IC;                //IC卡
					// Keeps characters 1 and 2, e.g. "001" becomes "01"; a value shorter than
					// three characters throws and is caught below.
					CardSeqNo = ((String) map.get("PanSeqNo")).substring(1, 3);    // 序列号
					ICCData = (String) map.get("Track55");                        // IC域
					// An entry mode starting with "07" turns an IC report into RF; for non-IC
					// cards it is not checked.
					if (SzEntryMode != null && SzEntryMode.startsWith("07"))    // 是属于非接触式卡
					{
						isIcFlag = ICFlag.RF;
					}
					// NOTE: 随机数 这里不给了。
				}

				// Applies to every card type: an entry mode ending in "2" sends empty PIN data,
				// otherwise the PIN block gets 16 F's appended, e.g. 16 hex digits become 32.
				if (!TextUtils.isEmpty(SzEntryMode) && SzEntryMode.endsWith("2")) {
					PINRand = "";
				} else {
					PINRand = (String) map.get("Pinblock") + "FFFFFFFFFFFFFFFF";
				}

				//将sdk吐泡泡给小伙伴发过去
				reportCardData(new CardTrackDataModel(isIcFlag, cardHolderName, "", EncTrack2, "", ICCData, CardSeqNo, Track2Rand, PINRand, IsIc));
			} catch (Exception e) {
				e.printStackTrace();
				notifyTransState(PosStateCode.READ_CARD_ERROR);
			}
		}

		@Override
		public void onCardNumber (String arg0) {

		}

		/**
		 * 设备信息回调
		 */
		@Override
		public void onDeviceInfo (Map<String, String> arg0) {
			//绑定设备SN和pinpadID
			bindDevice(arg0.get("SN"), arg0.get("pinpadID"));
		}

		@Override
		public void onEmvFinished () {

		}

		@Override
		public void onBatteryLevel (String arg0) {

		}

		@Override
		public void onTimeout () {
			// The IC flag is reported from the timeout callback, and no card data is sent with it.
			reportCardFlag(ICFlag.IC);
		}

		@Override
		public void onSetResult (Boolean arg0) {

		}

		@Override
		public void onInputResult (Boolean arg0) {

		}

		@Override
		public void onDevicesFound (ArrayList<BluetoothIBridgeDevice> arg0) {

		}

		@Override
		public void onError (int nRetCode, String sRetMsg) {
			// 各返回码目前来说并没有做太多处理。
			switch (nRetCode) {
				// Codes 72, 104, -28 and -29 become read errors, -31 a cancel and -30 a timeout;
				// any other code is ignored.
				case 72:
					notifyTransState(PosStateCode.READ_CARD_ERROR);
					break;
				case 104:
					notifyTransState(PosStateCode.READ_CARD_ERROR);
					break;
				case -31:
					notifyTransState(PosStateCode.READ_CARD_CANCEL);
					break;
				case -28:
				case -29:
					notifyTransState(PosStateCode.READ_CARD_ERROR);
					break;
				case -30:
					notifyTransState(PosStateCode.READ_CARD_TIMEOUT);
					break;
				case 70:
					// 该错误码为蓝牙断开，状态重置
					setConnectState(ConnectState.UNCONNECTED);
					notifyTransState(PosStateCode.READ_CARD_CANCEL);
					break;
			}
		}

		@Override
		public void onEmvResult (boolean arg0, int cmd, String field55) {
			//将授权的结果上抛
			notifySecondAuth(arg0, field55);
		}

		@Override
		public void onConnecting () {
			// While connecting, the state is OTHER_STATE rather than CONNECTING.
			setConnectState(ConnectState.OTHER_STATE);
		}

		@Override
		public void onBluetoothOff () {
			// Bluetooth turning off is treated like a disconnect.
			setConnectState(ConnectState.UNCONNECTED);
		}

		@Override
		public void onReturnRequested () {
		}
	}
	//endregion sdk listener
}
