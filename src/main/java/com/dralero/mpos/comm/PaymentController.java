/*
 * Keeps one shared controller that manages a Bluetooth link to a card reader and starts each
 * transaction step on its own thread. init stores the Context and StateCallback in static fields,
 * and the task classes reach the callback through these fields. startDiscovery reports each new
 * address to a DeviceListener through DeviceReceiver. connect either opens a simulated stream
 * pair, or bonds the device and connects an RFCOMM socket through ConnectThread, which passes it
 * to BluetoothChannel and loads a session key. If the adapter is off, both paths ask for it to be
 * enabled and return early; DeviceReceiver resumes the pending operation, chosen by mode, once the
 * adapter reports STATE_ON.
 */
package com.dralero.mpos.comm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dralero.mpos.command.Command;
import com.dralero.mpos.command.CorresponseUtil;
import com.dralero.mpos.exception.MPOSException;
import com.dralero.mpos.model.BluetoothDeviceInfo;
import com.dralero.mpos.model.TransactionRequest;
import com.dralero.mpos.util.ByteUtil;
import com.dralero.mpos.util.HexUtil;
import com.dralero.mpos.util.Logger;
import com.dralero.mpos.util.PinTask;
import com.dralero.mpos.util.TlvUtil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The payment service handles all input/output communications to
 * the reader.
 *
 */
public final class PaymentController {

	/**
	 * The Serial Port Profile service UUID used by every UUID-based socket factory below.
	 */
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static PaymentController instance;
	/**
	 * Static, so each init call replaces it for every running task, and the task classes read it
	 * directly.
	 */
	public static StateCallback callback;
	private boolean deviceFound = false;
	/**
	 * Addresses already reported during the current discovery; compared case-insensitively and
	 * cleared at each startDiscovery.
	 */
	List<String> foundAddresses = new ArrayList<String>();
	CorresponseUtil cardUtil;
	CommandSender reader;
	private static Context context;
	private BluetoothAdapter adapter;
	/**
	 * Codes used here: 0 after disconnectAll, 2 while connecting, 4 on failure. setState reports
	 * only 2, 3 and 4.
	 */
	private int state = 0;
	/**
	 * Records which operation waits for the adapter to turn on: modeOne resumes discovery, modeTwo
	 * resumes connect.
	 */
	private int mode = 0;
	private final int modeOne = 1;
	private final int modeTwo = 2;
	private ConnectThread connectThread;
	DeviceListener listener;
	private int requestType = 0;
	private DeviceReceiver receiver;
	private String address;
	private String pin = "0000";
	private String className;
	private byte[] sessionKey;
	private BluetoothReflector pairingHelper;
	boolean running = false;
    
    public static PaymentController getInstance() {
    	return instance;
	}
    
    /**
     * Context and callback are overwritten on every call, even when the instance already exists.
     */
    public static PaymentController init(Context context2, StateCallback callback2) {
    	context = context2;
    	callback = callback2;
    	if (instance == null) {
    		instance = new PaymentController();
		}
    	return instance;
	}
    
    /**
     * The constructor is public, but getInstance only returns the instance created by init.
     */
    public PaymentController() {
    	className = getClass().getCanonicalName();
    	cardUtil = new CorresponseUtil();
    	adapter = BluetoothAdapter.getDefaultAdapter();
    	// initialize default state
        state = 0;
        if (reader == null) {
        	reader = new CommandSender();
		}
    	
	}
    
    
    /**
     * When a response is present, error code 2 carries byte 2 of data, which reportResult passes
     * as that same response. Otherwise the result is a communication error with code 21.
     */
    private MPOSException buildException(byte[] data) {
    	if(CorresponseUtil.response != null && CorresponseUtil.response.length > 0) {
    		Logger.info("MPOSException:"+HexUtil.toHexString(CorresponseUtil.response));
    		return new MPOSException(2, data[2]);
    	} else {
    		return new MPOSException(
    			(byte) 21,"Communication error");
    	}
    }
    
    /**
     * Builds a command of TLV tag 8A holding the pin block as hex, followed by the raw APDU.
     * Example: pinBlock {0x31,0x32} becomes "8A"->"3132". On success it logs the hex reply, starts
     * reconnect task 0, resets the reader and returns the reply; otherwise it resets the reader
     * and returns null.
     */
    private String exchangeApdu(byte[] pinBlock, byte[] apdu)
    		throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("8A", HexUtil.toHexString(pinBlock));
		
		byte[] response = null;
		byte[] input = TlvUtil.mapToTlv(config);
		byte[] command = new byte[input.length + apdu.length];
		System.arraycopy(input, 0, command, 0, input.length);
		System.arraycopy(apdu, 0, command, input.length, apdu.length);
		
		if (reader.sendData(command) && reader.configure(60)) {
			response = reader.readCardInfo();
			String result = HexUtil.toHexString(response);
			Logger.error(result);
			startReconnect(0);
			resetReader();
			return result;
		} else {
			resetReader();
			return null;
		}
	}
	
	/**
	 * Set the current state and notify the callback.
     * 
     * @param state Integer defining current state
     */
    private synchronized void setState(int state) {
        Logger.info("setState() " + this.state + " -> " + state);
        this.state = state;
        // connecting (2), connected (3) and disconnected (4) are reported
        if (state == 3 || state == 4 || state == 2) {
            if (callback != null) {
            	callback.onStateChanged(state);
			}
            
		}
    }
    
    /**
     * Registers only while receiver is null; unregisterReceiver clears the field so a later call
     * registers again. Registration uses the static context, not the parameter.
     */
    private void registerReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
         //注册广播接收器，接收并处理搜索结果
		filter.addAction(BluetoothDevice.ACTION_FOUND);  
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		if (receiver == null) {
			receiver = new DeviceReceiver();
			PaymentController.context.registerReceiver(receiver, filter);
		}
		
	}


    
    /**
     * 
     * 邦定和连接操作
     *
     */
    private class ConnectThread extends Thread {
        /**
         * Null when creation failed; connectTo checks this field before starting the thread.
         */
        private final BluetoothSocket socket;
        private final BluetoothDevice device;
        @SuppressLint("NewApi")
        public ConnectThread(BluetoothDevice device) {
            this.device = device;
            // Get a BluetoothSocket for a connection with the
            // given BluetoothDevice
            pairingHelper = new BluetoothReflector(device);
            BluetoothSocket tmp = null;
            try {
            	int sdkVersion = getSdkVersion();
            	Logger.info("SdkVersion: "+sdkVersion);
            	// sdkVersion is an int, so API level 4 and above take the fallback chain and 3 or
            	// below use a secure socket.
            	if(sdkVersion >= 3.1) {
            		// try each way of creating the socket until one succeeds
            		for(int createCount = 0; createCount < 5; createCount++ ) {
            			switch(createCount) {
            			case 0:
            				tmp = createRfcommSocketReflect(this.device, 6);
            				break;
            			case 1:
            				tmp = createInsecureSocket(this.device);
            				break;
            			case 2:
            				tmp = createInsecureSocketReflect(this.device, 6);
            				break;
            			case 3:
            				tmp = createSocket(this.device);
            				break;
            			}
            			if(tmp != null) {
		            		createCount = 5;
		            	}
            		}
            		if(tmp == null) {
            			tmp = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            		}
            		
            	}else {
            		tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
            	}
            } catch (Exception e) {
                Logger.error("Socket Type: " + "create() failed");
                setState(4);
                callback.onConnectFailed();
            }
            socket = tmp;
        }

        BluetoothSocket createSocket(BluetoothDevice device){
        	BluetoothSocket socket = null;
        	try {
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			} catch (IOException e) {
				
				e.printStackTrace();
			}
        	return socket;
        }
        
        /**
         * Calls createRfcommSocket(int) by reflection; an unavailable method or a failed invoke
         * yields null so the caller tries the next factory.
         */
        BluetoothSocket createRfcommSocketReflect(BluetoothDevice device,int port){
        	BluetoothSocket sk = null;
			try {
				Method m = BluetoothDevice.class.getMethod("createRfcommSocket",  new Class[] { int.class });
	            if(null == m) {
	                return null;
	            }
				try {
					sk = (BluetoothSocket) m.invoke(device,  port);
				} catch (IllegalArgumentException | IllegalAccessException
						| InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
			}
            return sk;
        }

        public void cancelConnect() {

            try {
                socket.close();
            } catch (IOException e) {
            	Logger.error("close() of connect " + "" + " socket failed");
            }
        }

        BluetoothSocket createInsecureSocket(BluetoothDevice device) {
    		BluetoothSocket sk = null;
    		Method m;
    		try {
    			m = BluetoothDevice.class.getMethod("createInsecureRfcommSocketToServiceRecord",  new Class[] { 
    				UUID.class 
    				});
               
                if(null == m) 
                {
                    return null;
                }
                try {
                	sk = (BluetoothSocket) m.invoke(device,  SPP_UUID);
    			} catch (IllegalArgumentException | IllegalAccessException
    					| InvocationTargetException e) {
    				e.printStackTrace();
    			}
    		} catch (NoSuchMethodException e1) {
    			e1.printStackTrace();
    		}
            return sk;
    	}
        
        /**
         * 使用反射调用createInsecureRfcommSocket
         * 
         */
        BluetoothSocket createInsecureSocketReflect(BluetoothDevice device,int port) {
    		BluetoothSocket sk = null;
    		Method m;
    		try {
    			m = BluetoothDevice.class.getMethod("createInsecureRfcommSocket",  new Class[] { 
    				int.class 
    				});
    		} catch (NoSuchMethodException e1) {
    			e1.printStackTrace();
    			m = null;
    		}
            if(null == m) 
            {
                return null;
            }
            try {
            	sk = (BluetoothSocket) m.invoke(device,  port);
			} catch (IllegalArgumentException | IllegalAccessException
					| InvocationTargetException e) {
				e.printStackTrace();
			}
            return sk;
    	}
    	
    		
        /**
         * cancelDiscovery also unregisters the receiver and clears running.
         */
        public void run() {
        	Logger.debug("BEGIN mConnectThread ");
            setName("ConnectThread");
            // Make a connection to the BluetoothSocket
            // Always cancel discovery because it will slow down the connection
            cancelDiscovery();
            try {
                // This is a blocking call and will only return on a
                // successful connection or an exception
                socket.connect();
            } catch (IOException e) {
                // Close the socket
                try {
                    socket.close();
                    
                } catch (IOException e2) {
                	Logger.error("unable to close() socket during connection failure e2");
                }
                // 连接失败-恢复状态
                setState(4);
                // 通知连接失败
                callback.onConnectFailed();
                return;
            }
            // Reset the ConnectThread because we're done
            synchronized (PaymentController.this) {
                connectThread = null;
            }
            // Start the connected thread
            onConnected(socket, device);
            try {
            	// Session key failures are swallowed so onConnected is still reported.
            	loadSessionKey();
            } catch(Exception e) {
            	e.printStackTrace();
            }
            callback.onConnected();
        }

    }

    class
    DeviceReceiver extends BroadcastReceiver{  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	
        	if (intent.getAction().equals(
					BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// Reached after ensureBluetoothEnabled asked for the adapter to be enabled; after
				// a 200 ms pause, the operation stored in mode is run again.
				int state = adapter.getState();
				
				if (state == BluetoothAdapter.STATE_ON) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						
					}
					//开启操作(打开之后，搜索，绑定设备)
					if(mode == modeOne){
						
						startDiscovery(PaymentController.context, requestType, listener);
					}

					if (mode == modeTwo) {
						connect(address);
					}
					
				}
			}
        	
        	
        	// Broadcasts with no device extra end here, except discovery-finished.
        	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);  
        	if(device==null && !BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())){
        		return;
        	}
        	
        	if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) {
        		
				// Reset for each broadcast; set when the address matches one already in
				// foundAddresses, so each device is reported once per discovery.
				deviceFound = false;
				
				for (String ss : foundAddresses) {
					if(ss.equalsIgnoreCase(device.getAddress())){
						Logger.info("list_address:"+ss+":"+device.getAddress());
						deviceFound = true;
					}
				}
				
				if(!deviceFound){
					foundAddresses.add(device.getAddress());
					BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo();
					deviceInfo.setAddress(device.getAddress());
					deviceInfo.setName(device.getName());
					listener.onDeviceFound(deviceInfo);
				}
				
				
			} else  if ( intent.getAction().equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				// The receiver is removed when discovery ends, and startDiscovery registers it
				// again.
				unregisterReceiver();
			}
        }
    }
    
    private int getSdkVersion() {
		return Integer.parseInt(Build.VERSION.SDK);
	}
    
    /**
     * Returns false after requesting enable; callers then return and rely on DeviceReceiver's
     * STATE_ON handling to retry.
     */
    private boolean ensureBluetoothEnabled() {

        if(!adapter.isEnabled()) {
        	adapter.enable();
        	return false;
        }
        return true;

    }
    
    private void stopAll() {
    	disconnectAll();
	}
    
    
    /**
     * Ends with state 0, which setState does not report to the callback.
     */
    private synchronized void disconnectAll() {
         // Cancel any thread attempting to make a connection
         if (connectThread != null) {
        	 connectThread.cancelConnect(); 
        	 connectThread = null;
        }
         
         // Stop the conn thread
         BluetoothChannel.getInstance().stop();
         setState(0);
    }

    /**
     * When powerOn succeeds, the session key is the 8 bytes at offset 0x30 (bytes 48 to 55) of the
     * last response. Errors reset the reader and do not propagate.
     */
    private void loadSessionKey() throws Exception {
    	try {
    		byte[] response = null;
    		if (reader.powerOn()) {
				response = CorresponseUtil.response;
				sessionKey = ByteUtil.subBytes(response, 0x30, 8);
			}
		} catch (Exception e) {
			resetReader();
			e.printStackTrace();
		}
    }

    private void unregisterReceiver() {
    	try {
			if(receiver != null) {
				context.unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (Exception e) {
			
		}
	}


	/**
     * Sets the state to connecting
     */
    public void connectTo(BluetoothDevice device) {
    	// A null socket drops the thread without changing state; any failure report was already
    	// made in the ConnectThread constructor.
    	connectThread = new ConnectThread(device);
    	if (connectThread.socket == null) {
    		connectThread = null;
    		return;
    	}
        connectThread.start();
        setState(2);
    }

    /**
     * Start the ConnectedThread to begin managing a Bluetooth connection
     *
     * @param socket The BluetoothSocket on which the connection was made
     * @param device The BluetoothDevice that has been connected
     */
    public synchronized void onConnected(BluetoothSocket socket,
            BluetoothDevice device) {
    	Logger.info("connected");
        // Cancel the thread that completed the connection
        if (connectThread != null) {
        	connectThread.cancelConnect();
        	connectThread = null;
        }

        // Start the thread to manage the connection and perform transmissions
        BluetoothChannel.getInstance().setListener(callback);
        BluetoothChannel.getInstance().connect(socket);
        
    }
    
    public synchronized void  startDiscovery(Context context2, int index,
    		DeviceListener listener) {
    	this.listener = listener;
    	mode = modeOne;
    	context = context2;
    	this.requestType = index;
    	running = true;
    	// Registered before the enable check so DeviceReceiver can restart discovery once the
    	// adapter is on.
    	registerReceiver(context2);
    	
    	if (!ensureBluetoothEnabled()) {
			return;
		}

    	foundAddresses.clear();
    	adapter.startDiscovery();
    	new Thread(new SearchTask(this, index, listener)).start();
	}
    
    
    void startReconnect(int index) {
		new Thread(new ReconnectTask(this, index)).start();
	}
    
    // 开启刷卡流程
    void startPayment(String amount) {
		// EMV tags: 9F02 holds the amount, 9F03 a zero other-amount of twelve digits, and 9C
		// transaction type 00. The TLV goes to ResponseTask with the amount.
		Map<String,String> config = new HashMap<String, String>();
		config.put("9F02", amount);
		config.put("9F03", "000000000000");
		config.put("9C", "00");
		config.put("DF7C","01");
		config.put("DF71","06");
		config.put("DF72","01");
		config.put("DF73","00");
		byte[] tlv = TlvUtil.mapToTlv(config);
		
		new Thread(new ResponseTask(this, tlv, amount)).start();
	}
    
    final void startSwipe(String amount) {
		new Thread(new RequestTask(this, amount)).start();
	}
    
    /** Ends the chip transaction on the reader: type 0 after a submitted request, 1 after a failure. */
    final void usePIN(int type) {
        new Thread(new EndPbocTask(this, type)).start();
    }

    final void finishTransaction() {
        resetReader();
    }

    /**
     * A null passcode becomes ten spaces; otherwise its GBK bytes are used and more than ten bytes
     * throws code 4. The bytes are copied into a zero-filled 10-byte buffer, so "1234" leaves six
     * trailing zeros.
     */
    final void doTransaction(TransactionRequest request,int type, byte[] ksn, int expireTime, int icType, int nonTouchType, String passcode, String amount, byte[] response) 
			throws Exception {
    	byte[] pwd = new byte[10];
    	byte[] passwordBytes = null;

		if (passcode == null) {
			passwordBytes = new byte[10];
			for (int i = 0; i < passwordBytes.length; i++) {
				passwordBytes[i] = (byte) 0x20;
			}
		} else {
			passwordBytes = passcode.getBytes("GBK");
		}
		
		int pwdLength = passwordBytes.length;
		// 长度大于10,限制长度10
		if (pwdLength > 10) {  
			throw new MPOSException((byte) 4, "Illegal data：Transaction Type");
		}
		
		// 从开始都拷贝到新pwd,结束为pwdLength
		System.arraycopy(passwordBytes, 0, pwd, 0, pwdLength);

		
		byte[] money = HexUtil.hexToBytes(amount);
		
		if (reader.sendTransaction(ksn, expireTime, icType, nonTouchType, pwd, 
				money, (byte) 0x00, null)) {
			// Status 2 and 3 each fire one callback. Statuses 0 and 1 read the reader's config,
			// and any other status returns silently.
			int status = reader.checkStatus(expireTime);
			if (status == 2) {
				callback.onStatusChanged(2);
				return ;
			} else if (status == 3) {
				callback.onTimeout();
				return ;
			} else if ( (status == 0) || (status == 1)) {
				byte[] res = reader.readConfig();
				byte[] ksn2 = new byte[8];
				ByteUtil.subBytes(res, 0, 4);
				int trackFlag = HexUtil.toInt(ByteUtil.subBytes(res, 8, 1));
				// A non-zero flag at byte 8 copies bytes 9 to 16 into ksn2; otherwise ksn2 stays
				// all zero and is still attached when status is 0.
				if(trackFlag != 0){
					System.arraycopy(ByteUtil.subBytes(res, 9, 8),0,ksn2,0,8);
				}
				
				if (status == 0) {
					callback.onStatusChanged(0);
					request.setKsn(ksn2);
					// Type 1 routes to onAltRequest and then onComplete; every other type routes
					// to onRequest only.
					if (type != 1) {
						callback.onRequest(request);
					} else {
						callback.onAltRequest(request);
					}
		        	
				} else {	
					callback.onStatusChanged(1);
					request.setKsn(null);
					if (type != 1) {
						callback.onRequest(request);
					} else {
						callback.onAltRequest(request);
					}
				}
				if (type == 1) {
					callback.onComplete();
				}
				
			}
		}
	}
    
    public boolean connect(String address) {
    	mode = modeTwo;
    	this.address = address;
    	// Registered so a disabled adapter can resume this connect on STATE_ON; once the adapter
    	// is on, the receiver is removed again.
    	registerReceiver(context);
    	
	    if (!ensureBluetoothEnabled()) {
			return false;
		}
	    
	    unregisterReceiver();
	    
	    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        
        if(device==null){
        	setState(4);
        	return false;
        }
        
        // An attempt still in progress is cancelled before any existing channel is stopped.
        if (state == 2) {
        	if (connectThread != null) {
        		connectThread.cancelConnect();
        		connectThread = null;
        	}
        }
        
        BluetoothChannel.getInstance().stop();

        // A reader simulated at this address is reached over its own stream pair, with no
        // pairing or RFCOMM socket.
        final SimulatedRfcomm simulated = SimulatedRfcomm.open(address);
        if (simulated != null) {
            setState(2);
            new Thread() {
                @Override
                public void run() {
                    BluetoothChannel.getInstance().setListener(callback);
                    BluetoothChannel.getInstance().connect(simulated.input, simulated.output);
                    try {
                        loadSessionKey();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onConnected();
                }
            }.start();
            return true;
        }

        try {
        	
        	Boolean flag = false;
        	
        	// An unbonded device runs PinTask and returns false unless the bond state is already
        	// BONDED when checked. Only a device that is already bonded reaches connectTo, and a
        	// device that is still bonding returns true without connecting.
        	if (device.getBondState() == BluetoothDevice.BOND_NONE) {
        		new PinTask().execute(new String[]{address});
        		if (device.getBondState() !=BluetoothDevice.BOND_BONDED) {
					return false;
				}
			} else if(device.getBondState() == BluetoothDevice.BOND_BONDED) {
				connectTo(device);
				return true;
			}
    	} catch (Exception e) {
			e.printStackTrace();
		}
        return true;
	}

    
    public void cancelDiscovery(){
    	if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
    	unregisterReceiver();
    	running = false;
    }
    
	/**
	 * The pin text is hex-encoded with spaces stripped to form the pin block, and the transaction
	 * hex becomes the APDU.
	 */
	public String encryptPin(String pin, String transaction) throws Exception {
		byte[] pinBlock = HexUtil.hexToBytes(HexUtil.stringToHex(pin).replace(" ", ""));
		byte[] apdu = HexUtil.hexToBytes(transaction);
		return exchangeApdu(pinBlock, apdu);
	}
	
	public void startCardPayment(byte[] ksn, int openTime, int type,
			String amount) throws MPOSException {
		// openTime is in milliseconds, so 30000 becomes 30 seconds. A null amount throws before
		// any thread starts.
		int period = openTime / 1000;
		
		if(amount == null) {
    		throw new MPOSException((byte) 4, "Illegal parameters：Amount of money");
    	}
		new Thread(new CardReadTask(this, type, ksn, period, amount)).start();
	}
	
	public void reportResult() throws MPOSException {
		String response = null;
		
		int retCode = cardUtil.send(Command.GET_RESULT, null, 0, CorresponseUtil.WaitType.SHORT);
		
		// Return codes 0 and 3 both count as success, and the response bytes are decoded with the
		// platform charset.
		if(retCode == 0 || retCode == 3) {
			response = new String(CorresponseUtil.response);
			callback.onResult(response);
		} else {
			throw buildException(CorresponseUtil.response);
		}
	}

	public void cancel() {
		try {
			// Reset errors are ignored so the connection is always torn down.
			reader.reset();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		stopAll();
	}
	
	/**
	 * The reset runs asynchronously on a ResetTask thread, so it may not have finished when this
	 * returns.
	 */
	public void resetReader() {
		new Thread(new ResetTask(this)).start();
	}
}
