/*
 * Finds and connects Bluetooth devices over one of two transports: a BLE scan through the
 * adapter's LE scan, or classic SPP discovery through a BTReceiver. It also remembers connected
 * devices in SharedPreferences. startDiscovery either asks the user to turn Bluetooth on, with the
 * answer returning through notifyBtEnable, or starts a BLE scan on API 18+ and SPP discovery
 * otherwise. connect stops any running scan, classifies the device as SPP or BLE from its name,
 * and hands it to the matching handler. Those handlers and the Settings built on them sit in
 * static fields shared by every instance. Registered listeners hear when discovery starts and
 * finishes.
 */
package com.symevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.symevan.ble.BleHandler;
import com.symevan.enums.BluetoothType;
import com.symevan.spp.BTReceiver;
import com.symevan.spp.SppHandler;
import com.symevan.tlv.Tlv;
import com.symevan.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class BluetoothHandler {
	static String TAG = BluetoothHandler.class.getSimpleName();
	public static int REQUEST_ENABLE_BT = 1001;
	private final static String BEAN = "beans";
	BluetoothAdapter mBluetoothAdapter;
	private EmvSwipeControllerListener mEmvSwipeListener;
	static SppHandler _spp;
	private static BleHandler _ble;
	/**
	 * Rebuilt on every connect, so it wraps whichever handler connected last.
	 */
	private static Settings _settings;
	private Context _context;
	private int osSDK = 0;
	private Handler mHandler = new Handler();
	/**
	 * BLE scan timeout in milliseconds; scanLeDevice reads it when a scan starts, so setScanTime
	 * only affects later scans.
	 */
	long SCAN_PERIOD = 5000L;
	boolean mScanning;
	/**
	 * PIN handed to the BTReceiver only when that receiver is first created in sppScan; setPwd
	 * after that has no effect on it.
	 */
	private String pwd = "1234";
	private boolean pinFlag = false;
	BTReceiver _receiver;
	/**
	 * Guards checkOsVersion against starting a second BLE scan; mScanning tracks the same scan for
	 * doSppConnect, and scanLeDevice(false) clears both.
	 */
	boolean isScaning = false;
	private SharedPreferences _sp = null;
	BluetoothBean _bean = null;
	private String blePrefix = "";
	/**
	 * An empty string means no custom SPP prefix is applied during name classification.
	 */
	private String sppPrefix = "";

	List listeners = new ArrayList();

	public BluetoothHandler(Context context) {
		_context = context;
		// Build.VERSION.SDK is the API level as a string, so it is parsed to compare against 18.
		osSDK = Integer.valueOf(android.os.Build.VERSION.SDK);
		_sp = _context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}

	/**
	 * Keeps one JSON list under the key "beans" with one entry per device address. If an equal
	 * bean is already stored, nothing is written. A bean with a known address replaces the old
	 * entry and moves to the end. Otherwise the bean is appended. For example, stored [A1, B1]
	 * plus A2 (same address as A1) becomes [B1, A2].
	 */
	final void commitPreferences(BluetoothBean bean) {
		SharedPreferences.Editor editor = _sp.edit();
		String beans = _sp.getString(BEAN, null);
		if (beans != null) {
			List<BluetoothBean> values = JsonUtil.parseList(beans,
					BluetoothBean[].class);
			Log.d(TAG, "query:" + JsonUtil.format(values));
			BluetoothBean in = null;
			boolean isin = false;
			boolean add = true;
			if (values.contains(bean)) {
				add = false;
			} else {
				for (BluetoothBean b : values) {
					if (bean.getDevice().getAddress()
							.equals(b.getDevice().getAddress())) {
						in = b;
						isin = true;
						break;
					}
				}
			}
			if (!isin) {
				if (add) {
					values.add(bean);
					editor.putString(BEAN, JsonUtil.format(values));
					Log.d(TAG, "update[1]:" + JsonUtil.format(values));
				}
			}
			// Reached only when the scan above found the same address on a bean that is not equal,
			// so the stale entry is swapped out.
			if (isin) {
				values.remove(in);
				values.add(bean);
				editor.putString(BEAN, JsonUtil.format(values));
				Log.d(TAG, "update[2]:" + JsonUtil.format(values));
			}
		} else {
			List<BluetoothBean> values = new ArrayList();
			values.add(bean);
			editor.putString(BEAN, JsonUtil.format(values));
			Log.d(TAG, "update[3]:" + JsonUtil.format(values));
		}
		// commit writes synchronously, so the list is on disk before this method returns.
		editor.commit();
	}

	/**
	 * A new ScanCallback is made for each scan. The method returns silently when the device has no
	 * adapter, which leaves isScaning set.
	 */
	private void checkOsVersion() {
		if (osSDK >= 18 && !isScaning) {
			isScaning = true;
			final BluetoothManager bluetoothManager = (BluetoothManager) _context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				return;
			}
			if (!mBluetoothAdapter.isEnabled())
				mBluetoothAdapter.enable();
			mLeScanCallback = new ScanCallback(this);
			scanLeDevice(true);
		} else {
			// below API 18, or while a BLE scan is already running
			sppScan();
		}
	}

	public BleHandler shareBleInstance() {
		return _ble;
	}

	public Settings shareSettingsInstance() {
		return _settings;
	}

	public SppHandler shareSppInstance() {
		return _spp;
	}

	/**
	 * With Bluetooth off, _context must be an Activity because it is cast to one to ask the user
	 * to enable it. The result is always 0; progress reaches callers through listeners.
	 */
	public int startDiscovery() {
		if (BluetoothAdapter.getDefaultAdapter().isEnabled() == false) {
			Intent turnOn = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			((Activity) _context).startActivityForResult(turnOn,
					REQUEST_ENABLE_BT);
		} else {
			checkOsVersion();
		}
		return 0;
	}

	/**
	 * The BLE handler is created and configured once, then reused; the swipe listener and Settings
	 * are refreshed on every call. Exceptions thrown by connect are printed and swallowed, so this
	 * always returns 0.
	 */
	private int doBleConnect(BluetoothBean bean) {
		Log.d(TAG, "BLE连接:" + JsonUtil.format(bean));
		if (_ble == null) {
			_ble = new BleHandler(_context);
			_ble.setShowAPDU(true);
			_ble.setBlueTooth(true);
			_ble.setAutoScan(false);
			_ble.init().toString();
			_ble.addBleListener(new BleListenerAdapter(this));
		}
		_ble.setEmvSwipeListener(mEmvSwipeListener);
		_settings = new Settings(_ble);
		try {
			_ble.connect(bean.getDevice());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	/**
	 * Tries to connect twice and returns -1 only if both attempts fail. After a successful attempt
	 * it stops a running BLE scan.
	 */
	private int doSppConnect(BluetoothBean bean) {
		Log.d(TAG, "SPP连接:" + JsonUtil.format(bean));
		if (_spp == null) {
			_spp = new SppHandler(_context);
			_spp.setShowAPDU(true);
			_spp.setBlueTooth(true);
			_spp.addSppListener(new SppConnectListener(this));
		}
		_spp.setEmvSwipeListener(mEmvSwipeListener);
		_settings = new Settings(_spp);
		if (!_spp.connect(bean.getDevice())) {
			if (_spp.connect(bean.getDevice())) {
				if (mScanning) {
					scanLeDevice(false);
				}
			} else {
				return -1;
			}
		} else {
			if (mScanning) {
				scanLeDevice(false);
			}
		}
		return 0;
	}

	/**
	 * Returns -1 only for a null bean and 0 in every other case, including when BLE is requested
	 * below API 18 and nothing is attempted.
	 */
	public synchronized int connect(BluetoothBean bean) {
		if (bean == null) {
			return -1;
		}
		// Ends SPP discovery and tells every listener that discovery finished before the
		// connection is tried.
		if (_receiver != null && _receiver.isDiscovery()) {
			Log.e(TAG, "SPP停止扫描...");
			_receiver.stop();
			for (Iterator iter = listeners.iterator(); iter.hasNext();) {
				BluetoothListener l = (BluetoothListener) iter.next();
				l.finishedDiscovery();
			}
		}
		if (isScaning) {
			scanLeDevice(false);
		}
		// The type is worked out again from the device's current name, so the type the caller
		// passed in may be replaced.
		bean = getDeviceBean(bean);
		_bean = bean;
		if (bean.getType() == BluetoothType.BLE) {
			if (osSDK >= 18) {
				doBleConnect(bean);
			}
		} else if (bean.getType() == BluetoothType.SPP) {
			doSppConnect(bean);
		}
		return 0;
	}

	/**
	 * Builds a bean from a MAC address and delegates to connect(BluetoothBean). getRemoteDevice
	 * throws IllegalArgumentException for a malformed address.
	 */
	public synchronized int connect(String address) {
		if (address == null) {
			return -1;
		}
		if (_receiver != null && _receiver.isDiscovery()) {
			Log.e(TAG, "SPP停止扫描...");
			_receiver.stop();
			for (Iterator iter = listeners.iterator(); iter.hasNext();) {
				BluetoothListener l = (BluetoothListener) iter.next();
				l.finishedDiscovery();
			}
		}
		if (isScaning) {
			scanLeDevice(false);
		}
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter()
				.getRemoteDevice(address);
		BluetoothBean bean;
		// Names that start with any of the fixed prefixes are SPP. Otherwise a name matching a
		// non-empty custom SPP prefix is SPP, and everything else is BLE, including devices
		// without a name. For example, "XN2-7" is SPP.
		if (device.getName() != null
				&& (device.getName().startsWith("DB")
						|| device.getName().startsWith("SZZCS")
						|| device.getName().startsWith("Dual")
						|| device.getName().startsWith("db")
						|| device.getName().startsWith("XN2") || 
						device.getName().startsWith("D"))) {
			bean = new BluetoothBean(device, BluetoothType.SPP);
		} else if (device.getName() != null && !getSppPrefix().equals("")
				&& device.getName().startsWith(getSppPrefix())) {
			bean = new BluetoothBean(device, BluetoothType.SPP);
		} else {
			bean = new BluetoothBean(device, BluetoothType.BLE);
		}
		connect(bean);
		return 0;
	}

	/**
	 * Classifies the device by name with the same rules as connect(String). When the name is null,
	 * it falls back to the stored bean with the same address, keeping that bean's saved type, or
	 * else to the bean passed in.
	 */
	private BluetoothBean getDeviceBean(BluetoothBean bean) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter()
				.getRemoteDevice(bean.getDevice().getAddress());
		if (device.getName() != null
				&& (device.getName().startsWith("DB")
						|| device.getName().startsWith("SZZCS")
						|| device.getName().startsWith("Dual")
						|| device.getName().startsWith("db")
						|| device.getName().startsWith("XN2") || 
						device.getName().startsWith("D"))) {
			bean = new BluetoothBean(device, BluetoothType.SPP);
		} else if (device.getName() != null && !getSppPrefix().equals("")
				&& device.getName().startsWith(getSppPrefix())) {
			bean = new BluetoothBean(device, BluetoothType.SPP);
		} else if (device.getName() != null) {
			bean = new BluetoothBean(device, BluetoothType.BLE);
		} else {
			if (device.getName() == null) {
				bean = checkHasExist(bean);
				return bean;
			} else {
				return null;
			}
		}
		return bean;
	}

	// 获取蓝牙头部
	public String getBlePrefix() {
		return this.blePrefix;
	}

	public String getSppPrefix() {
		return this.sppPrefix;
	}

	/**
	 * When both handlers exist, the SPP handler answers.
	 */
	public Tlv getTLV(String tag) {
		if (_spp != null) {
			return _spp.getTLV(tag);
		}
		if (_ble != null) {
			return _ble.getTLV(tag);
		}
		return null;
	}

	public boolean isConnected() {
		if (_ble != null && _spp != null) {
			return _ble.isConnected() || _spp.isConnected();
		} else if (_ble != null) {
			return _ble.isConnected();
		} else if (_spp != null) {
			return _spp.isConnected();
		} else {
			return false;
		}
	}

	/**
	 * Call this from the Activity's onActivityResult. Only REQUEST_ENABLE_BT with RESULT_OK
	 * restarts discovery, which now sees the adapter enabled.
	 */
	public void notifyBtEnable(int requestCode, int resultCode) {
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				startDiscovery();
			}
		}
	}

	/**
	 * Saves the current device only while it is still connected. It then nulls the static handlers
	 * so the next connect builds fresh ones.
	 */
	public void onDestory() {
		if (_bean != null && isConnected()) {
			commitPreferences(_bean);
		}
		if (_receiver != null) {
			_receiver.unregisterReceiver();
		}
		if (_spp != null) {
			_spp.onDestroy();
			_spp = null;
		}
		if (_ble != null) {
			_ble.onDestroy();
			_ble = null;
		}
	}

	public void addBluetoothListener(BluetoothListener l) {
		listeners.add(l);
	}

	public void removeBluetoothListener(BluetoothListener l) {
		listeners.remove(l);
	}

	//蓝牙头部
	public void setBlePrefix(String prefix) {
		this.blePrefix = prefix;
	}

	/**
	 * Only handlers that already exist are affected; one created later keeps its default.
	 */
	public void setDebug(boolean flag) {
		if (_ble != null) {
			_ble.setDebug(flag);
		}
		if (_spp != null) {
			_spp.setDebug(flag);
		}
	}

	/**
	 * Used at the next connect, where it is pushed into the chosen handler.
	 */
	public void setEmvSwipeListener(
			EmvSwipeControllerListener mEmvSwipeListener) {
		this.mEmvSwipeListener = mEmvSwipeListener;
	}

	/**
	 * Read only when the BTReceiver is first created.
	 */
	public void setPinFlag(boolean pinFlag) {
		this.pinFlag = pinFlag;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setScanTime(long millis) {
		SCAN_PERIOD = millis;
	}

	//蓝牙设置SPP Prefix
	public void setSppPrefix(String prefix) {
		this.sppPrefix = prefix;
	}

	public void unRegisterReceiver() {
		if (_receiver != null) {
			_receiver.unregisterReceiver();
		}
	}

	BluetoothAdapter.LeScanCallback mLeScanCallback;

	/**
	 * Returns the stored bean with the same address, or the given bean when nothing matches or
	 * nothing is stored.
	 */
	private BluetoothBean checkHasExist(BluetoothBean bean) {
		Log.d(TAG, "before:" + JsonUtil.format(bean));
		String beans = _sp.getString(BEAN, null);
		if (beans != null) {
			List<BluetoothBean> values = JsonUtil.parseList(beans,
					BluetoothBean[].class);
			for (BluetoothBean b : values) {
				if (b.getDevice().getAddress()
						.equals(bean.getDevice().getAddress())) {
					bean = b;
					break;
				}
			}
		}
		Log.d(TAG, "after:" + JsonUtil.format(bean));
		return bean;
	}

	/**
	 * mBluetoothAdapter must already be set by checkOsVersion. Starting a scan posts the timeout
	 * task first. Stopping a scan clears both scan flags and notifies every listener that
	 * discovery finished.
	 */
	private void scanLeDevice(boolean enable) {
		if (enable) {
			mHandler.postDelayed(new ScanTimeoutTask(this), SCAN_PERIOD);
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			Log.e(TAG, "BLE停止扫描...");
			isScaning = false;
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			for (Iterator itr = listeners.iterator(); itr.hasNext();) {
				BluetoothListener l = (BluetoothListener) itr.next();
				l.finishedDiscovery();
			}
		}
	}

	/**
	 * The receiver is created and registered once, then reused. Each call restarts discovery,
	 * notifies listeners, and starts a new DiscoveryWorker thread.
	 */
	final void sppScan() {
		if (_receiver == null) {
			_receiver = new BTReceiver(_context, pwd);
			_receiver.addSppListener(new SppDiscoveryListener(this));
			_receiver.setNeedsPin(pinFlag);
			_receiver.registerReceiver();
		}
		_receiver.start();
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			BluetoothListener bl = (BluetoothListener) it.next();
			bl.startedDiscovery();
		}
		new Thread(new DiscoveryWorker(this)).start();
	}
}
