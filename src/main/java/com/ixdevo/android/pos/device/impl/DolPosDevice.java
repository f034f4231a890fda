/*
 * Adapts a SwiperController reader to DeviceBase through one lazily built instance. connect sets
 * CONNECTING and starts a Bluetooth connection by MAC address. On the connected callback, the
 * listener waits 500 ms and then asks for device info, and the device-info callback binds serial
 * number and KSN. startReadCard maps the transaction type to an operation code, optionally adds a
 * factor, and starts the swiper. Card data, second-authorization results and errors come back
 * through ZaldaliaListener as base-class notifications.
 */
package com.ixdevo.android.pos.device.impl;

import android.content.Context;
import android.os.Handler;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.swiper.SwiperController;
import com.zaldalia.p27.lib.swiper.SwiperListener;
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
import com.ixdevo.android.pos.util.TerminalInfo;

import java.util.List;
import java.util.Map;

/**
 * Zaldalia reader, kept as one shared instance. The state becomes CONNECTED only after device
 * info has been read back.
 */
public class DolPosDevice extends DeviceBase {
	private static volatile DolPosDevice instance;

	/**
	 * Stays null when SwiperController construction throws, because the constructor only prints
	 * the exception.
	 */
	private SwiperController device;

	private DolPosDevice(Context context) {
		try {
			device = new SwiperController(context, new ZaldaliaListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The context is used only by the call that creates the instance; later calls ignore it.
	 */
	public static DolPosDevice getInstance(Context context) {
		if (instance == null) {
			synchronized (DolPosDevice.class) {
				if (instance == null) {
					instance = new DolPosDevice(context);
				}
			}
		}
		return instance;
	}


	/**
	 * Defers to the base implementation; startReadCard sends its result only for the DOL_P_POS
	 * device type.
	 */
	@Override
	public String buildFactor (PosTransType transType, long amount, String sprivTrdCode) {
		return super.buildFactor(transType, amount, sprivTrdCode);
	}

	@Override
	public void startReadCard (PosTransType transType, long amount, String curUserToken, DeviceEventListener eventListener) {
		super.startReadCard(transType, amount, curUserToken, eventListener);
		String strAmount = Long.toString(amount);
		// CONSUME gives 2, REVOKE 3 and BALANCE 4 with an empty amount; any other type keeps 2 and
		// the decimal amount.
		Integer opercode = 2;
		switch (transType) {
			case CONSUME:
				opercode = 2;
				break;
			case REVOKE:
				opercode = 3;
				break;
			case BALANCE:
				opercode = 4;
				strAmount = "";
				break;
			default:
				break;
		}
		// Parameter 1 carries the operation code and is set before parameter 2 and before the
		// swiper starts.
		device.setSwiperParameters(1, opercode);
		if (getDevType() == PosDevType.DOL_P_POS) {
			device.setSwiperParameters(2, buildFactor(transType, amount, curUserToken));
		}
		// The amount goes as a decimal string, e.g. 1234 becomes "1234", or "" for a balance
		// query, with a timeout value of 60.
		device.startSwiper(strAmount, 60L);
	}

	@Override
	public void connect (PosStateListener posStateListener) {
		super.connect(posStateListener);
		if (this.isReadyToConnect()) {
			// CONNECTING is set before the connect call, and the timeout value passed is 20.
			setConnectState(ConnectState.CONNECTING);
			device.connectDevice(getMacAddress(), 20L);
		}
	}

	@Override
	public void start2ndAuth (String onlineResult, String field55, ResultListener listener) {
		super.start2ndAuth(onlineResult, field55, listener);
		// "03" is compared ignoring case and sends field55 unchanged; a null field55 sends
		// nothing.
		if ("03".equalsIgnoreCase(onlineResult)) {
			if (field55 != null) {
				device.sendOnlineProcessResult(field55);
			}
		} else if (onlineResult != null && field55 != null) {
			// The bytes of onlineResult are appended in hex after "8A02", e.g. "00" gives field55
			// + "8A023030"; if either argument is null, nothing is sent.
			device.sendOnlineProcessResult(field55 + "8A02" + TerminalInfo.bytesToHex(onlineResult.getBytes()));
		}

	}

	@Override
	public boolean isReadyToConnect () {
		return super.isReadyToConnect();
	}

	@Override
	public void disConnect () {
		// Disconnects unconditionally and sets UNCONNECTED without waiting for the disconnect
		// callback.
		device.disconnectDevice();
		setConnectState(ConnectState.UNCONNECTED);
	}

	@Override
	public boolean isConnected () {
		// Needs both the base-class connection state and the controller's Bluetooth readiness.
		return super.isConnected() && device.isBluetoothReady();
	}

	@Override
	public void readDeviceInfo () {
		// The answer arrives in the listener's onDeviceInfo, which sets the state and binds the
		// device.
		device.getDeviceInfo();
	}

	@Override
	public void reset () {
		super.reset();
		// The base reset runs first, then any swipe in progress on the controller is cancelled.
		device.cancelSwipe();
	}

	@Override
	public void destroy () {
	}

	//region sdk listener

	class ZaldaliaListener implements SwiperListener {
		@Override
		public void onCommandCancelled () {
			//点击取消按钮
			notifyTransState(PosStateCode.PIN_INPUT_CANCEL);
		}

		@Override
		public void onWaitingForCard () {

		}

		@Override
		public void onDeviceConnected () {
			// The Handler is bound to the looper of the thread running this callback, and
			// readDeviceInfo runs 500 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run () {
					readDeviceInfo();
				}
			}, 500);
		}

		@Override
		public void onDeviceConnectFailed () {
			//蓝牙连接失败
			setConnectState(ConnectState.UNCONNECTED);
			// A failed connection both clears the state and reports CONN_BLUETOOTH_FAIL.
			notifyDeviceState(PosStateCode.CONN_BLUETOOTH_FAIL);
		}

		@Override
		public void onDeviceDisconnected () {
			setConnectState(ConnectState.UNCONNECTED);
		}

		@Override
		public void onTimeout () {

		}

		/**
		 * 检测到IC卡
		 */
		@Override
		public void onCardDetected () {
			reportCardFlag(ICFlag.IC);
		}

		@Override
		public void onScanFinished () {

		}

		@Override
		public void onDeviceNotConnected () {
			notifyDeviceState(PosStateCode.CONN_BLUETOOTH_FAIL);
		}

		/**
		 * 获取设备信息回调
		 */
		@Override
		public void onDeviceInfo (Map<String, String> map) {
			setConnectState(ConnectState.CONNECTED);

			// The KSN key and the TERMINALSN key are bound as ksn and sn; a missing key passes
			// null to bindDevice.
			String ksn = map.get("KSN");
			String sn = map.get("TERMINALSN");

			bindDevice(sn, ksn);
		}

		/**
		 * 刷卡数据回调
		 */
		@Override
		public void onCardInfo (Map<String, String> map) {
			String icTag = map.get("ICCARDFLAG");
			String cardNumber = map.get("CARDNUMBER");
			String track2 = map.get("TRACK2");
			String random = map.get("RANDOM");

			String initPinPara = "";

			ICFlag isIcFlag;
			boolean isIc;

			String cardSerial = "";
			String icData = "";

			// Only the flag "01" marks an IC card and reads CRDSQN and ICDATA; any other or
			// missing flag reports a magnetic card with empty serial and IC data.
			if (icTag != null && icTag.equals("01"))// IC卡
			{
				isIcFlag = ICFlag.IC;
				isIc = true;
				cardSerial = map.get("CRDSQN");
				icData = map.get("ICDATA");
			} else {
				isIcFlag = ICFlag.MG;
				isIc = false;
			}

			//将sdk吐泡泡给小伙伴发过去
			reportCardData(new CardTrackDataModel(isIcFlag, cardNumber, "", track2, "", icData, cardSerial, random, initPinPara, isIc));
		}

		/**
		 * IC卡但是走了刷卡流程
		 */
		@Override
		public void onNoPinBlock () {
			notifyTransState(PosStateCode.IC_CARD_BUT_SWIPE);
		}

		@Override
		public void onSwipeCancelled () {

		}

		/**
		 * 二次授权返回的数据
		 */
		@Override
		public void onOnlineProcessResult (int status, String tagData) {
			// status 0 is success; any other status reports failure.
			notifySecondAuth(status == 0, tagData);
		}

		/**
		 * 错误回调
		 */
		@Override
		public void onError (int errorCode) {
			// 错误码2000不作为读卡错误上报
			if (errorCode == 2000) {
				return;
			}
			notifyTransState(PosStateCode.READ_CARD_ERROR);
		}

		/**
		 * 蓝牙设备列表
		 */
		@Override
		public void onDevicesFound (List<DcBleDevice> bleDevice) {

		}

		@Override
		public void onPinBlock (String error) {

		}
	}
	//endregion sdk listener
}
