/*
 * Drives a card terminal over Bluetooth through one shared instance. getInstance builds the
 * classic link manager and registers a broadcast receiver; the BLE path and its listener are built
 * only when isBle is true, which getInstance sets to false. Discovery, connection and
 * disconnection events come in through the receiver or the BLE listener and go out to the
 * CommParams callback. Most command methods check the connected flag, build a hex TLV payload with
 * buildTlvField, wrap it with FrameBuilder, store it in lastFrame and send it through transceive,
 * which strips and LRC-checks the reply frame. The outcome is returned as a status string under
 * key "0000", with any decoded TLV values merged into the same map; connect writes connected and
 * connectedDevice from a worker thread.
 */
package com.zaldalia.p27.lib.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.zaldalia.p27.lib.bluetooth4.BleEventListener;
import com.zaldalia.p27.lib.bluetooth4.BleManager;
import com.zaldalia.p27.lib.bluetooth4.DcBle;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.classic.ClassicManager;
import com.zaldalia.p27.lib.swiper.CommParams;
import com.zaldalia.p27.lib.util.BleLogger;
import com.zaldalia.p27.lib.util.FrameBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlueManager {
	/**
	 * Set once by getInstance and kept for the life of the process; being public, any code can
	 * read or overwrite it directly.
	 */
	public static BlueManager instance = null;
	/**
	 * Receives every discovery and connection event; each getInstance call replaces it, so events
	 * reach only the most recent caller.
	 */
	private CommParams callback;
	/**
	 * A null value turns UUID filtering off in the classic receiver; when non-null, a found device
	 * is kept only if one of its UUIDs equals an entry, ignoring case.
	 */
	private List<String> uuidFilter = null;
	/**
	 * A null value accepts every name; otherwise matchesNameFilter needs at least one entry to
	 * occur as a case-sensitive substring of the device name.
	 */
	private List<String> nameFilter = null;
	/**
	 * Chooses the BLE or classic path in transceive, stopDiscovery, connect and disconnectDevice;
	 * getInstance sets it to false, so the classic manager is the one built and used.
	 */
	private boolean isBle = false;
	/**
	 * Devices reported during discovery, in arrival order; the classic receiver checks it to skip
	 * repeated addresses, and getDevices hands out this same list object.
	 */
	private List<DcBleDevice> foundDevices = new ArrayList<DcBleDevice>();
	private ClassicManager classicManager;
	private BleManager bleManager;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * When true, stopDiscovery cancels the scan and BLE action 9 sends a stop event; both clear it
	 * first, so the cancel and that event happen once per scan.
	 */
	private boolean discovering = false;

	/**
	 * Last device reported as connected; it is not cleared on disconnect, so disconnect and
	 * failure callbacks can still pass it, and it is null until a first connection succeeds.
	 */
	private DcBleDevice connectedDevice;

	/**
	 * Gates every command: when false, the command methods return status 0004 (cancelTrans returns
	 * false) without sending anything.
	 */
	private boolean connected = false; // 判断蓝牙是否连接成功

	/**
	 * Application context stored by getInstance; receiver registration and classic connection
	 * attempts both use it.
	 */
	private static Context context;
	/**
	 * Sequence character passed to FrameBuilder; it starts at 0 and nextSequence advances it
	 * before some commands.
	 */
	private char sequence = '\0';

	/**
	 * Holds the most recent frame built by a command method; each command overwrites it just
	 * before sending.
	 */
	private byte[] lastFrame = null;

	/**
	 * unregisterReceiver calls into the context only while this is true, and it is set again each
	 * time the receiver is registered.
	 */
	private boolean receiverRegistered; // 广播接收者是否已经被注册

	/**
	 * Turns BLE action codes into callback events: 6 marks the link connected, 0 reports a
	 * name-matched device, 5 reports a disconnect, 9 ends a running scan and 10 reports chosen
	 * error codes; actions 1, 2, 3, 7 and 8 only log.
	 */
	BleEventListener bleListener = new BleEventListener() {
		@Override
		public void onComplete(DcBle dcBle) {
			BleLogger.debug("BlueManager", " DcBleListener onComplete  dcBle.getMsg()");
			// Null events are ignored; every branch below reads dcBle.
			if (dcBle != null) {
				BleLogger.debug("BlueManager", "dcBle.getMsg() >>>>> " + dcBle.getMsg());
				switch (dcBle.getAction()) {
					case 6:
						BleLogger.debug("BlueManager", " 初始化成功 ");
						connected = true;
						// For this action the biz slot holds the connected DcBleDevice; for action
						// 10 the same slot holds an address string.
						connectedDevice = (DcBleDevice) dcBle.getBiz();
						callback.onConnection(1, connectedDevice);
						break;
					case 0:
						BleLogger.debug("BlueManager", " AddOk");
						DcBleDevice dcBleDevice = (DcBleDevice) dcBle.getBiz();

						if (dcBleDevice != null) {
							// Unlike the classic receiver, this path checks only the name filter
							// and makes no address check against foundDevices before adding.
							if (matchesNameFilter(dcBleDevice.getDeviceName())) {
								foundDevices.add(dcBleDevice);
								callback.onDiscovery(1, dcBleDevice); // send device
								// found
							}
						}

						break;
					case 1:
						BleLogger.debug("BlueManager", " ConnectOk");

						break;
					case 5:
						BleLogger.debug("BlueManager", " 断开蓝牙连接 ");
						// A disconnect is reported only once some device has connected; before
						// that, the event leaves connected unchanged.
						if (connectedDevice != null) {
							connected = false;
							callback.onConnection(2, connectedDevice); // send disconnect
						}
						break;
					case 2:
						BleLogger.debug("BlueManager", " 读取数据成功 ");
						BleLogger.debug("BlueManager", " ReadOk get the hexString is >>>>> " + dcBle.getMsg());
						break;
					case 3:
						BleLogger.debug("BlueManager", " 写入数据成功 ");
						break;
					case 7:
						BleLogger.debug("BlueManager", "读取距离成功");
						break;
					case 8:
						BleLogger.debug("BlueManager", "成功启动蓝牙service");
						break;
					case 9:
						BleLogger.debug("BlueManager", "回调函数中的。。。停止扫描");
						// The stop event goes out only while a scan is marked running, so a second
						// action 9 sends nothing.
						if (discovering) {
							discovering = false;
							callback.onDiscovery(0, null); // send scan stop
						}
						break;
					case 10:
						int errorCode = dcBle.getStatus();
						String errorMsg = dcBle.getMsg();
						String deviceAddress = (String) dcBle.getBiz();

						BleLogger.debug("BlueManager", "errorCode::" + errorCode + ">>>errorMsg::" + errorMsg + ">>>deviceAddress::" + deviceAddress);

						// Error codes fall into three groups: 101, 103, 104 and 120 are dropped;
						// 105 and 102 become a connection failure; 124 becomes a scan stop. Any
						// other code is only logged.
						if (errorCode == 101
								|| errorCode == 103
								|| errorCode == 104
								|| errorCode == 120) {
							// 这些错误不回调
						} else if (errorCode == 105
								|| errorCode == 102) {
							// connectedDevice can still be null here if no device has connected
							// yet, and it is passed on as it is.
							callback.onConnection(0, connectedDevice);
						} else if (errorCode == 124) {
							BleLogger.debug("BlueManager", "ERROR_BIND_SERVICES");
							callback.onDiscovery(0, null); // 绑定服务失败了,无法进行蓝牙连接
						}
						break;
				}
			}

		}

	};

	/**
	 * connect sets this before starting its worker thread and the thread clears it in finally, so
	 * a second connect call while one is running returns early.
	 */
	private boolean connecting = false;
	private int maxFrameLength = 256;

	private int mode = 1;

	private int errorCount = 0;
	private int retryCount = 0;

	private int sendCount = 0;
	private int pendingCount = 0;

	private Map<String, String> tagMap = new HashMap<String, String>();

	/**
	 * Shared formatters that give six-digit date (yyMMdd) and time (HHmmss) strings;
	 * dealStandardTrans sends them as the 9A and 9F21 values.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");

	/**
	 * The private constructor means instances come only from getInstance; getDefaultAdapter
	 * returns null on hardware without Bluetooth.
	 */
	private BlueManager() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Every call replaces the shared (application) context and callback, even when the instance already exists.
	 * Only the first call builds the managers.
	 */
	public static BlueManager getInstance(Context mContext, CommParams callback) {
		// mContext must be non-null. Storing the application context keeps the registered receiver
		// tied to the application rather than to the caller's component.
		context = mContext.getApplicationContext();

		if (instance == null) {
			BleLogger.debug("BlueManager", "blueManager is null...");
			instance = new BlueManager();

			// With the flag fixed to false, only the classic branch below runs.
			instance.isBle = false;
			BleLogger.debug("BlueManager", "isBLE::" + instance.isBle);

			if (instance.isBle) {
				instance.bleManager = new BleManager(mContext);
				instance.bleManager.setListener(instance.bleListener); // 注册Ble蓝牙的监听，在后面做出相关的处理回调，处理蓝牙扫描，连接、读取数据等等
			} else {
				instance.classicManager = new ClassicManager();
				// 如果广播已经被注册过了，则取消注册
				if (instance.receiverRegistered) {
					instance.unregisterReceiver();
				}

				// 不管有没有被注册，都注册该广播。
				instance.receiverRegistered = true;
				instance.registerReceiver();
			}
		}
		// Runs on every call, so whichever component called last receives all later events.
		instance.callback = callback;
		return instance;
	}

	/**
	 * 拼接一个单字节长度的TLV字段
	 * 
	 * @param tag 标签
	 * @param value 十六进制的值
	 * @return TLV字符串
	 */
	private String appendTlv(String tag, String value) {
		// The length byte is value.length()/2 written as one char and then hex-encoded; a
		// 6-character hex value gives length 3. An empty value gives length 0, which is how
		// missing tags in dealStandardTrans are still written.
		return new StringBuilder(tag).append(BleLogger.toHexString(BleLogger.stringToBytes("" + (char) (value.length() / 2)))).append(value).toString();
	}

	/**
	 * 把TLV列表转换为以标签为键的map
	 * 
	 * @param items TLV列表
	 * @param mode 0 十六进制解码后转为字符串, 1 按字节转换为字符, 2 不用转换
	 * @return 标签和值的map
	 */
	private Map<String, String> parseTlvMap(ArrayList<TlvItem> items, int mode) {
		// A null list gives a null map, which the callers treat as a failure or as "no data".
		if (items == null) {
			return null;
		}

		Map<String, String> dataMap = new HashMap<String, String>();
		int mLen = items.size();

		for (int i = 0; i < mLen; i++) {
			TlvItem item = items.get(i);

			int tLen = item.getTagLength();
			char t = item.getTag();
			char t2 = item.getTag2();
			int l = item.getLength();

			String tmpV = "";
			// Mode 0 decodes hex and builds a String with the platform default charset; mode 1
			// maps each byte to one char through bytesToChars; any other mode keeps the hex text
			// unchanged.
			if (mode == 0) {
				tmpV = new String(BleLogger.hexToBytes(item.getValue()));
			} else if (mode == 1) {
				tmpV = new String(BleLogger.bytesToChars(BleLogger.hexToBytes(item.getValue())));
			} else {
				tmpV = item.getValue();
			}

			BleLogger.debug("BlueManager", "tLen::" + tLen + ">>>T::" + Integer.toHexString(t) + ">>>T2::" + Integer.toHexString(t2) + ">>>L::" + l + ">>>V::" + tmpV);

			String tag = "";
			// The key is rebuilt from one or two tag chars and hex-encoded, giving keys that
			// callers look up as "9F02", "DF75" or "06". Items with any other tag length are
			// skipped, and a repeated tag overwrites the earlier value.
			if (tLen == 1) {
				tag = new StringBuilder().append(t).toString();
			} else if (tLen == 2) {
				tag = new StringBuilder().append(t).append(t2).toString();
			} else {

				continue;
			}
			dataMap.put(BleLogger.toHexString(BleLogger.stringToBytes(tag)), tmpV);
		}

		return dataMap;
	}

	private boolean containsAddress(String address) { // check if device
														// discovered or not

		for (DcBleDevice bleDevice : foundDevices) {
			// The comparison ignores case, and address must be non-null because the method is
			// called on it.
			if (address.equalsIgnoreCase(bleDevice.getAddress())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 解析收到的数据包并做LRC校验
	 * 
	 * @param revBytes 收到的数据
	 * @return 数据区，校验失败时为null
	 */
	private byte[] unpackFrame(byte[] revBytes) {
		// Indexes 2 and 3 hold the length, so fewer than four bytes cannot be parsed.
		if (revBytes == null || revBytes.length < 4) {
			return null; // 收到数据为空，验证失败
		}

		byte lenH = revBytes[2]; // LEN_High
		byte lenL = revBytes[3]; // LEN_Low
		BleLogger.debug("BlueManager", "lenH::" + (int) BleLogger.toUnsigned(lenH) + ">>>lenL::" + (int) BleLogger.toUnsigned(lenL));
		// The length is big-endian unsigned: lenH 0x01 and lenL 0x2C give 256 + 44 = 300.
		int revLeh = ((BleLogger.toUnsigned(lenH) << 8) + BleLogger.toUnsigned(lenL)); // revLeh 是数据的长度
		BleLogger.debug("BlueManager", "dataLen::" + revLeh);

		// The frame must hold two leading bytes, two length bytes, the data and two more bytes;
		// data of length 10 needs at least 16 bytes. Extra bytes beyond that are ignored.
		if (revBytes.length - 6 < revLeh) {
			BleLogger.debug("BlueManager", "数据长度不足...");
			return null;
		}

		byte[] verifyReVBytes = new byte[4 + revLeh]; // verifyRe是必须验证的数据长度
		// The checked slice runs from the length bytes to the end of the data, so it leaves out
		// the first two bytes and everything after the data.
		System.arraycopy(revBytes, 2, verifyReVBytes, 0, 4 + revLeh);

		// LRC校验提取的数据
		if (!BleLogger.checkLrc(new String(BleLogger.bytesToChars(verifyReVBytes)))) {
			BleLogger.debug("BlueManager", "LRC 校验失败...");
			return null;
		}

		byte[] optionReVBytes = new byte[revLeh]; // 数据区
		// The returned data area starts right after the length bytes; callers then read their
		// status bytes at indexes 4 and 5 of this array and TLV data from index 6.
		System.arraycopy(revBytes, 4, optionReVBytes, 0, revLeh);

		return optionReVBytes;
	}

	/**
	 * 蓝牙 主要发送和接受的方法
	 * 
	 * @param sendBytes 要发送的数据
	 * @param slipTime 等待时间，小于等于0时为30
	 * @return 收到的数据区
	 */
	private byte[] transceive(byte[] sendBytes, int slipTime) {
		byte[] revBytes = null;
		byte[] verifyReVBytes = null;
		// A wait of zero or less becomes 30, so callers pass 0 to get the default.
		slipTime = (slipTime <= 0) ? 30 : slipTime;

		if (sendBytes != null) {
			BleLogger.debug("BlueManager", "sendBytes::" + BleLogger.toHexString(sendBytes));
		} else {
			BleLogger.warn("BlueManager", "sendBytes is null...");
		}

		// The same frame goes to whichever link isBle selects; a null reply is passed straight
		// back to the caller.
		if (!isBle) {
			revBytes = classicManager.transceive(sendBytes, slipTime);
		} else {
			revBytes = bleManager.transceive(sendBytes, slipTime);
		}

		if (revBytes == null) {
			return null;
		}

		// A bare two-byte reply of 0x30 0x37 is returned without frame parsing; every command
		// checks for it first and maps it to status 0002.
		if (revBytes.length == 2) {
			if (revBytes[0] == (byte) 0x30 && revBytes[1] == (byte) 0x37) {
				return revBytes;
			}
		}

		BleLogger.debug("BlueManager", "revBytes::" + BleLogger.toHexString(revBytes));
		// Any other reply must pass unpackFrame; a short frame or an LRC failure gives null, which
		// callers report as 0001.
		verifyReVBytes = unpackFrame(revBytes); // 自定义的解收到包数据的方法
		BleLogger.debug("BlueManager", "verifyReVBytes" + ">>>" + "revBytes::" + BleLogger.toHexString(verifyReVBytes));
		return verifyReVBytes;
	}

	/**
	 * onlySend
	 * 
	 * @param sendBytes 要发送的数据
	 * @param slipTime 等待时间，小于等于0时为30
	 * @return 发送的字节数
	 */
	private int sendOnly(byte[] sendBytes, int slipTime) {
		int sendCount = 0;
		// Same default of 30 as transceive; the value is passed on to classicManager.send.
		slipTime = (slipTime <= 0) ? 30 : slipTime;

		if (sendBytes != null) {
			BleLogger.debug("BlueManager", "sendOrder_onlySend::" + "endBytes::" + BleLogger.toHexString(sendBytes));
		} else {
			BleLogger.warn("BlueManager", "sendBytes is null...");
		}

		// This goes through classicManager whatever isBle says, and returns without reading or
		// parsing any reply.
		sendCount = classicManager.send(sendBytes, slipTime);

		return sendCount;
	}

	/**
	 * Chooses the length form from the hex length: up to 254 characters gives one length byte (20
	 * chars give 10); 256 to 510 gives "81" then one byte (300 chars give 81 and 150); longer
	 * values give "82" then high and low bytes. These bounds follow the usual BER length forms.
	 */
	private String buildTlvField(String sTag, String sVal) {
		int vLen = sVal.length(); // hex string length, twice the byte count
		StringBuilder sb = null;
		if (vLen <= 254) { // one length byte
			sb = new StringBuilder(sTag);
			sb.append(BleLogger.toHexString(BleLogger.stringToBytes(new StringBuilder().append((char) (vLen / 2)).toString()))).append(sVal);
		} else if (256 <= vLen && vLen <= 510) { // 0x81 and one length byte
			sb = new StringBuilder(sTag);
			sb.append("81").append(BleLogger.toHexString(BleLogger.stringToBytes(new StringBuilder().append((char) (vLen / 2)).toString()))).append(sVal);
		} else {
			// For 600 hex characters, lH is 1 and lL is 44, giving length bytes 1 and 44, which
			// together make 300.
			int lH = (vLen / 2) >> 8;
			int lL = (vLen / 2) - (lH << 8);
			sb = new StringBuilder(sTag);
			sb.append("82").append(BleLogger.toHexString(BleLogger.stringToBytes(new StringBuilder().append((char) lH).toString()))).append(BleLogger.toHexString(BleLogger.stringToBytes(new StringBuilder().append((char) lL).toString())))
					.append(sVal);
		}

		return sb.toString();
	}

	/**
	 * With a filter set, name must be non-null because indexOf is called on it; the loop stops at
	 * the first entry found.
	 */
	private boolean matchesNameFilter(String name) {
		boolean fNameMatched = false;
		if (nameFilter == null) {
			return true;
		}

		for (int i = 0; i < nameFilter.size(); i++) {
			if (name.indexOf(nameFilter.get(i)) != -1) {
				fNameMatched = true;
				break;
			}
		}

		return fNameMatched;
	}

	/**
	 * 注册一个广播接收者，用来处理相关事件的广播接收，通过 action 来判断
	 * 
	 */
	private void registerReceiver() {
		// The flag is set before registration, so unregisterReceiver will try to unregister after
		// any call to this method.
		BleLogger.debug("BlueManager", "regisitBluetoothReceiver...");
		receiverRegistered = true;

		// Eight actions are subscribed; onReceive acts on found, discovery-finished and
		// ACL-disconnect, and only logs the others.
		IntentFilter bluetoothFilter = new IntentFilter();
		bluetoothFilter.addAction(BluetoothDevice.ACTION_FOUND);// 发现蓝牙设备
		bluetoothFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// 绑定状态改变
		bluetoothFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		bluetoothFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		// Registers on the application context, which lives as long as this shared instance.
		context.registerReceiver(bluetoothReceiver, bluetoothFilter);
	}

	/**
	 * A second call finds the flag false and skips the context call; Android's unregisterReceiver
	 * throws for a receiver that is not registered.
	 */
	private void unregisterReceiver() {
		BleLogger.debug("BlueManager", "unRegistReceive...isRegist::" + receiverRegistered);
		if (receiverRegistered) {
			context.unregisterReceiver(bluetoothReceiver);
		}
		receiverRegistered = false;
	}

	private void nextSequence() {
		// Starting from 0 this gives 2, 4, 6 and so on; a value equal to 0xFF is replaced by 1
		// instead of being increased.
		sequence = (sequence == (char) 0x0ff) ? (char) 0x01 : (char) (sequence + 2);
	}

	/**
	 * 发起交易
	 * 
	 * @param iType 终端类型
	 * @param iResDataLen 写入标签02，同时决定等待时间
	 * @param dTypeStr 标签03的值
	 * @param pinpadKeyID 标签04的值
	 * @param eETS 4、2、3 决定标签05的值
	 * @return 结果map
	 */
	public Map<String, String> startCardSwipe(char iType, int iResDataLen, String dTypeStr, String pinpadKeyID, int eETS) {

		BleLogger.debug("BlueManager", "startCSwiper...");

		Map<String, String> result = new HashMap<String, String>();
		String orderStatus = "0001";

		// With no link, no frame is built or sent and the status is 0004.
		if (!connected) { // 蓝牙没连接
			orderStatus = "0004";
		} else {
			// Only this command, getDeviceInfo, getCardNumber and cancelTrans advance the
			// sequence; the two dealStandardTrans methods send the current value as it is.
			nextSequence();

			// Integer.toString takes the char's numeric code, which is then cut or padded to two
			// decimal digits: (char) 5 gives "05" and (char) 123 gives "23".
			String dataStr_t01 = Integer.toString(iType);
			int length = dataStr_t01.length();
			if (length == 1) {
				dataStr_t01 = "0" + dataStr_t01;
			} else if (length > 2) {
				dataStr_t01 = dataStr_t01.substring((length - 2));
			}
			dataStr_t01 = buildTlvField("01", dataStr_t01);

			// The length goes out as hex, keeping the last two digits: 60 gives "3c" and 300
			// ("12c") gives "2c".
			String dataStr_t02 = Integer.toHexString(iResDataLen);
			length = dataStr_t02.length();
			if (length == 1) {
				dataStr_t02 = "0" + dataStr_t02;
			} else if (length > 2) {
				dataStr_t02 = dataStr_t02.substring((length - 2));
			}
			dataStr_t02 = buildTlvField("02", dataStr_t02);

			String dataStr_t03 = buildTlvField("03", dTypeStr);

			// Tag 04 carries pinpadKeyID after passing it through formatAmount.
			String dataStr_t04 = buildTlvField("04", BleLogger.formatAmount(pinpadKeyID));

			// Any eETS other than 4, 2 or 3 leaves tag 05 out of the payload completely.
			String dataStr_t05 = "";
			if (eETS == 4) {
				dataStr_t05 = buildTlvField("05", "31");
			} else if (eETS == 2) {
				dataStr_t05 = buildTlvField("05", "00");
			} else if (eETS == 3) {
				dataStr_t05 = buildTlvField("05", "20");

			}

			// Fields are joined in tag order 01 to 05, then the whole hex string is decoded to
			// bytes.
			byte[] sendData = BleLogger.hexToBytes(new StringBuilder().append(dataStr_t01).append(dataStr_t02).append(dataStr_t03).append(dataStr_t04).append(dataStr_t05).toString());

			byte[] startOrderFrame = FrameBuilder.build('L', 'K', '/', (char) 0xd1, (char) 0x21,
					sequence, sendData, '\3');
			this.lastFrame = startOrderFrame;
			// The reply wait grows with iResDataLen: 60 gives 70. A sum of zero or less falls back
			// to 30 in transceive.
			int tryTime = iResDataLen + 10;
			byte[] receiveRes = transceive(startOrderFrame, tryTime);
			BleLogger.debug("BlueManager", "receiveRes::" + BleLogger.toHexString(receiveRes));

			// A null reply keeps the initial status 0001, which is written at the end of the
			// method.
			if (receiveRes == null) {// 收到数据为空，返回错误

			} else {
				if (receiveRes.length == 2) {
					if (receiveRes[0] == (byte) 0x30 && receiveRes[1] == (byte) 0x37) {
						orderStatus = "0002";
					}
				} else {
					// Replies too short to hold both status bytes at indexes 4 and 5 count as
					// failure.
					if (receiveRes.length <= 5) {
						orderStatus = "0001";// 索引4和5是SW1和SW2
					} else {

						byte statusByte1 = receiveRes[4]; // SW1
						byte statusByte2 = receiveRes[5]; // SW2

						// Bytes 1 and 2 equal to 0x1D 0x08 give 0006 before the status bytes are
						// read; cancelTrans sends the same two values as its command bytes.
						if (receiveRes[1] == 0x1D && receiveRes[2] == 0X08) {
							orderStatus = "0006";
						} else {
							if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x30) { // SW1SW2为0000，正常生成TLV数据
								orderStatus = "0000";
								result.put("0000", orderStatus);

								// TLV data starts at index 6, right after the two status bytes.
								byte[] tValueData = new byte[receiveRes.length - 6];
								System.arraycopy(receiveRes, 6, tValueData, 0, receiveRes.length - 6);

								// If parsing fails, the result still carries status 0000 but has
								// no data fields.
								ArrayList<TlvItem> items = BleLogger.parseTlv(tValueData);
								if (items == null) {
									return result;
								}

								// Mode 1 turns each value byte into one char, so the values come
								// back as text rather than hex.
								Map<String, String> dataMap = parseTlvMap(items, 1);
								if (dataMap == null) {
									return result;
								}

								result.putAll(dataMap);
								return result;

							} else if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x37) {
								orderStatus = "0002";
							} else if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x39) {
								orderStatus = "0005";
							} else {
								orderStatus = "0001";
							}
						}
					}
				}
			}
		}

		// Every path except a successful parse ends here with its status code.
		result.put("0000", orderStatus);
		return result;
	}

	/**
	 * PBOC标准交易的第一步
	 * 
	 * @param iTradeType 交易类型 4、2、3
	 * @param strHdcrdSvrData 交易金额
	 * @return 结果map
	 */
	public Map<String, String> dealStandardTrans(int iTradeType, String strHdcrdSvrData) {
		BleLogger.debug("BlueManager", "dealPBOCStandTrans...");
		String t01Value;
		String t02Value;
		String t03Value;
		Map<String, String> result = new HashMap<String, String>();
		String orderStatus = "0001"; // 0001 普通交易失败，请用其他方式完成交易
		String currencyCode = "000000000000";

		// A missing link gives status 0004 and nothing is sent.
		if (!connected) {
			orderStatus = "0004"; // 蓝牙没连接
		} else {
			// The trade type sets the amount (tag 9F02) and tag 9C; type 4 sends twelve zeros as
			// the amount. Any other type leaves all three values empty, so 9F02, 9C and DF35 are
			// left out below.
			if (iTradeType == 4) {
				t01Value = "000000000000";
				t02Value = "31";
				// A list of tag names sent as the value of DF35; the same list is used for all
				// three trade types.
				t03Value = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F419F099F1E";
			} else if (iTradeType == 2) {
				t01Value = BleLogger.formatAmount(strHdcrdSvrData);
				t02Value = "00";
				t03Value = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F419F099F1E";
			} else if (iTradeType == 3) {
				t01Value = BleLogger.formatAmount(strHdcrdSvrData);
				t02Value = "20";
				t03Value = "9F33959F1A9A9F37829F369F269F109C9F025F2A9F039F349F27849F74DF75DF785A575F245F349F359F419F099F1E";
			} else {
				t01Value = "";
				t02Value = "";
				t03Value = "";
			}

			// Date and time come from two separate reads of the clock, as 9A and 9F21 fields.
			String t9AValue = dateFormat.format(new Date());
			t9AValue = (t9AValue != null && !"".equals(t9AValue)) ? buildTlvField("9A", t9AValue) : "";
			String t9F21Value = timeFormat.format(new Date()); // t9F21Value
			t9F21Value = (t9F21Value != null && !"".equals(t9F21Value)) ? buildTlvField("9F21", t9F21Value) : "";

			// Empty values are dropped instead of being sent with length 0; among the fixed values
			// only DF74 is empty, so it never appears.
			t01Value = (t01Value != null && !"".equals(t01Value)) ? buildTlvField("9F02", t01Value) : "";
			t02Value = (t02Value != null && !"".equals(t02Value)) ? buildTlvField("9C", t02Value) : "";

			String dmTag = t03Value;
			dmTag = (dmTag != null && !"".equals(dmTag)) ? buildTlvField("DF35", dmTag) : "";

			currencyCode = (currencyCode != null && !"".equals(currencyCode)) ? buildTlvField("9F03", currencyCode) : "";

			String strStandardTrans = "01";
			strStandardTrans = (strStandardTrans != null && !"".equals(strStandardTrans)) ? buildTlvField("DF7C", strStandardTrans) : "";

			String transAuthorData = "00";
			transAuthorData = (transAuthorData != null && !"".equals(transAuthorData)) ? buildTlvField("DF70", transAuthorData) : "";

			String iStandardTradeType = "06";
			iStandardTradeType = (iStandardTradeType != null && !"".equals(iStandardTradeType)) ? buildTlvField("DF71", iStandardTradeType) : "";

			String isCardCheck = "01";
			isCardCheck = (isCardCheck != null && !"".equals(isCardCheck)) ? buildTlvField("DF72", isCardCheck) : "";

			String transMode = "00";
			transMode = (transMode != null && !"".equals(transMode)) ? buildTlvField("DF73", transMode) : "";

			String pSharp = "";
			pSharp = (pSharp != null && !"".equals(pSharp)) ? buildTlvField("DF74", pSharp) : "";

			// This join sets the field order of the payload, which differs from the order in which
			// the fields were built.
			String strTlvStr = new StringBuilder().append(t9AValue).append(t9F21Value).append(t01Value).append(currencyCode)
					.append(t02Value).append(strStandardTrans).append(transAuthorData).append(iStandardTradeType)
					.append(isCardCheck).append(transMode).append(pSharp).append(dmTag).toString();

			BleLogger.debug("BlueManager", "tlvStr::" + strTlvStr);
			// The whole list is wrapped in outer tag 01; a 300-byte list (600 hex characters)
			// takes the "82" two-byte length form.
			String t01 = buildTlvField("01", strTlvStr);
			byte[] sendData = BleLogger.hexToBytes(t01);

			// Command bytes 0x1C 0x05 go out with the current sequence value; this method does not
			// call nextSequence.
			byte[] startOrderFrame = FrameBuilder.build('L', 'K', '/', (char) 0x1C, (char) 0x05, sequence,
					sendData, '\3');
			this.lastFrame = startOrderFrame;

			// Zero selects transceive's default wait of 30.
			int tryTime = 0;
			byte[] receiveRes = transceive(startOrderFrame, tryTime);
			BleLogger.debug("BlueManager", "receiveRes::" + BleLogger.toHexString(receiveRes));

			if (receiveRes == null) {// 收到数据为空，返回错误
				result.put("0000", orderStatus);
				return result;
			} else {

				if (receiveRes.length == 2) {
					if (receiveRes[0] == (byte) 0x30 && receiveRes[1] == (byte) 0x37) {
						orderStatus = "0002";
						result.put("0000", orderStatus);
						return result;
					}
				}

				// Index 5 must exist before the status bytes can be read.
				if (receiveRes.length <= 5) { // 索引4和5是SW1和SW2
					orderStatus = "0001";
					result.put("0000", orderStatus);
					return result;
				} else {
					byte statusByte1 = receiveRes[4]; // SW1
					byte statusByte2 = receiveRes[5]; // SW2

					// Success alone is not enough: the TLV checks below must also pass, or the
					// status falls back to 0001.
					if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x30) { // SW1SW2为0000，正常生成TLV数据

						orderStatus = "0000";
						result.put("0000", orderStatus);

						byte[] tValueData = new byte[receiveRes.length - 6];
						System.arraycopy(receiveRes, 6, tValueData, 0, receiveRes.length - 6);

						ArrayList<TlvItem> items = BleLogger.parseTlv(tValueData);
						// At least two outer items are needed: item 0 carries nested TLV data and
						// item 1 a value returned under "random".
						if (items != null && items.size() > 1) {
							String randomValue = items.get(1).getValue();
							String dataTemp = items.get(0).getValue();

							// An empty first item overwrites the 0000 already stored with 0001.
							if (dataTemp == null || "".equals(dataTemp)) {
								result.put("0000", "0001");
								return result;
							}

							// The nested hex is decoded and parsed a second time, with values kept
							// as hex (mode 2), so they can be re-encoded unchanged into tag 55.
							Map<String, String> dataMap = parseTlvMap(BleLogger.parseTlv(BleLogger.hexToBytes(dataTemp)), 2);
							if (dataMap != null) {
								String zjTLV = "";
								String zjT95;
								String zjT9F1A;
								String zjT9A;
								String zjT9F37;
								String zjT82;
								String zjT9F36;
								String zjT9F26;
								String zjT9F10;
								String zjT9C;
								String zjT9F02;
								String zjT5F2A;
								String zjT9F03;
								String zjT9F34;
								String zjT9F27;
								String zjT84;
								String zjT9F35;
								String zjT9F41;
								String zjT9F09;
								String zjT9F1E;
								String zjT9F33;

								// All three branches build the same string: twenty tags in a fixed
								// order, 9F33 first. Tags missing from the card data are written
								// with length 0, and any other trade type leaves zjTLV empty.
								if (iTradeType == 4) {
									zjT95 = dataMap.get("95") == null ? "" : dataMap.get("95");
									zjT9F1A = dataMap.get("9F1A") == null ? "" : dataMap.get("9F1A");
									zjT9A = dataMap.get("9A") == null ? "" : dataMap.get("9A");
									zjT9F37 = dataMap.get("9F37") == null ? "" : dataMap.get("9F37");
									zjT82 = dataMap.get("82") == null ? "" : dataMap.get("82");
									zjT9F36 = dataMap.get("9F36") == null ? "" : dataMap.get("9F36");
									zjT9F26 = dataMap.get("9F26") == null ? "" : dataMap.get("9F26");
									zjT9F10 = dataMap.get("9F10") == null ? "" : dataMap.get("9F10");
									zjT9C = dataMap.get("9C") == null ? "" : dataMap.get("9C");
									zjT9F02 = dataMap.get("9F02") == null ? "" : dataMap.get("9F02");
									zjT5F2A = dataMap.get("5F2A") == null ? "" : dataMap.get("5F2A");
									zjT9F03 = dataMap.get("9F03") == null ? "" : dataMap.get("9F03");
									zjT9F34 = dataMap.get("9F34") == null ? "" : dataMap.get("9F34");
									zjT9F27 = dataMap.get("9F27") == null ? "" : dataMap.get("9F27");
									zjT84 = dataMap.get("84") == null ? "" : dataMap.get("84");
									zjT9F35 = dataMap.get("9F35") == null ? "" : dataMap.get("9F35");
									zjT9F41 = dataMap.get("9F41") == null ? "" : dataMap.get("9F41");
									zjT9F09 = dataMap.get("9F09") == null ? "" : dataMap.get("9F09");
									zjT9F1E = dataMap.get("9F1E") == null ? "" : dataMap.get("9F1E");
									zjT9F33 = dataMap.get("9F33") == null ? "" : dataMap.get("9F33");

									zjTLV = new StringBuilder().append(appendTlv("9F33", zjT9F33)).append(appendTlv("95", zjT95)).append(appendTlv("9F1A", zjT9F1A)).append(appendTlv("9A", zjT9A))// TLV
											.append(appendTlv("9F37", zjT9F37)).append(appendTlv("82", zjT82)).append(appendTlv("9F36", zjT9F36)).append(appendTlv("9F26", zjT9F26)).append(appendTlv("9F10", zjT9F10))
											.append(appendTlv("9C", zjT9C)).append(appendTlv("9F02", zjT9F02)).append(appendTlv("5F2A", zjT5F2A)).append(appendTlv("9F03", zjT9F03)).append(appendTlv("9F34", zjT9F34))
											.append(appendTlv("9F27", zjT9F27)).append(appendTlv("84", zjT84)).append(appendTlv("9F35", zjT9F35)).append(appendTlv("9F41", zjT9F41)).append(appendTlv("9F09", zjT9F09))
											.append(appendTlv("9F1E", zjT9F1E)).toString();
								} else if (iTradeType == 2) {
									zjT95 = dataMap.get("95") == null ? "" : dataMap.get("95"); // 缺少的标签用""代替
									zjT9F1A = dataMap.get("9F1A") == null ? "" : dataMap.get("9F1A");
									zjT9A = dataMap.get("9A") == null ? "" : dataMap.get("9A");
									zjT9F37 = dataMap.get("9F37") == null ? "" : dataMap.get("9F37");
									zjT82 = dataMap.get("82") == null ? "" : dataMap.get("82");
									zjT9F36 = dataMap.get("9F36") == null ? "" : dataMap.get("9F36");
									zjT9F26 = dataMap.get("9F26") == null ? "" : dataMap.get("9F26");
									zjT9F10 = dataMap.get("9F10") == null ? "" : dataMap.get("9F10");
									zjT9C = dataMap.get("9C") == null ? "" : dataMap.get("9C");
									zjT9F02 = dataMap.get("9F02") == null ? "" : dataMap.get("9F02");
									zjT5F2A = dataMap.get("5F2A") == null ? "" : dataMap.get("5F2A");
									zjT9F03 = dataMap.get("9F03") == null ? "" : dataMap.get("9F03");
									zjT9F34 = dataMap.get("9F34") == null ? "" : dataMap.get("9F34");
									zjT9F27 = dataMap.get("9F27") == null ? "" : dataMap.get("9F27");
									zjT84 = dataMap.get("84") == null ? "" : dataMap.get("84");
									zjT9F35 = dataMap.get("9F35") == null ? "" : dataMap.get("9F35");
									zjT9F41 = dataMap.get("9F41") == null ? "" : dataMap.get("9F41");
									zjT9F09 = dataMap.get("9F09") == null ? "" : dataMap.get("9F09");
									zjT9F1E = dataMap.get("9F1E") == null ? "" : dataMap.get("9F1E");
									zjT9F33 = dataMap.get("9F33") == null ? "" : dataMap.get("9F33");

									zjTLV = new StringBuilder().append(appendTlv("9F33", zjT9F33)).append(appendTlv("95", zjT95)).append(appendTlv("9F1A", zjT9F1A)).append(appendTlv("9A", zjT9A)).append(appendTlv("9F37", zjT9F37))
											.append(appendTlv("82", zjT82)).append(appendTlv("9F36", zjT9F36)).append(appendTlv("9F26", zjT9F26)).append(appendTlv("9F10", zjT9F10)).append(appendTlv("9C", zjT9C))
											.append(appendTlv("9F02", zjT9F02)).append(appendTlv("5F2A", zjT5F2A)).append(appendTlv("9F03", zjT9F03)).append(appendTlv("9F34", zjT9F34)).append(appendTlv("9F27", zjT9F27))
											.append(appendTlv("84", zjT84)).append(appendTlv("9F35", zjT9F35)).append(appendTlv("9F41", zjT9F41)).append(appendTlv("9F09", zjT9F09)).append(appendTlv("9F1E", zjT9F1E))
											.toString();
								} else if (iTradeType == 3) {
									zjT95 = dataMap.get("95") == null ? "" : dataMap.get("95");
									zjT9F1A = dataMap.get("9F1A") == null ? "" : dataMap.get("9F1A");
									zjT9A = dataMap.get("9A") == null ? "" : dataMap.get("9A");
									zjT9F37 = dataMap.get("9F37") == null ? "" : dataMap.get("9F37");
									zjT82 = dataMap.get("82") == null ? "" : dataMap.get("82");
									zjT9F36 = dataMap.get("9F36") == null ? "" : dataMap.get("9F36");
									zjT9F26 = dataMap.get("9F26") == null ? "" : dataMap.get("9F26");
									zjT9F10 = dataMap.get("9F10") == null ? "" : dataMap.get("9F10");
									zjT9C = dataMap.get("9C") == null ? "" : dataMap.get("9C");
									zjT9F02 = dataMap.get("9F02") == null ? "" : dataMap.get("9F02");
									zjT5F2A = dataMap.get("5F2A") == null ? "" : dataMap.get("5F2A");
									zjT9F03 = dataMap.get("9F03") == null ? "" : dataMap.get("9F03");
									zjT9F34 = dataMap.get("9F34") == null ? "" : dataMap.get("9F34");
									zjT9F27 = dataMap.get("9F27") == null ? "" : dataMap.get("9F27");
									zjT84 = dataMap.get("84") == null ? "" : dataMap.get("84");
									zjT9F35 = dataMap.get("9F35") == null ? "" : dataMap.get("9F35");
									zjT9F41 = dataMap.get("9F41") == null ? "" : dataMap.get("9F41");
									zjT9F09 = dataMap.get("9F09") == null ? "" : dataMap.get("9F09");
									zjT9F1E = dataMap.get("9F1E") == null ? "" : dataMap.get("9F1E");
									zjT9F33 = dataMap.get("9F33") == null ? "" : dataMap.get("9F33");

									zjTLV = new StringBuilder().append(appendTlv("9F33", zjT9F33)).append(appendTlv("95", zjT95)).append(appendTlv("9F1A", zjT9F1A)).append(appendTlv("9A", zjT9A)).append(appendTlv("9F37", zjT9F37))
											.append(appendTlv("82", zjT82)).append(appendTlv("9F36", zjT9F36)).append(appendTlv("9F26", zjT9F26)).append(appendTlv("9F10", zjT9F10)).append(appendTlv("9C", zjT9C))
											.append(appendTlv("9F02", zjT9F02)).append(appendTlv("5F2A", zjT5F2A)).append(appendTlv("9F03", zjT9F03)).append(appendTlv("9F34", zjT9F34)).append(appendTlv("9F27", zjT9F27))
											.append(appendTlv("84", zjT84)).append(appendTlv("9F35", zjT9F35)).append(appendTlv("9F41", zjT9F41)).append(appendTlv("9F09", zjT9F09)).append(appendTlv("9F1E", zjT9F1E))
											.toString();
								}

								// The result holds the nested card tags plus the rebuilt "55"
								// string and the "random" value, next to the 0000 status stored
								// earlier.
								dataMap.put("55", zjTLV);
								dataMap.put("random", randomValue);
								result.putAll(dataMap); // 数据和它的值
								return result;
							}
						}

						// Reached when the items are null or fewer than two, or the nested map is null, so a success status
						// pair still ends as "0001".
						orderStatus = "0001";
					} else if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x37) {
						orderStatus = "0002";
					} else if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x32) {
						// Both 0x32 and 0x36 as the second status byte give 0003.
						orderStatus = "0003";
					} else if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x36) {
						orderStatus = "0003";
					} else {
						orderStatus = "0001";
					}
				}
			}
		}

		result.put("0000", orderStatus);
		return result;
	}

	/**
	 * PBOC标准交易的第二步
	 * 
	 * @param onlineResult 为null且issuerData为空时不发送数据
	 * @param issuerData 要发送的TLV数据
	 * @return 结果map
	 */
	public Map<String, String> dealStandardTransContinue(byte[] onlineResult, String issuerData) {
		BleLogger.debug("BlueManager", "dealPBOCStandTrans_Two...");
		Map<String, String> result = new HashMap<String, String>();
		String orderStatus = "0001";

		if (!connected) {
			orderStatus = "0004";
		} else {
			byte[] tlvBuff = null;
			// issuerData must be non-null, since it is passed to compareTo here and to
			// buildTlvField below. onlineResult is only tested against null; its bytes are never
			// sent.
			if (onlineResult == null && "".compareTo(issuerData) == 0) {
				tlvBuff = null;
			} else {
				BleLogger.debug("BlueManager", "tlvStr::" + issuerData);
				// The issuer TLV string is wrapped in outer tag 01, using the same length rules as
				// the first step.
				issuerData = buildTlvField("01", issuerData);
				tlvBuff = BleLogger.hexToBytes(issuerData);
			}

			// Command bytes 0x1C 0x06 with the current sequence; the payload is null when there is
			// nothing to send.
			byte[] startOrderFrame = FrameBuilder.build('L', 'K', '/', (char) 0x1c, (char) 0x06, sequence,
					tlvBuff, '\3');
			this.lastFrame = startOrderFrame;

			int tryTime = 0;
			byte[] receiveRes = transceive(startOrderFrame, tryTime);
			BleLogger.debug("BlueManager", "receiveRes::" + BleLogger.toHexString(receiveRes));

			if (receiveRes == null) {
				orderStatus = "0001";
				result.put("0000", orderStatus);
				// data null
				return result;
			} else {

				if (receiveRes.length == 2) {
					if (receiveRes[0] == (byte) 0x30 && receiveRes[1] == (byte) 0x37) {

						orderStatus = "0002";
						result.put("0000", orderStatus);
						return result;
					}
				}

				// Index 5 must exist before the status bytes can be read.
				if (receiveRes.length <= 5) {
					orderStatus = "0001";
					result.put("0000", orderStatus);
					return result;
				} else {
					byte statusByte1 = receiveRes[4]; // SW1
					byte statusByte2 = receiveRes[5]; // SW2

					if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x30) { // trans
																					// start
																					// suc
						orderStatus = "0000";
						result.put("0000", orderStatus);

						byte[] tValueData = new byte[receiveRes.length - 6];
						System.arraycopy(receiveRes, 6, tValueData, 0, receiveRes.length - 6);

						ArrayList<TlvItem> items = BleLogger.parseTlv(tValueData);
						if (items == null) {
							orderStatus = "0001";
							result.put("0000", orderStatus);
							return result;
						}

						// Outer items keyed by tag with hex values; the map is non-null because
						// items was checked just above.
						Map<String, String> dataMap = parseTlvMap(items, 2);

						// parse the first item, copy its DF75 into the result

						String dataTemp = items.get(0).getValue();
						if (dataTemp == null || "".equals(dataTemp)) {
							orderStatus = "0001";
							result.put("0000", orderStatus);
							return result;
						}

						// Item 0 is parsed a second time only to copy its DF75 into the result; if
						// DF75 is absent, a null value is stored under that key.
						Map<String, String> innerMap = parseTlvMap(BleLogger.parseTlv(BleLogger.hexToBytes(dataTemp)), 2);
						if (innerMap == null) {
							orderStatus = "0001";
							result.put("0000", orderStatus);
							return result;
						}

						dataMap.put("DF75", innerMap.get("DF75"));

						// With a single item, the result is returned without a cardReturn entry
						// but still with status 0000.
						if (items.size() <= 1) {
							result.putAll(dataMap);
							return result;
						}

						String cardReturn = items.get(1).getValue();

						// An empty second item turns the whole result into failure 0001 and drops
						// the parsed data.
						if (cardReturn != null && !"".equals(cardReturn)) {
							dataMap.put("cardReturn", cardReturn);
						} else {
							orderStatus = "0001";
							result.put("0000", orderStatus);
							return result;
						}

						result.putAll(dataMap);

						return result;
					} else if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x37) {
						orderStatus = "0002";
					} else {
						orderStatus = "0001";
					}
				}
			}
		}

		result.put("0000", orderStatus);
		return result;
	}

	/**
	 * 停止搜索
	 */
	public void stopDiscovery() {
		// The stop callback is sent even when no scan was running.
		BleLogger.debug("BlueManager", "stopDiscovery...");
		if (discovering) {
			discovering = false;

			if (isBle) {
				bleManager.stopScan();// 停止搜索
			} else {
				// Clears any pending delayed stop message, so the handler will not call this
				// method again later.
				handler.removeMessages(1);
				bluetoothAdapter.cancelDiscovery();
				BleLogger.debug("BlueManager", "bluetoothAdapter.is Discovering..." + bluetoothAdapter.isDiscovering());
			}

		}
		callback.onDiscovery(0, null); // send scan stop
	}

	/**
	 * 通过蓝牙地址连接
	 * 
	 * @param address 蓝牙地址
	 * @param timeout 连接超时
	 */
	public void connect(final String address, final long timeout) {
		BleLogger.debug("BlueManager", "link begin" + address);
		// Discovery is stopped and connected is cleared before the in-progress check, so a call
		// that then returns early has still marked the link as down.
		stopDiscovery();// 停止蓝牙搜索
		connected = false;
		if (connecting) {
			return;
		} else {
			connecting = true;
		}

		BleLogger.debug("BlueManager", "开始连接>>>addStr::" + address);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isBle) { // 经典蓝牙
						// Makes up to three attempts, sleeping 2 seconds after each failure
						// including the last, so a full failure adds 6 seconds of sleep on top of
						// the connect calls.
						int retryTime = 2;
						for (int i = 0; i < retryTime + 1; i++) { // 重试2次
							BleLogger.debug("BlueManager", "尝试连接" + address + "test" + i);
							classicManager.connect(address, context, timeout);

							if (classicManager.isConnected()) { // 连接上终止重试
								break;
							} else {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}

						// 蓝牙连接成功
						if (classicManager.isConnected()) {
							BleLogger.debug("BlueManager", "连接" + address + "成功");
							connected = true;
							connectedDevice = classicManager.getDevice();
							callback.onConnection(1, connectedDevice);
						} else {
							connected = false;
							BleLogger.debug("BlueManager", "连接" + address + "失败");
							callback.onConnection(0, connectedDevice);
						}
					} else {
						// For BLE, the result comes later through bleListener action 6 or 10
						// rather than from this thread.
						bleManager.connect(address); // ble
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception on the worker thread is reported as a connection failure.
					callback.onConnection(0, connectedDevice);
				} finally {
					// Clearing the flag in finally lets a later connect call run even after an
					// exception.
					connecting = false;
				}
			}
		}).start();

	}

	/**
	 * 获取设备信息
	 * 
	 * @return device infomation map
	 */
	public Map<String, String> getDeviceInfo() {
		BleLogger.debug("BlueManager", "getDeviceInfo...");
		Map<String, String> result = new HashMap<String, String>();

		if (!connected) {
			result.put("0000", "0004");
			return result;
		}

		// Command bytes 0xF1 0x01 are sent with no payload.
		nextSequence();
		this.lastFrame = FrameBuilder
				.build('L', 'K', '/', (char) 0xf1, (char) 0x01, sequence, null, '\3');
		BleLogger.debug("BlueManager", "sendMsg::" + BleLogger.toHexString(this.lastFrame));

		byte[] receiveRes = transceive(this.lastFrame, 0);
		BleLogger.debug("BlueManager", "receiveRes::" + BleLogger.toHexString(receiveRes));

		if (receiveRes == null) {// 收到数据为空，返回错误
			result.put("0000", "0001");
			return result;
		}

		if (receiveRes.length == 2) {
			if (receiveRes[0] == (byte) 0x30 && receiveRes[1] == (byte) 0x37) {
				result.put("0000", "0002");
				return result;
			}
		}

		if (receiveRes.length <= 5) { // 索引4和5是SW1和SW2
			result.put("0000", "0001");
			return result;
		} else {
			byte statusByte1 = receiveRes[4]; // SW1
			byte statusByte2 = receiveRes[5]; // SW2

			if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x30) { // 正常生成TLV数据
				result.put("0000", "0000");

				byte[] tValueData = new byte[receiveRes.length - 6];
				System.arraycopy(receiveRes, 6, tValueData, 0, receiveRes.length - 6);

				ArrayList<TlvItem> items = BleLogger.parseTlv(tValueData);
				// A missing tag 06 overwrites the 0000 already stored with 0001.
				Map<String, String> dataMap = parseTlvMap(items, 1);
				if (dataMap == null || dataMap.get("06") == null) {
					result.put("0000", "0001");
					return result;
				}

				String valueT06 = dataMap.get("06"); // remove 0xff padding
				int stringLen = valueT06.length();
				StringBuffer sb01 = new StringBuffer();

				// Drops every char equal to 0xFF; a value of "AB" followed by two 0xFF chars
				// becomes "AB". The other tags are returned as mode 1 text.
				for (int i = 0; i < stringLen; i++) {
					char charSize = valueT06.charAt(i);
					if (charSize != 0x0ff) {
						String value = "" + charSize;
						sb01.append(value);
					}
				}
				dataMap.put("06", sb01.toString());
				result.putAll(dataMap);
				return result;
			} else if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x37) {
				result.put("0000", "0002");
				return result;
			}
		}

		result.put("0000", "0001");
		return result;
	}

	/**
	 * 获取卡号信息
	 * 
	 * @return cardNumberInfo map
	 */
	public Map<String, String> getCardNumber() {
		BleLogger.debug("BlueManager", "getCardNumber...");
		Map<String, String> result = new HashMap<String, String>();

		if (!connected) {
			result.put("0000", "0004");
			return result;
		}

		nextSequence();

		// The payload is tag 01 with value 06 followed by tag 02 holding a fixed ten-byte value;
		// command bytes are 0xD1 0x22.
		String dataStr_t01 = "06";
		dataStr_t01 = buildTlvField("01", dataStr_t01);

		String dataStr_t02 = "00000000ffffff000000";
		dataStr_t02 = buildTlvField("02", dataStr_t02);

		String strTlvStr = new StringBuilder().append(dataStr_t01).append(dataStr_t02).toString();
		byte[] sendData = BleLogger.hexToBytes(strTlvStr); // sting to hex

		byte[] startOrderFrame = FrameBuilder.build('L', 'K', '/', (char) 0xd1, (char) 0x22,
				sequence, sendData, '\3');
		this.lastFrame = startOrderFrame;

		int tryTime = 0;
		byte[] receiveRes = transceive(startOrderFrame, tryTime);
		BleLogger.debug("BlueManager", "receiveRes::" + BleLogger.toHexString(receiveRes));

		if (receiveRes == null) {// 收到数据为空，返回错误
			result.put("0000", "0001");
			return result;
		}

		if (receiveRes.length == 2) {
			if (receiveRes[0] == (byte) 0x30 && receiveRes[1] == (byte) 0x37) {
				result.put("0000", "0002");
				return result;
			}
		}

		if (receiveRes.length <= 5) { // 索引4和5是SW1和SW2
			result.put("0000", "0001");
			return result;
		} else {
			byte statusByte1 = receiveRes[4]; // SW1
			byte statusByte2 = receiveRes[5]; // SW2

			if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x30) { // 正常生成TLV数据
				result.put("0000", "0000");

				byte[] tValueData = new byte[receiveRes.length - 6];
				System.arraycopy(receiveRes, 6, tValueData, 0, receiveRes.length - 6);

				ArrayList<TlvItem> items = BleLogger.parseTlv(tValueData);
				// Values stay as hex; a null map still returns status 0000 with no data fields.
				Map<String, String> dataMap = parseTlvMap(items, 2);

				if (dataMap != null) {
					result.putAll(dataMap);
				}
				return result;
			} else if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x37) {
				result.put("0000", "0002");
				return result;
			} else if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x36) {
				result.put("0000", "0003");
				return result;
			} else if (statusByte1 == (byte) 0x30 && statusByte2 == (byte) 0x39) {
				result.put("0000", "0005");
				return result;
			}
		}

		result.put("0000", "0001");
		return result;
	}

	/**
	 * 废除交易
	 * 
	 * @return 是否发送成功
	 */
	public boolean cancelTrans() {
		boolean fSuc = false;

		if (!connected) {
			return fSuc;
		}

		nextSequence();

		String dataStr_t01 = "00"; // 00 取消交易
		// The payload is one raw 0x00 byte, not wrapped in a TLV field.
		byte[] cancelData = BleLogger.hexToBytes(dataStr_t01);

		byte[] cancelReq = FrameBuilder.build('L', 'K', '/', (char) 0x1d, (char) 0x08, sequence,
				cancelData, '\3');
		this.lastFrame = cancelReq;

		// Sent with sendOnly, so no reply is read; success means only that classicManager reported
		// more than zero bytes sent.
		int sendCount = sendOnly(cancelReq, 0);
		BleLogger.debug("BlueManager", "cancleTrans_onlySend::" + "sendCount::" + sendCount);

		if (sendCount > 0) {
			fSuc = true;
		}
		return fSuc;

	}

	/**
	 * 断开连接
	 * 
	 * @return 是否断开
	 */
	public boolean disconnectDevice() {
		BleLogger.debug("BlueManager", "disconnectDevice...");

		// When there is no link, the method reports success without touching either manager.
		if (!connected) {
			return true;
		}

		if (!isBle) {
			// The connected flag is left as it is here; the ACL-disconnect broadcast or BLE action
			// 5 clears it.
			return classicManager.disconnect();
		} else {
			if (connectedDevice == null) {
				return true;
			}
			// BLE returns true without waiting for the disconnect to finish.
			bleManager.disconnect(connectedDevice.getAddress());
			return true;
		}
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Callers get the live list, so they see later additions made by discovery.
	 */
	public List<DcBleDevice> getDevices() {
		return foundDevices;
	}

	/**
	 * 广播接收器
	 */
	private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		// Holds the device from the most recent found broadcast; it is kept between broadcasts.
		private BluetoothDevice bluetoothDevice;

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread for each subscribed action and reports results through
			// callback, which getInstance has set by then.
			String action = intent.getAction();
			Log.e("actionOnReceive", action);

			// Every discovery-finished broadcast sends a stop event, without checking the
			// discovering flag.
			if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				// 广播接收到搜索结束
				callback.onDiscovery(0, null); // send scan stop
			}

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// check if device already found and if matches uuidfilter
				if (!containsAddress(bluetoothDevice.getAddress())) {
					BleLogger.debug("BlueManager", "搜寻到>>>Name::" + bluetoothDevice.getName() + ">>>Address::getAddress::" + bluetoothDevice.getAddress());

					boolean fFilterMatch = false;
					// With a UUID filter set, a device that reports no cached UUIDs is dropped
					// without being reported.
					if (uuidFilter != null) {
						ParcelUuid[] xUuids = bluetoothDevice.getUuids();
						if (xUuids == null) {
							return; // 设备没有提供UUID
						}

						for (int i = 0; i < xUuids.length; i++) {
							BleLogger.debug("BlueManager", "i::" + i + ">>>Uuid::" + xUuids[i]);
						}

						for (int i = 0; i < xUuids.length; i++) {
							String strUUID = xUuids[i].toString();
							for (String filter : uuidFilter) {

								if (strUUID.equalsIgnoreCase(filter)) {
									fFilterMatch = true;
									break;
								}
							}
							if (fFilterMatch) {
								break;
							}
						}
					} else {
						fFilterMatch = true;
					}

					BleLogger.debug("BlueManager", "fFilterMatch::" + fFilterMatch);

					// containsAddress is checked a second time before the device is added to the
					// list.
					if (fFilterMatch && !containsAddress(bluetoothDevice.getAddress())) {
						BleLogger.debug("BlueManager", "onDeviceDiscovered...");
						String deviceName = bluetoothDevice.getName();
						if (deviceName == null) {
							BleLogger.warn("BlueManager", "设备名称为空...地址::" + bluetoothDevice.getAddress());

							// The fallback name is the address without colons: "84:AB:CD:12:34:56"
							// becomes "84ABCD123456", and because it starts with "84" it then
							// becomes "LSABCD123456".
							deviceName = bluetoothDevice.getAddress().replace(":", ""); 	// 对于没查到设备名称的设备，用地址生成名称

							String names = deviceName.substring(0, 2);
							if (names.equals("84") || names.equals("27")) {
								deviceName = "LS" + deviceName.substring(2, 12);
							}

							BleLogger.debug("BlueManager", "获得设备名称::" + deviceName);
						}

						DcBleDevice SDK_BleDevice = new DcBleDevice(deviceName, bluetoothDevice.getAddress(), "");

						// The name filter runs on the final name, including a name built from the
						// address.
						if (matchesNameFilter(SDK_BleDevice.getDeviceName())) {
							foundDevices.add(SDK_BleDevice);
							callback.onDiscovery(1, SDK_BleDevice); // send device
															// found
						}
					}
				}

			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				BleLogger.debug("BlueManager", "蓝牙连接断开");
				// The broadcast's device is not compared with connectedDevice, so an ACL
				// disconnect from any device clears connected once a device has connected.
				if (connectedDevice != null) {
					connected = false;
					callback.onConnection(2, connectedDevice); // send disconnect
				}
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				BleLogger.debug("BlueManager", "ACTION_BOND_STATE_CHANGED。。。");
			} else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
				BleLogger.debug("BlueManager", "ACTION_SCAN_MODE_CHANGED");
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// The new adapter state is logged only; it does not change connected or
				// discovering.
				int bleState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				BleLogger.debug("BlueManager", "ACTION_STATE_CHANGED>>>bleState::" + bleState);
			} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
				BleLogger.debug("BlueManager", "PAIRING_REQUEST...");
			}

		}
	};

	// message 1 stops the discovery
	Handler handler = new Handler() {
		// Created as a field, so it is bound to the looper of the thread that builds the instance
		// through getInstance.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// stopDiscovery also removes any further pending message 1 and sends the stop
				// callback.
				case 1: // stop discovery 延迟停止扫描设备
					BleLogger.debug("BlueManager", "receive delay msg");
					stopDiscovery();
					break;
			}
		}
	};
}
