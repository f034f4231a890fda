/*
 * Keeps a Bluetooth RFCOMM serial link to a remote device for the message layer. connect turns a
 * name or MAC into an address, waits for the device to be bonded and opens one of three socket
 * kinds, falling back to the others when allowed. A reader thread pushes every received byte into
 * a queue; read, available and clearBuffer work on that queue, while write2 writes straight to the
 * socket. A broadcast receiver, registered on the main looper by init, records discovered names
 * for the name lookup and marks the link down when the connected device drops. init must run
 * before connect because bondDevice posts to the stored context's main looper.
 */
package com.mf.mpos.message.comm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.mf.mpos.message.MessageComm;
import com.mf.mpos.pub.PosController;
import com.mf.mpos.pub.PubUtil;
import com.mf.mpos.util.MpUtil;
import com.newwmlab.bluetoothconn.ConnSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BluetoothComm implements CommInterface {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final UUID SPP_SERVICE_UUID  = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");//0x1101 //0x00001101-0000-1000-8000-00805F9B34FB
	String                    tag               = "CommBlue";
	boolean running;
	private BluetoothDevice   remoteDevice      = null;
	private BluetoothSocket   socket            = null;
	FoundReceiver receiver;
	Context context;
	/**
	 * Stamped on disconnect and after every connect attempt. connect uses it to keep a gap of at
	 * least 2 seconds between connections.
	 */
	long    lastDisconnectTime = 0;
	/**
	 * 0 is the insecure socket by service UUID, 1 is the secure socket by service UUID, and 2 is
	 * the reflective insecure socket on channel 6.
	 */
	int     connectType        = 0;
	/**
	 * Maps device name to address. FoundReceiver fills it on the main thread while
	 * findDeviceAddress polls it from the caller's thread, so both lock the map itself. A repeated
	 * name keeps the last address seen.
	 */
	HashMap<String, String> scannedDevices = new HashMap<String, String>();
	ConnectedThread connectedThread = null;
	boolean         foundTarget     = false;
	/**
	 * Starts true and turns false only after socket.connect succeeds. The reader thread sets it
	 * back to true on an IOException, and FoundReceiver does the same on an ACL disconnect of
	 * remoteDevice.
	 */
	boolean         disconnected    = true;
	boolean         stopped         = false;

	@Override
	public int write2(byte[] writeBuf, int offset, int count) {
		Log.w(tag, "send data len=" + count);
		try {
			socket.getOutputStream().write(writeBuf, offset, count);
			return count;
		} catch (IOException e) {
			e.printStackTrace();
			Log.w(tag, e.getMessage());
		}
		return 0;
	}

	/**
	 * Checks bonded devices first by exact name. Otherwise it starts discovery and polls the
	 * receiver's map every 100 ms until the name appears, the time runs out or
	 * MessageComm.iscancel is set. Discovery is cancelled on every exit path.
	 */
	String findDeviceAddress(String bluetoothName) {
		BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!mBtAdapter.isEnabled())
			mBtAdapter.enable();
		for (BluetoothDevice dev : mBtAdapter.getBondedDevices()) {
			if (bluetoothName.equals(dev.getName()))
				return dev.getAddress();
		}
		mBtAdapter.startDiscovery();
		// 10000 / 100 = 100 polls of 100 ms each, so about 10 seconds.
		int timeout = 10000 / 100;
		synchronized (scannedDevices) {
			scannedDevices.clear();
		}
		while (timeout > 0 && !MessageComm.iscancel) {
			try {
				synchronized (scannedDevices) {
					if (scannedDevices.containsKey(bluetoothName)) {
						mBtAdapter.cancelDiscovery();
						return scannedDevices.get(bluetoothName);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			timeout--;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mBtAdapter.cancelDiscovery();
		return null;
	}


	/**
	 * Requests pairing by calling createBond through reflection. Any failure is only printed, so
	 * bondDevice learns the outcome solely by polling the bond state.
	 */
	class BondTask implements Runnable {
		public BluetoothDevice device;

		public BondTask(BluetoothDevice dev) {
			this.device = dev;
		}

		@SuppressLint("NewApi")
		@Override
		public void run() {
			try {
				Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
				createBondMethod.invoke(device);
				Log.w(tag, "createBond  \tcreateBondMethod.invoke(btDev); ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void disconnect() {
		if (socket != null) {
			try {
				InputStream mmInStream = socket.getInputStream();
				OutputStream mmOutStream = socket.getOutputStream();
				if (mmInStream != null) {
					mmInStream.close();
					Log.w(tag, "[disconnectSocket] Close the input stream");
				}

				if (mmOutStream != null) {
					mmOutStream.close();
					Log.w(tag, "[disconnectSocket] Close the output stream");
				}

				if (socket != null) {
					socket.close();
					Log.w(tag, "[disconnectSocket] Close bluetooth socket " + socket.toString() + " ; device name is "
							+ socket.getRemoteDevice().getName());
				}
				socket = null;
				if (connectedThread != null)
				{
					// stop can block for up to 10 seconds while it waits for the read loop to
					// leave. Closing the socket first lets the blocking read end.
					connectedThread.stop();
					connectedThread = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lastDisconnectTime = System.currentTimeMillis();
		}
	}

	@Override
	public void init(Context c0) {
		Log.w(tag, "init CommBluetooth ");
		this.context = c0;

		try {
			Log.w(tag, "init CommBluetooth" + context.toString());
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new Runnable() { @Override
			public void run() {
				unregisterReceiver();
				registerReceiver();
			} });
		} catch (Exception e) {
			Log.w(tag, "init: " + e.getMessage());
		}
	}
	/**
	 * Builds a socket for the given kind and connects it, blocking. On success it replaces the
	 * reader thread, sleeping 500 ms before starting it and 1000 ms after, so success takes at
	 * least 1.5 seconds beyond the connect itself. Every failure leaves socket null and returns
	 * false.
	 */
	boolean connectSocket(int conn)
	{
		Log.w(tag, "connectsocket " + conn);
		Log.w(tag, "connectsocket change type=" + conn);
		BluetoothSocket mmSocket = null;

		try {
			if (conn == 2) {
				try {
					// If the reflective call fails, mmSocket stays null, socket becomes null and
					// the method returns false without trying to connect.
					mmSocket = (BluetoothSocket) remoteDevice.getClass()
							.getMethod("createInsecureRfcommSocket", new Class[]{Integer.TYPE}).invoke(remoteDevice, new Object[]{Integer.valueOf(6)});

					Log.i(tag, conn + " createInsecureRfcommSocket");
				} catch (SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
					e.printStackTrace();
				}
			} else {
				if (conn == 1) {
					mmSocket = remoteDevice.createRfcommSocketToServiceRecord(SPP_SERVICE_UUID);
					Log.i(tag, conn + " createRfcommSocketToServiceRecord");
				} else {
					mmSocket = remoteDevice.createInsecureRfcommSocketToServiceRecord(SPP_SERVICE_UUID);
					Log.i(tag, conn + " createInsecureRfcommSocketToServiceRecord");
				}
			}
			Log.i(tag, "[SocketThread] Constructure: Get a BluetoothSocket for a connection, create Rfcomm");

			socket = mmSocket;
		} catch (Exception e) {
			Log.e(tag, "create() failed", e);
			socket = null;
		}

		try {
			if (socket != null) {
				ConnSettings.beforeConnect();
				socket.connect();
				Log.d(tag, conn + " connected " + remoteDevice.getAddress() + " " + remoteDevice.getName());
				disconnected = false;
				lastDisconnectTime = System.currentTimeMillis();
				if (connectedThread != null) {
					connectedThread.stop();
					connectedThread = null;
				}
				MpUtil.sleep(500);
				connectedThread = new ConnectedThread(socket);
				connectedThread.start();
				MpUtil.sleep(1000);
				Log.w(tag, "connectsocket " + conn + " true");
				return true;
			}
		} catch (IOException e) {
			// Nulling socket makes isConnected report false, and the next disconnect does nothing.
			try {
				socket.close();
				socket = null;
			} catch (IOException closeException) {
				closeException.printStackTrace();
			}
			// getMessage() may be null here.
			String msg = e.getMessage();
			// These two message prefixes only add a full exception log; the result is the same
			// either way.
			if (msg != null && (msg.startsWith("Service discovery") || msg.startsWith("Host is down"))) {
				Log.e(tag, e.toString());
			}
			Log.e(tag, "Bluetooth connected " + remoteDevice.getName() + " Failed." + e.getMessage());
		}
		lastDisconnectTime = System.currentTimeMillis();
		Log.w(tag, "connectsocket " + conn + " false");
		return false;
	}
	@Override
	public int available() {
		return connectedThread.queueSize();
	}
	@Override
	public int read(byte[] data, int offset, int expectedLength) {
		return connectedThread.readFromQueue(data, offset, expectedLength);
	}
	@Override
	public boolean connect(String param) {

		long elapse = System.currentTimeMillis() - lastDisconnectTime;
		// A lastDisconnectTime of 0 gives a huge elapse, so only reconnects within 2 seconds wait.
		// The wait is always the full 2000 ms: a disconnect 500 ms ago gives a total gap of 2500
		// ms.
		if ((elapse < 2000) && (elapse > 0)) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
		// Drops any previous socket and reader before the new device is chosen.
		disconnect();
		BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!mBtAdapter.isEnabled())
			mBtAdapter.enable();

		Log.d(tag, connectType + " connected BluetoothAdapter.getDefaultAdapter().cancelDiscovery(); ");
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

		Map<String, String> values = PubUtil.parseParams(param);

		remoteDevice = null;
		try {
			String bluename = resolveAddress(values.get("mac").toString());
			if (bluename == null) {
				return false;
			}
			if (!bondDevice(bluename)) {
				Log.w(tag, "!createBond( " + bluename + " )");
				return false;
			}
			remoteDevice = mBtAdapter.getRemoteDevice(bluename);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// Priority order: the insecure-channel setting gives 2, then the secure-socket setting
		// gives 1, then the "type" parameter, and otherwise 0.
		connectType = 0;

		if (ConnSettings.useInsecureChannel())
			this.connectType = 2;
		else if (ConnSettings.useSecureSocket())
			this.connectType = 1;
		else if (values.containsKey("type"))
			this.connectType = Integer.parseInt(values.get("type"));

		Log.v(tag, "connectsocket;\t" + PubUtil.describeConfig());
		boolean rc = connectSocket(connectType);
		if (!rc) {
			// With autoSwitchType, each other kind is tried in order 0, 1, 2, and the first
			// success becomes connectType. For example, if type 1 fails, 0 is tried and then 2.
			// Cancellation is checked before each attempt.
			if (PubUtil.autoSwitchType) {
				Log.w(tag, "connect test MessageComm.iscancel=" + MessageComm.iscancel);
				// try the remaining connection types until one succeeds
				for (int conn = 0; conn <= 2; conn++)
					if (!MessageComm.iscancel && conn != connectType) {
						rc = connectSocket(conn);
						if (rc) {
							connectType = conn;
							break;
						}
					}
			}
		}
		return rc;
	}
	/**
	 * Not a Thread itself: it owns a Thread named after the remote device. Its run loop fills a
	 * lock-free byte queue that caller threads drain.
	 */
	public class ConnectedThread implements Runnable {
		protected BluetoothSocket socket;
		private InputStream inputStream;
		private Thread readThread = null;
		int readCount = 0;
		ConcurrentLinkedQueue<Byte> queue = new ConcurrentLinkedQueue<Byte>();
		/**
		 * 0 while the read loop runs and 1 after it exits; stop polls this value.
		 */
		int state = 0;
		int errorCount=0;

		private ConnectedThread(BluetoothSocket socket) {
			readThread = new Thread(this, socket.getRemoteDevice().toString());
			this.socket = socket;
			InputStream tmpIn = null;
			try {
				tmpIn = socket.getInputStream();
				Log.i(tag, "[ConnectedThread] Constructure: Set up bluetooth socket i/o stream");
			} catch (IOException e) {
				Log.e(tag, "[ConnectedThread] temp sockets not created", e);
			}
			inputStream = tmpIn;
		}

		public int readFromQueue(byte[] data, int offset, int expectedLength)
		{
			int k=0;
			// If the queue holds 3 bytes and expectedLength is 5, it fills data[offset] to
			// data[offset+2] and returns 3.
			for (k=0;k<expectedLength;k++)
			{
				if (queue.isEmpty())
				{
					break;
				}
				data[k+offset] = queue.poll();
			}
			return k;
		}
		public void start() {
			running = true;
			readThread.start();
		}
		
		/**
		 * Clears the shared running flag, then waits up to 100 × 100 ms = 10 s for state 1. It
		 * returns after the timeout even if the loop is still blocked in read.
		 */
		public void stop() {
			running = false;
			int timeout = 100;
			// wait for the read loop to report that it has finished
			while (state!=1 && timeout>0)
			{
				MpUtil.sleep(100);
				timeout--;
				Log.w(tag, "ConnectedThread stop wait status " + state);
			}
		}

		public int queueSize()
		{
			return queue.size();
		}
		public void clearQueue()
		{
			queue.clear();
		}
		public void run() {
			Log.d(tag, "BEGIN ConnectedThread" + this);
			byte[] buffer = new byte[1024*4];
			int bytes;
			state = 0;
			clearQueue();
			while (running) {
				try {
					Log.i(tag, "read start");
					Log.i(tag, "mmInStream.read queueData.size(): " + queue.size());
					// Reads up to 4096 bytes per call. A result of 0 or -1 queues nothing and the
					// loop reads again.
					bytes = inputStream.read(buffer, 0, buffer.length);
					Log.i(tag, "[ConnectedThread] mmInStream.read: " + bytes);

					if (bytes > 0) {
						for (int i = 0; i < bytes; i++) {
							queue.add(buffer[i]);
						}
						Log.i(tag, "[ConnectedThread] queueData.add bytes: " + bytes);
						MpUtil.dumpBytes(tag, "recv", buffer, bytes);
					}
					Log.i(tag, "[ConnectedThread] read bytes: " + bytes);
				} catch (IOException e) {
					Log.w(tag, "[ConnectedThread] connection lost", e);
					Log.w(tag, "[ConnectedThread] disconnect the socket");
					disconnected = true;
					break;
				}
			}
			state = 1;
		}
	}

	/**
	 * A 17-character string with colons at positions 2, 5, 8 and 11, such as "00:11:22:33:44:55",
	 * is taken as an address without checking the hex digits. Any other string is looked up by
	 * name and may yield null.
	 */
	String resolveAddress(String bluename) {
		boolean ismacaddr = bluename.length() == 17
				&& bluename.charAt(2) == ':'
				&& bluename.charAt(5) == ':'
				&& bluename.charAt(8) == ':'
				&& bluename.charAt(11) == ':';
		if (!ismacaddr) {
			String address = findDeviceAddress(bluename);
			if (address == null) {
				Log.w(tag, "bluename not found " + bluename);
			}
			return address;
		}
		return bluename;
	}

	@Override
	public void destroy() {
		if (context != null)
		{
			try {
				Handler handler = new Handler(context.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						unregisterReceiver();
					}
				});
			} catch (Exception e) {
				Log.w(tag, "destory: " + e.getMessage());
			}
		}
	}
	@Override
	public boolean isConnected() {
		if (socket == null)
			return false;
		if (socket != null)
			return !disconnected;
		return false;
	}
	/**
	 * Polls the bond state once a second, up to 30 times, until cancelled. While the device is
	 * unbonded, a BondTask is posted on each round. It returns true once the device is bonded, and
	 * false on timeout or cancel.
	 */
	boolean bondDevice(String mac) {
		BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null)
			return false;

		mBtAdapter.cancelDiscovery();
		boolean rc = false;
		boolean skip = true;
		int timeout = 30;
		while (!rc && timeout > 0 && !MessageComm.iscancel) {
			try {
				BluetoothDevice btDev = mBtAdapter.getRemoteDevice(mac);
				if (btDev.getBondState() == BluetoothDevice.BOND_NONE) {
					Log.v(tag, "BluetoothDevice.BOND_NONE " + mac);
					skip = false;
					BondTask bondTask = new BondTask(btDev);
					Handler handler = new Handler(context.getMainLooper());
					handler.post(bondTask);
				} else {
					if (btDev.getBondState() == BluetoothDevice.BOND_BONDED) {
						Log.v(tag, "BluetoothDevice.BOND_BONDED " + mac);
						// a freshly created bond needs some time before connecting
						if (!skip) {
							rc = true;
							Log.v(tag, "BluetoothDevice.BOND_BONDED Sleep");
							MpUtil.sleep(3000);
						}
						return true;
					} else if (btDev.getBondState() == BluetoothDevice.BOND_BONDING) {
						skip = false;
						Log.v(tag, "BluetoothDevice.BOND_BONDING " + mac);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			timeout--;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return rc;
	}

	@Override
	public void clearBuffer() {
		connectedThread.clearQueue();
	}
	class FoundReceiver extends BroadcastReceiver {
		/**
		 * Runs on the main thread and silently ignores any exception. Found devices feed the name
		 * map, plug-in notice goes to pluginListener for remoteDevice, and names starting with
		 * "MP-" go to deviceListener.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					Log.v(tag, "### BT BluetoothDevice.ACTION_FOUND ##");
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device != null) {
						Log.v(tag, "Name : " + device.getName() + " Address: " + device.getAddress());
						synchronized (scannedDevices) {
							scannedDevices.put(device.getName(), device.getAddress());
						}
						// An empty string when no device is chosen, so no found address matches.
						String mac = (remoteDevice != null) ? remoteDevice.getAddress() : "";
						if (device.getAddress().equals(mac)) {
							foundTarget = true;
							PosController.pluginListener.onPlugin(device.getAddress());
						}
						if (PosController.deviceListener != null) {
							if (device.getName() != null && device.getName().startsWith("MP-")) {
								PosController.deviceListener.onDeviceFound(device);
							}
						}
					}
				} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device != null) {
						String mac = "";
						if (remoteDevice != null)
							mac = remoteDevice.getAddress();
						if (device.getAddress().equals(mac)) {
							disconnected = true;
							PosController.pluginListener.onPlugout(device.getAddress());
						}
					}
				}

			} catch (Exception e) {
			}
		}
	}
	/**
	 * The field is cleared even if unregistering throws, so the next registerReceiver starts
	 * fresh.
	 */
	void unregisterReceiver() {
		Log.w(tag, "unregisterReceiver: " );
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);

			} catch (Exception e) {
				Log.w(tag, e.getMessage());
			}
		}
		receiver = null;
	}
	/**
	 * Listens only for discovery results and ACL disconnects. It is called after
	 * unregisterReceiver so that two receivers are never active at once.
	 */
	void registerReceiver() {
		try {
			Log.w(tag, "registerReceiver: ");
			receiver = new FoundReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			context.registerReceiver(receiver, filter);
		} catch (Exception e) {
			Log.w(tag, e.getMessage());
		}
	}
}
