/*
 * Drives a card reader through a QPOSService opened in Bluetooth mode and turns its callbacks into
 * DeviceBase notifications. getInstance lazily builds one shared instance, whose constructor hands
 * the service the context and the inner QposListener. connect, startReadCard, start2ndAuth and
 * reset call into the service. The listener callbacks read the amount, transaction type and time
 * stamp that startReadCard and prepareTrade leave in fields. Card data is reported on two paths:
 * the magnetic-stripe branch of the trade-result callback, and the TLV callback for IC cards.
 */
package com.ixdevo.android.pos.device.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dspread.xpos.QPOSService;
import com.ixdevo.android.pos.constant.ConnectState;
import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.constant.PosTransType;
import com.ixdevo.android.pos.device.CardTrackDataModel;
import com.ixdevo.android.pos.device.DeviceBase;
import com.ixdevo.android.pos.device.listener.DeviceEventListener;
import com.ixdevo.android.pos.device.listener.PosStateListener;
import com.ixdevo.android.pos.device.listener.ResultListener;
import com.ixdevo.android.pos.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

public class DhePosDevice extends DeviceBase {
	/**
	 * Created lazily under the class lock by getInstance; volatile, so a thread that sees it
	 * non-null also sees the fully constructed object.
	 */
	private static volatile DhePosDevice instance;

	/**
	 * Set only by startReadCard and read by listener callback b(), which turns it into a decimal
	 * string.
	 */
	private int amount;
	/**
	 * Read by the switch in listener callback b(); it stays null until startReadCard has run once.
	 */
	private PosTransType transType;
	/**
	 * A 14-digit local time stamp taken when the instance is built; prepareTrade replaces it, and
	 * callback c() passes the current value to the service.
	 */
	private String dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
	/**
	 * Stays null when the service could not be obtained, because the constructor returns early.
	 */
	private QposListener qposListener;
	/**
	 * 使用蓝牙通讯方式
	 */
	private QPOSService qpos = QPOSService.c(QPOSService.CommunicationMode.BLUETOOTH);

	private DhePosDevice(Context context) {

		// If the service is null, nothing is registered and qposListener stays null. Of the methods
		// below, only disConnect checks qpos for null.
		if (qpos == null) { // 初始化失败将不会再进行其他操作
			return;
		}
		// 实例化当前的回调类
		qposListener = new QposListener();
		// The context goes to the service first, then a Handler bound to the looper of the thread
		// that first called getInstance, together with the listener.
		qpos.a(context);
		qpos.a(new Handler(Looper.myLooper()), qposListener);
	}

	/**
	 * The context is used only by the call that creates the instance; later calls return the same
	 * object and ignore their argument.
	 */
	public static DhePosDevice getInstance(Context context) {
		if (instance == null) {
			synchronized (DhePosDevice.class) {
				if (instance == null) {
					instance = new DhePosDevice(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 刷新交易时间并重新准备设备
	 */
	private void prepareTrade(){
		// 在交易开始之前一定要时间实时更新
		dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
		// Runs when a read starts and again from the transaction-result callback after TERMINATED
		// or SELECT_APP_FAIL, so a retry reuses the amount and type already stored in the fields.
		qpos.p();
		qpos.b(60);
	}
	@Override
	public void startReadCard (PosTransType transType, long amount, String curUserToken, DeviceEventListener eventListener) {
		super.startReadCard(transType, amount, curUserToken, eventListener);
		// Both fields are stored before prepareTrade because listener callback b() reads them; the
		// token is only passed on to the base class.
		this.transType = transType;
		// Narrowing from long keeps the value unchanged only inside int range, so 1000 stays 1000.
		this.amount = (int)amount;
		prepareTrade();
	}

	@Override
	public void connect (PosStateListener posStateListener) {
		super.connect(posStateListener);
		// When the base class reports not ready, nothing is sent and the state is left as it was.
		if (this.isReadyToConnect()) {
			// 在这里设定开始连接设备
			try {
				// p() is also the first call in prepareTrade and reset, and o() is the call
				// disConnect makes; both run before a(true, 50, mac).
				qpos.p();
				qpos.o();
				qpos.a(true, 50, getMacAddress());
				// CONNECTING is set only when the calls return without throwing; any exception is
				// printed and the state drops to UNCONNECTED.
				setConnectState(ConnectState.CONNECTING);
			} catch (Exception e) {
				e.printStackTrace();
				setConnectState(ConnectState.UNCONNECTED);
			}
		}
	}

	@Override
	public void start2ndAuth (String onlineResult, String field55, ResultListener listener) {
		// Worked example: onlineResult "00" gives length "02" and value "3030", so the service
		// receives "8A023030" followed by field55 unchanged.
		super.start2ndAuth(onlineResult, field55, listener);
		// An element with tag 8A carrying onlineResult as ASCII is put in front of field55.
		qpos.c("8A" + String.format("%02X", onlineResult.length()) + toAsciiHex(onlineResult) + field55);

	}

	/**
	 * Each char becomes its code in uppercase hex, at least two digits, e.g. "05" → "3035"; an
	 * empty input gives an empty string.
	 */
	private static String toAsciiHex(String value) {
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			sb.append(String.format("%02X", (int) c));
		}
		return sb.toString();
	}

	@Override
	public boolean isReadyToConnect () {
		return super.isReadyToConnect();
	}

	@Override
	public void disConnect () {
		// Guards the service field, then acts only when already connected, so a call while
		// unconnected changes nothing.
		if (qpos != null) {
			if (isConnected()) {
				qpos.o();
				setConnectState(ConnectState.UNCONNECTED);
			}
		}
	}

	@Override
	public boolean isConnected () {
		return super.isConnected();
	}

	@Override
	public void readDeviceInfo () {}

	@Override
	public void reset () {
		// The base reset runs first, then p(), the same call that begins prepareTrade.
		super.reset();
		qpos.p();
	}

	@Override
	public void destroy () {
	}

	//region sdk listener
	/**
	 * QPOS SDK 回调处理
	 */
	class QposListener implements QPOSService.a_2 {

		/**
		 * 交易结果通知
		 */
		@Override
		public void a (final QPOSService.TransactionResult result) {
			// Either failure result is reported as a read error, and the trade is prepared again
			// with the stored amount and type.
			if((result == QPOSService.TransactionResult.TERMINATED)
					|| (result == QPOSService.TransactionResult.SELECT_APP_FAIL)){
				notifyTransState(PosStateCode.READ_CARD_ERROR);
				// 如果出现了错误， 那么就重置一遍上次操作
				prepareTrade();	// 重新设置交易环境
			} else if ( result == QPOSService.TransactionResult.CANCEL ) {
				// CANCEL is reported as a timeout; every other result is ignored here.
				notifyTransState(PosStateCode.READ_CARD_TIMEOUT);
			}
		}

		/**
		 * 检卡结果回调
		 */
		@Override
		public void a (final QPOSService.DoTradeResult result, final Hashtable<String, String> tradeResultDecodeData) {
			// Results not listed in this chain, such as ICC, are either handled by starting EMV or
			// ignored without notification.
			if ( result == QPOSService.DoTradeResult.NONE ) {                    // 未检测到卡片。
				notifyTransState(PosStateCode.READ_CARD_ERROR);
			} else if ( result == QPOSService.DoTradeResult.ICC ) {                // 检测到IC卡。
				// Nothing is reported from this branch; IC card data is reported later from
				// a(String tlv).
				qpos.b(QPOSService.EmvOption.START);
			} else if ( result == QPOSService.DoTradeResult.NOT_ICC ) {            // 检测到卡片不包含IC卡信息。
				notifyTransState(PosStateCode.READ_CARD_ERROR);
			} else if ( result == QPOSService.DoTradeResult.BAD_SWIPE ) {        // 刷卡产生异常。
				notifyTransState(PosStateCode.READ_CARD_ERROR);
			} else if ( result == QPOSService.DoTradeResult.MCR ) {                // 获取到磁条卡信息。
				String SSN = tradeResultDecodeData.get("serviceCode");                // 获取服务码
				// A service code such as "201" or "601" stops here with IC_CARD_BUT_SWIPE; "101"
				// continues to report the stripe data.
				if ( SSN.startsWith("2") || SSN.startsWith("6") ) {
					notifyTransState(PosStateCode.IC_CARD_BUT_SWIPE);             // IC卡但是走了刷卡流程，请走IC卡流程
					return;
				}
				ICFlag isIcFlag = ICFlag.MG;                // 是IC卡还是磁条卡。

				// The masked PAN fills the card-number argument of CardTrackDataModel; the third
				// argument is always empty for this reader.
				String cardHolderName = tradeResultDecodeData.get("maskedPAN");        // 脱敏卡号
				String EncTrack2 = tradeResultDecodeData.get("encTrack2");                // 磁道2的加密磁道
				String EncTrack3 = "";                // 磁道3的加密磁道
				String ICCData = "";                // IC卡，和磁条卡此数据为空。
				String CardSeqNo = "";                // IC卡，和磁条卡此数据为空。
				String Track2Rand = tradeResultDecodeData.get("trackRandomNumber");        // 刷卡随机数
				String PINRand = "";                // IC卡，和磁条卡此数据为空。
				boolean IsIc = false;

				//将sdk吐泡泡给小伙伴发过去
				reportCardData(new CardTrackDataModel(isIcFlag, cardHolderName, "", EncTrack2, EncTrack3, ICCData, CardSeqNo, Track2Rand, PINRand, IsIc));
			} else if ( result == QPOSService.DoTradeResult.NFC_DECLINED ) {    // 非接交易被拒绝
				notifyTransState(PosStateCode.READ_CARD_TIMEOUT);
			} else if ( result == QPOSService.DoTradeResult.NO_RESPONSE ) {    // qpos 没有反映。
				notifyTransState(PosStateCode.READ_CARD_ERROR);
			}
		}

		/**
		 * onRequestQposConnected
		 * 设备连接回调方法
		 */
		@Override
		public void d () {
			//在这个地方设定认为设备连接成功
			qpos.c(35);
			// This is the only place in the class that sets CONNECTED; connect itself only reaches
			// CONNECTING.
			setConnectState(ConnectState.CONNECTED);
			LogUtil.log("鼎和连接 onRequestQposConnected");
		}

		@Override
		public void a (boolean arg0) {

		}

		/**
		 * 断开连接通知
		 */
		@Override
		public void e () {
			// Callbacks e() and f() both drop the state to UNCONNECTED.
			setConnectState(ConnectState.UNCONNECTED);
			LogUtil.log("鼎和连接 onRequestQposDisconnected");
		}

		/**
		 * 向设备发送交易时间
		 */
		@Override
		public void c () {
			// If no trade has been prepared yet, this is still the time stamp taken when the
			// instance was built.
			qpos.d(dateTime);
		}

		@Override
		public void b (QPOSService.UpdateInformationResult arg0) {
		}

		/**
		 * 向设备设置交易金额和交易类型
		 */
		@Override
		public void b () {
			// The stored amount is sent as a plain decimal string, e.g. 1000 becomes "1000".
			String amount = String.valueOf(DhePosDevice.this.amount);
			// CONSUME maps to GOODS, REVOKE to TRANSFER and BALANCE to INQUIRY; any other type
			// keeps the GOODS default.
			QPOSService.TransactionType transactionType = QPOSService.TransactionType.GOODS;
			switch (transType) {
				case CONSUME:
					transactionType = QPOSService.TransactionType.GOODS;
					break;
				case REVOKE:
					transactionType = QPOSService.TransactionType.TRANSFER;
					break;
				case BALANCE:
					transactionType = QPOSService.TransactionType.INQUIRY;
					break;
			}
			qpos.a(amount, "0", "156", transactionType);
		}

		/**
		 * EMV IC卡交易完成通知
		 */
		@Override
		public void a (final String tlv) {
			// The TLV is decoded by the service into a table, from which the masked PAN, encrypted
			// track 2, IC data, card sequence number and random number are read.
			Hashtable<String,String> decodeData = qpos.e(tlv);

			// Marks the report as IC; the PIN random field is always empty on this path.
			ICFlag isIcFlag = ICFlag.IC;				// 是IC卡还是磁条卡。

			String cardHolderName = decodeData.get("maskedPAN");		// 脱敏卡号
			String EncTrack2 = decodeData.get("encTrack2");				// 磁道2的加密磁道
			String EncTrack3 = "";										// 磁道3的加密磁道
			String ICCData = decodeData.get("iccdata");					// IC卡数据
			String CardSeqNo = decodeData.get("cardSquNo");				// 卡序列号
			String Track2Rand = decodeData.get("trackRandomNumber");	// 刷卡随机数
			String PINRand = "";
			boolean IsIc = true;

			//将sdk吐泡泡给小伙伴发过去
			reportCardData(new CardTrackDataModel(isIcFlag, cardHolderName, "", EncTrack2, EncTrack3, ICCData, CardSeqNo, Track2Rand, PINRand, IsIc));

		}

		@Override
		public void a (LinkedHashMap<Integer, String> arg0) {

		}

		/**
		 * 错误回调通知
		 */
		@Override
		public void a (QPOSService.Error arg0) {
			// Errors are only logged, so no transaction or device state is notified from this
			// callback.
			LogUtil.log("鼎和  onError " + arg0);
		}

		@Override
		public void a (int arg0, String arg1, String arg2) {

		}

		/**
		 * 设备显示信息通知 通知内容参考QPOSService.Display枚举类
		 */
		@Override
		public void a (QPOSService.Display displayMsg) {
			String msg = "";
			// Only PLEASE_WAIT and PROCESSING act beyond the log: each reports the IC flag every
			// time it arrives, and msg itself is only logged.
			if (displayMsg == QPOSService.Display.CLEAR_DISPLAY_MSG){
				msg = "";
			}else if(displayMsg == QPOSService.Display.PLEASE_WAIT){
				// 读取到卡信息
				reportCardFlag(ICFlag.IC);
				msg = "请稍候…";
			}else if(displayMsg == QPOSService.Display.REMOVE_CARD){
				msg = "交易结束，请取回卡";
			}else if(displayMsg == QPOSService.Display.TRY_ANOTHER_INTERFACE){
				msg = "请尝试另一个接口";
			}else if(displayMsg == QPOSService.Display.PROCESSING){
				// 处理中
				reportCardFlag(ICFlag.IC);
				msg = "处理中…";
			}else if(displayMsg == QPOSService.Display.INPUT_PIN_ING){
				msg = "please input pin on mQposSevice";
			}else if(displayMsg == QPOSService.Display.MAG_TO_ICC_TRADE){
				msg = "please insert chip card on mQposSevice";
			}else if(displayMsg == QPOSService.Display.CARD_REMOVED){
				msg = "card removed";
			}
			LogUtil.log("鼎和  onRequestDisplay " + msg);
		}

		@Override
		public void a () {

		}

		@Override
		public void a (QPOSService.UpdateInformationResult arg0) {

		}

		/**
		 * 读取设备序列号回调通知
		 */
		@Override
		public void a (Hashtable<String,String> arg0) {
			LogUtil.log("鼎和连接 " + arg0);

			// A missing posId becomes an empty string, which later leads to READ_DEVICE_SN_FAIL.
			String ksn = arg0.get("posId") == null ? "" : (String)arg0.get("posId");
			// A value starting with "0" is cut to begin at its first "217", e.g. "00217XYZ"
			// becomes "217XYZ".
			if (ksn.startsWith("0")) {
				ksn = ksn.substring(ksn.indexOf("217"));
			}
			String sn = arg0.get("deviceNumber") == null ? "" : (String)arg0.get("deviceNumber");
			LogUtil.log("鼎和连接 " + ksn+"|"+sn);
			// Binding needs both values non-empty; otherwise the device state READ_DEVICE_SN_FAIL
			// is sent.
			if (!TextUtils.isEmpty(ksn) && !TextUtils.isEmpty(sn)){
				bindDevice(sn, ksn);
			}else{
				notifyDeviceState(PosStateCode.READ_DEVICE_SN_FAIL);
			}
		}

		/**
		 * 二次授权结果通知
		 */
		@Override
		public void b (String arg0) {
			// The second authorization is always reported as successful, with the returned string
			// as its data.
			notifySecondAuth(true, arg0);
		}

		@Override
		public void b (boolean arg0) {
		}

		@Override
		public void e (boolean arg0) {
		}

		@Override
		public void b (boolean arg0, String arg1, int arg2) {
		}

		@Override
		public void a (byte[] arg0) {

		}

		@Override
		public void b (boolean arg0, Hashtable<String,Object> arg1) {

		}

		@Override
		public void b (Hashtable<String,String> arg0) {

		}

		@Override
		public void c (Hashtable<String,String> arg0) {

		}

		@Override
		public void c (String arg0) {

		}

		@Override
		public void d (String arg0) {

		}

		@Override
		public void e (String arg0) {

		}

		@Override
		public void f (String arg0) {

		}

		@Override
		public void g (String arg0) {

		}

		@Override
		public void h (String arg0) {

		}

		@Override
		public void f () {
			// Treated like a disconnect: the state becomes UNCONNECTED.
			setConnectState(ConnectState.UNCONNECTED);
			LogUtil.log("鼎和连接 onRequestNoQposDetected");
		}

		@Override
		public void a (boolean arg0, String arg1, int arg2) {

		}

		@Override
		public void a (boolean arg0, String arg1, String arg2, int arg3) {

		}

		@Override
		public void b (boolean arg0, String arg1, String arg2, int arg3) {

		}

		@Override
		public void c (boolean arg0) {

		}

		@Override
		public void a (ArrayList<String> arg0){

		}

		@Override
		public void g () {

		}

		@Override
		public void h () {

		}

		@Override
		public void i () {

		}

		@Override
		public void a (HashMap<String,String> deviceSignInfo) {
		}

		@Override
		public void a (boolean arg0, String arg1) {
		}

		@Override
		public void a (boolean arg0, Hashtable<String,String> arg1) {
		}

		@Override
		public void b (boolean arg0, String arg1) {
		}

		@Override
		public void c (boolean arg0, String arg1) {
		}

		@Override
		public void d (Hashtable<String,String> arg0) {
		}

		@Override
		public void d (boolean arg0) {
		}

		@Override
		public void f (boolean arg0) {
		}

		@Override
		public void g (boolean arg0) {
		}

		@Override
		public void h (boolean arg0) {
		}

		@Override
		public void i (String arg0) {
		}

		@Override
		public void j () {
		}

		@Override
		public void k () {
		}

	}
	//endregion sdk listener
}
