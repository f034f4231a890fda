/*
 * Drives one Bluetooth link to a card reader and turns its replies into callback events.
 * initialize registers the single static instance with the CommParams bridge as event and data
 * receiver. connect and the command builders then send payloads through sendFrame, which adds a
 * two-byte length header and an XOR byte and arms a one-shot response timer. onDataReceived joins
 * incoming chunks into whole frames and hands each to dispatchResponse, which switches on the
 * first byte and routes to parseTransactionResponse, parseCardInfo or handleResponse, all
 * reporting through PosCallback. Every field is static and shared by caller threads, library
 * callbacks and the timer thread, so initialize must run before anything else.
 */
package com.renritec.jhlblueconn;

import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.renritec.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.renritec.bluetooth.ibridge.CommParams;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BluetoothPosManager implements CommParams.EventReceiver,
		CommParams.DataReceiver {
	
	
	/**
	 * Singleton created on the first initialize call and reused afterwards; it is the object
	 * registered as receiver and the one stateListener forwards to.
	 */
	private static BluetoothPosManager instance;
	private static Context context;
	/**
	 * Service binding; each initialize unbinds the previous one before creating a fresh connector.
	 */
	private static ServiceConnector monitor;
	/**
	 * devices keeps every accepted device for duplicate checks and survives re-initialisation;
	 * foundDevices is emptied and refilled with just the newest device when scanMode is 1.
	 */
	private static ArrayList<BluetoothIBridgeDevice> devices,foundDevices;
	/**
	 * Replaced by every initialize call and may be null; each use either checks it or runs inside
	 * the null check in dispatchResponse.
	 */
	private static PosCallback callback = null;
	private static CommParams bridge;
	/**
	 * In onDeviceFound only the value 1 changes behaviour, making each new device be reported on
	 * its own.
	 */
	private static int scanMode = 0;

    public static boolean DEBUG = true;
	
	/**
	 * Set true in onDeviceConnected when a callback exists, and cleared by connect failure,
	 * disconnection, Bluetooth off, disconnect and the shutdown status in dispatchResponse;
	 * sendFrame refuses to send while it is false.
	 */
	static boolean connected = false;
	
	/**
	 * Decimal terminal number from setTerminalInfo; the start* builders format it as 12 digits and
	 * pack it into 6 bytes.
	 */
	private static Long terminalNo;
	/**
	 * Same terminal number in hex, left-padded to 8 digits so it packs into 4 bytes.
	 */
	private static String hexTerminalId;
	/**
	 * 0, 1 or 2 as chosen by setTerminalInfo; sent as one byte in every transaction command.
	 */
	private static int transMode;
	
	/**
	 * Set by sendCardQuery; parseCardInfo reads the fields after the serial number only while it
	 * is true.
	 */
	private static boolean extendedMode;
	/**
	 * Sent as byte 4 of each transaction command; values 5 and 8 also make
	 * parseTransactionResponse read a trailing random field, while the default 11 does not.
	 */
	private static int deviceType = 11;
	/**
	 * Sent as byte 5 of each transaction command; the value 3 makes parseTransactionResponse read
	 * a password field and an SN field after the amount.
	 */
	private static int pwdType = 0;
	private static int version = 3;
	private static int flag = 1;
	
	/**
	 * Shared across calls: parseTransactionResponse uses it for the card data length and then
	 * reuses it for the second track length.
	 */
	private static int cardDataLength = 0;	//卡号长度
	private static int counterX, counterY, tempLength;
	/**
	 * Cleared by connect and set by a 0xA0 reply with status 2; while it is true,
	 * parseTransactionResponse decrypts the reply before parsing.
	 */
	private static boolean encryptionEnabled; //是否使用加密
	
	private static int defaultTimeout = 10000; // 默认超时时间
	
	/**
	 * Number of bytes parseTransactionResponse skips after the amount field; 0 skips nothing.
	 */
	private static int extraOffset = 0;
	
	/**
	 * Target of connect and of every send. sendFrame reaches it only after the connected check,
	 * and connected is set in the same callback that stores this device.
	 */
	private static BluetoothIBridgeDevice device = null;

	/**
	 * Name prefixes used by matchesFilter; while the list is empty, every device with a name is
	 * accepted.
	 */
	private static ArrayList<String> filterPrefixes = new ArrayList<String>();
	
	/**
	 * Reassembly buffer for one incoming frame; a frame whose header plus body would exceed 1024
	 * bytes clears it and is lost.
	 */
	private static byte[] receiveBuffer = new byte[1024];
	/**
	 * receivedLength counts the bytes held in receiveBuffer. expectedLength is the frame's header
	 * value once two bytes are in, and 0 until then. timeoutMillis is the delay of the current
	 * response timer.
	 */
	private static int receivedLength, expectedLength, timeoutMillis = 3000;

	/**
	 * One-shot timer armed by each sendFrame; a new send or a complete reply cancels it, otherwise
	 * it fires onTimeout.
	 */
	private static Timer responseTimer;
	/**
	 * Serialises sendEmvData with dispatchResponse so a reply is not dispatched while an EMV reply
	 * is being built and sent.
	 */
	private static Object lock = new Object();
	
    /**
     * Uppercase only, so indexOf gives -1 for lowercase letters.
     */
    private static String HEX_CHARS = "0123456789ABCDEF";
	private static Timer pollTimer;
	
	/**
	 * Returns the character's position in HEX_CHARS, so 'A' gives 10 and any character outside the
	 * table gives -1.
	 */
	private static byte hexToNibble(char c) {
		return (byte) HEX_CHARS.indexOf(c);
	}

	/**
	 * Can be called again to swap in a new callback or context: the instance and device lists are
	 * kept, while the service binding is rebuilt and reassembly state is cleared. Returns the
	 * singleton.
	 */
	public static BluetoothPosManager initialize(PosCallback cb, Context con) {
		context = con;
		if (instance == null) {
			instance = new BluetoothPosManager();
		}
		// 初始化回调方法
		callback = cb;
		
		// 获取活动连接
		if (monitor != null) {
			// unbind throws IllegalArgumentException when the earlier bind never succeeded; that
			// case is ignored so re-initialisation carries on.
			try {
				monitor.unbind();
			} catch (IllegalArgumentException e) {
				// the binding never took hold
			}
		}
		monitor = new ServiceConnector(context);
		// Bridge taken straight from CommParams here; attachBridge replaces or clears it later
		// when the bound service connects or drops.
		bridge = CommParams.getInstance(context);
		// Switches the adapter on if it is off; the following calls run without waiting for it.
		if (!bridge.isEnabled()) { //打开蓝牙
			bridge.setEnabled(true);
		}
		// On API level 10 and above, links are opened without authentication; older levels require
		// it and show a toast.
		if (Build.VERSION.SDK_INT >= 10) {
			bridge.setAuthenticationRequired(false);
		}
		else {
			bridge.setAuthenticationRequired(true);
			Toast.makeText(con, "BLE can not be supported",
					Toast.LENGTH_SHORT).show();
		}
			
		// Registered on every call, so the singleton gets events and data even before the service
		// binding reports in.
		bridge.registerEventReceiver(instance);
		bridge.registerDataReceiver(instance);
		
		if (devices == null) {
			devices = new ArrayList<BluetoothIBridgeDevice>();
		}
		if (foundDevices == null) {
			foundDevices = new ArrayList<BluetoothIBridgeDevice>();
		}

		// The listener is set before bind so an immediate onConnected still reaches attachBridge.
		monitor.setConnectionListener(stateListener);
		monitor.bind();
		
		// Drops any half-received frame from an earlier session so it cannot be joined to the next
		// reply.
		receivedLength = 0;
		expectedLength = 0;
		Arrays.fill(receiveBuffer, (byte) 0x00);
		
		return instance;
		}



/**
 * Prepends '0' until the string reaches length; a longer string comes back unchanged. For example,
 * "1e240" with length 8 becomes "0001e240".
 */
public static String padLeft(String inputString, int length) {
    String finalText = "";
    while (inputString.length() < length) {
        finalText = new StringBuffer().append('0').append(inputString)
                .toString();
        inputString = finalText;
    }
    return inputString;
}	
	
    /**
     * A non-null bridge replaces the current one and gets the data receiver. Null unregisters and
     * clears it, after which connect returns -1 and sendFrame sends nothing.
     */
    private void attachBridge(CommParams b) {
        if (b != null) {
        	bridge = b;
        	bridge.registerDataReceiver(instance);
        }
        else {
            if (bridge != null) {
            	bridge.unregisterDataReceiver(instance);
                bridge = null;
            }
        }
    }
	
    /**
     * XORs every byte of the whole array. In sendFrame the last slot is still zero when this runs,
     * so the result equals the XOR of header and payload; for header 00 02 and payload 40 it is
     * 0x42.
     */
    private static byte xorChecksum(byte[] data, int length) {
        byte sum = 0;
        for (int i = 0; i < data.length; i++) {
            sum ^= data[i];
        }
        return sum;
    }
    /**
     * Turns each pair of characters into one byte through hexToNibble, and drops a trailing odd
     * character. The start* builders feed it a yyMMdd date, so every two decimal digits become one
     * byte holding them as nibbles.
     */
    private static byte[] hexToBytes(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        char[] chars = hexString.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            char c1 = chars[i * 2];
            char c2 = chars[i * 2 + 1];
            int byteValue = (hexToNibble(c1) << 4) | (hexToNibble(c2));
            bytes[i] = (byte) byteValue;
        }
        return bytes;
    }
    /**
     * Parses each character pair with Integer.decode, so upper- and lowercase digits both work and
     * any other character throws NumberFormatException. For example, "000000123456" gives 00 00 00
     * 12 34 56. Prints the byte count to standard output.
     */
    private static byte[] parseHex(String str) {
        int byteArrayLength = str.length() / 2;
        System.out.println(byteArrayLength);
        byte[] bytes = new byte[byteArrayLength];
        for (int i = 0; i < byteArrayLength; i++) {
            String firstDigit = str.substring(i * 2, i * 2 + 1);
            String secondDigit = str.substring(i * 2 + 1, i * 2 + 2);
            String hexNumber = "0x" + firstDigit + secondDigit;
            int decodedValue = Integer.decode(hexNumber);
            bytes[i] = (byte) decodedValue;
        }
        return bytes;
    }    
    
	/**
	 *  十六进制字符串按utf-8解码, 失败时返回原字符串
	 */
	public static String hexToUtf8(String hex) {
		// Pairs that fail to parse are logged and leave a zero byte in their place, and a trailing
		// odd character is ignored. The decoder replaces invalid UTF-8 sequences instead of
		// throwing, so the fallback to the hex input runs only if the String constructor throws.
		// Example: "31323334" becomes "1234".
		byte[] bs = new byte[hex.length() / 2];  
       for (int i = 0; i < bs.length; i++) {  
			try {
			 int startIndex = i*2;  
			 int stopIndex = startIndex+2;
			int ii = Integer.parseInt(hex.substring(startIndex, stopIndex), 16);  
			bs[i] = (byte) (ii & 0xFF);  
			} catch (Exception e) {
				e.printStackTrace();
			}  
       }  
       
		String str;
		try {
			str = new String(bs, "utf-8");
		} catch (Exception e) {
			str = hex;
			e.printStackTrace();
		}

		return str;
	}
	
	/**
	 * 数据打包  加XOR校验
	 */
	public synchronized static int sendFrame(byte[] dataBlock)
	{
		
        // Frame layout is [length high][length low][payload][XOR], where length counts the payload
        // plus the XOR byte; sendCardQuery's payload 40 becomes 00 02 40 42. Returns -1 when the
        // flag or the device says not connected, otherwise 0. The reply arrives later through
        // onDataReceived, or the timer calls onTimeout. Static synchronized, so every send holds
        // the class lock.
        int length = dataBlock.length;
		int totalLength = length + 2 + 1;
		byte[] frameData = new byte[totalLength];

		// Big-endian count of the payload plus the trailing XOR byte; the two header bytes are not
		// counted, matching how onDataReceived reads it back.
		frameData[0] = (byte)((length+1) / 256);
		frameData[1] = (byte)((length+1) % 256);
		System.arraycopy(dataBlock, 0, frameData, 2, length);

		// Checked after the frame is built; a disconnected link returns -1 without touching the
		// timer or the receive buffer.
		if (!connected)
			return -1;
		
		// Written last so the checksum covers both header bytes and the payload.
		frameData[frameData.length - 1] = xorChecksum(frameData, frameData.length-1);
		
		if (DEBUG) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < frameData.length; i++) {
				sb.append(String.format("%02x", frameData[i]));
			}

			Log.e("WriteCmdData", sb.toString());
		}
		
		// Cancels the previous timer and clears reassembly before the write, so a late or partial
		// reply to an earlier command is not merged with the new one.
		if (responseTimer != null) {
			responseTimer.cancel();
			responseTimer = null;
		}
		receivedLength = 0;
		expectedLength = 0;
		Arrays.fill(receiveBuffer, (byte) 0x00);
		timeoutMillis = 3000;
	    // The library device must also report connected; otherwise -1 is returned even though the
	    // flag is set.
	    if(device.isConnected() == true){
	    	if (bridge != null) {
	    		bridge.send(device, frameData, frameData.length);
        		
        		// 根据不同的命令设置不同的超时
        		if (frameData.length > 0 && (frameData[2] & 0xFF) == 0x22)
        			timeoutMillis = 20 * 3000;
        		else if (frameData.length > 0 && (frameData[2] & 0xFF) == 0x78)
        			timeoutMillis = 20 * 3000;
        		else if (frameData.length > 0 && (frameData[2] & 0xFF) == 0x40)
        			timeoutMillis = 3000;
        		else
        			timeoutMillis = 4000;
        		// The delay depends on the command byte at frameData[2]: 0x22 and 0x78 wait 60000
        		// ms, 0x40 waits 3000 ms and everything else 4000 ms. The daemon timer clears the
        		// field itself before calling onTimeout, and onDataReceived cancels it when a full
        		// frame arrives.
        		responseTimer = new Timer(true);
    	        responseTimer.schedule(new TimerTask() {
    	            public void run() {
    	                    if (responseTimer != null) {
    	            		responseTimer.cancel();
    	            		responseTimer = null;
    	                }
    	                
    	                if (callback != null) {
    	                	callback.onTimeout();
    	                }
    	            }
    	        }, timeoutMillis);
    		}
	    	return 0;
	    }
	    
		return -1;
		
	}
	
	/**
	 * 十六进制转字符串
	 */
    public static String hexToString(String hex){
        // Accepts uppercase hex only, since lowercase letters are not in HEX_CHARS. Bytes are
        // decoded with the platform default charset, so "3132" becomes "12".
        char[] hexs = hex.toCharArray();
        byte[] bytes = new byte[hex.length() / 2];
        int n;
 
        for (int i = 0; i < bytes.length; i++)
        {
            n = HEX_CHARS.indexOf(hexs[2 * i]) * 16;
            n += HEX_CHARS.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        return new String(bytes);
    }
    
    /**
     * 分转换成元
     * @return 金额(元), 输入不是数字时返回空串
     */
    public static String centsToAmount(String amount){ 
       // Accepts digits only, and dividing by 100 is always exact: "1234" gives "12.34", "5" gives
       // "0.05" and "100" gives "1". An empty or non-digit string logs a message and returns "".
       String reg="^[0-9][0-9]*"; 
       BigDecimal reslut=null;
       Pattern pattern=Pattern.compile(reg);
       Matcher matcher=pattern.matcher(amount);
        if(matcher.matches()){ 
          BigDecimal b1=new BigDecimal(amount);
          reslut=b1.divide(new BigDecimal(100));
        }else{
        	System.out.println("参数格式不对");
        }
        return reslut == null ? "" : reslut.toString();
     } 
    
	/**
	 * 连接监听
	 */

    private static ServiceConnector.ConnectionListener stateListener = new ServiceConnector.ConnectionListener() {
        // Service-binding events only swap the bridge through attachBridge; the card reader's own
        // connection state comes from onDeviceConnected and the other device events.
        @Override
        public void onDisconnected() {
        	instance.attachBridge(null);
        }

        @Override
        public void onConnected(CommParams b) {
        	instance.attachBridge(b);
        }
    };
	
	/**
	 * Bonding and discovery-finished events are ignored; the device list is built only in
	 * onDeviceFound.
	 */
	@Override
	public void onDeviceBonding(BluetoothIBridgeDevice device) {
	}

	@Override
	public void onDeviceBonded(BluetoothIBridgeDevice device) {
	}

	@Override
	public void onDeviceBondNone(BluetoothIBridgeDevice device) {
	}

	@Override
	public void onDiscoveryFinished() {
	}

	/**
	 * Forwarded to the callback; no state changes here.
	 */
	@Override
	public void onBluetoothOn() {
		if (callback != null) {
			callback.onBluetoothOn();
		}
	}
	
	/**
	 * Stores the connected device for later sends. connected is set only when a callback exists,
	 * so without one sendFrame keeps returning -1.
	 */
	@Override
	public void onDeviceConnected(BluetoothIBridgeDevice device) {
		BluetoothPosManager.device = device;
		if (DEBUG) {
			System.out.println("连接成功 "+device.getDeviceName()+"==="+device.getDeviceAddress());
		}
	
		if (callback != null) {
			connected = true;
			callback.onConnected();
		}
	}
	
	@Override
	public void onLeServiceDiscovered(BluetoothIBridgeDevice device, String error) {
	}

	/**
	 * The callback hears about the failure before the flag is cleared.
	 */
	@Override
	public void onDeviceConnectFailed(BluetoothIBridgeDevice device, String error) {
		if (DEBUG) {
			System.out.println("连接失败 "+device.getDeviceName()+"==="+device.getDeviceAddress());
		}

		if (callback != null) {
			callback.onConnectFailed();
		}
		connected = false;
	
	}

	/**
	 * Any failed write is reported to the callback as error 7.
	 */
	@Override
	public void onWriteFailed(BluetoothIBridgeDevice device, String error) {

		if (callback != null) {
			callback.onError(7, "蓝牙数据发送失败");
		}
	}

	/**
	 * Reports to the callback first, then clears the flag.
	 */
	@Override
	public void onDeviceDisconnected(BluetoothIBridgeDevice device, String error) {
		if (callback != null) {
			callback.onDisconnected();
		}
		if (DEBUG) {
			System.out.println("设备断开 " + device.getDeviceName() + "===" + device.getDeviceAddress());
		}

		connected = false;

	}

	/**
	 * The link is dropped and the flag cleared only when a callback is registered;
	 * disconnectDevice receives the last stored device.
	 */
	@Override
	public void onBluetoothOff() {
		if (callback != null) {
			callback.onBluetoothOff();
			if(bridge != null)
			bridge.disconnectDevice(device);
			connected = false;
		}
	
	}

	/**
	 * 拼接分包数据, 收齐一帧后分发
	 */
	@Override
	public void onDataReceived(BluetoothIBridgeDevice device, byte[] data, int length) {
		// Rejects bad arguments and any chunk that would overflow the 1024-byte buffer, throwing
		// away the partial frame as well, so the rest of that reply is lost.
		if (data == null || length < 0 || length > data.length
				|| receivedLength + length > receiveBuffer.length) {
			receivedLength = 0;
			expectedLength = 0;
			Arrays.fill(receiveBuffer, (byte) 0x00);
			return;
		}
		System.arraycopy(data, 0, receiveBuffer, receivedLength, length);
		receivedLength += length;
		// The header is read once, as soon as two bytes are in; it is a big-endian count of the
		// bytes that follow it.
		if (expectedLength == 0 && receivedLength >= 2) {
			expectedLength = receiveBuffer[0] & 0xFF;
			expectedLength <<= 8;
			expectedLength |= receiveBuffer[1] & 0xFF;
		}
		// A zero header keeps the method waiting; later chunks pile up behind it until the buffer
		// limit resets everything.
		if (expectedLength == 0) {
			return;
		}
		// Complete once the header value plus the two header bytes are in. Example: chunk 00 03
		// sets expectedLength 3, then chunk 40 00 43 makes receivedLength 5 and dispatches 40 00
		// 43. The frame keeps its trailing XOR byte unchecked, and any extra bytes in the same
		// chunk go with it.
		if (expectedLength + 2 <= receivedLength) {
			byte[] frame = new byte[receivedLength - 2];
			System.arraycopy(receiveBuffer, 2, frame, 0, receivedLength - 2);
			dispatchResponse(frame);
			receivedLength = 0;
			expectedLength = 0;
			Arrays.fill(receiveBuffer, (byte) 0x00);
			// A complete reply stops the pending onTimeout.
			if (responseTimer != null) {
				responseTimer.cancel();
				responseTimer = null;
			}
		}
	}
	
	/**
	 * 检查设备是否已存在
	 */
	private boolean containsDevice(BluetoothIBridgeDevice device) {
	    // Compares against every stored device using the device type's equals, skipping null
	    // entries.
	    if (device == null)
	        return false;
	    
	    for (BluetoothIBridgeDevice d : devices) {
	        if (d == null)
	            continue;

	        if (d.equals(device)) {
	        	System.out.println("d+++++++"+d);
                return true;
	        }
	    }
	    return false;
	}
	
	//过滤
	private boolean matchesFilter(BluetoothIBridgeDevice device) {
	    // Returns true when the device should be dropped. An empty list gives false, and so does
	    // an empty prefix met in the loop. A device whose name starts with any prefix, ignoring
	    // case, also gives false. A device with no name, no address or a name shorter than a
	    // prefix skips that prefix. With prefixes ["ABC"], "abc-01" is kept and "XYZ" is dropped.
	    if (device == null)
	        return false;
	    
	    if (filterPrefixes.size() == 0) {
	        return false;
	    }
	    
	    if (filterPrefixes != null) {
	        for( String filterPrefix : filterPrefixes ) { //是否存在过滤字符串
	            if (filterPrefix.length() > 0)
	            {
	                if (device.getDeviceName() == null || device.getDeviceAddress() == null || device.getDeviceName().length() == 0) {
	            		continue;
	            	}
	                
	                if (device.getDeviceName().length() < filterPrefix.length() ||
	                    device == null) {
	                    continue;
	                }
	                
	            	
	                if (device.getDeviceName().toUpperCase().subSequence(0, filterPrefix.length()).equals(filterPrefix.toUpperCase()))
	                {
	                    return false;
	                }
	            }
	            else {
	                return false;
	            }
	        }
	    }
	    else {
	        return false;
	    }
	    
	    return true;
	}

   
	/**
	 * A device is recorded when it is new, not filtered out and has a name. Only with scanMode 1
	 * is it reported, alone in foundDevices; otherwise devices just grows.
	 */
	@Override
	public void onDeviceFound(BluetoothIBridgeDevice device) {
		if (DEBUG) {
			System.out.println("搜索到: ===" + device.getDeviceName() + "===" + device.getDeviceAddress());
		}

		if (!containsDevice(device)) {
			synchronized (devices) { //确保线程同步

				if (!matchesFilter(device) && device.getDeviceName() != null) {

					devices.add(device); // 添加新的设备

					if (scanMode == 1) {
						foundDevices.clear();
						foundDevices.add(device);
						if (callback != null)
							callback.onDevicesFound(foundDevices);
					}

					if (DEBUG) {
						System.out.println("增加到返回列表: ===" + device.getDeviceName() + "===" + device.getDeviceAddress());
					}
				}
				return;
			}
		}
	}
	
	
	/**
	 * Hands out the current bridge, which is null after the service disconnects.
	 */
	public class LocalBinder extends Binder {
        CommParams getBridge() {
            return bridge;
        }
    }
	
	/**
	 * @param macAddressStr  设备蓝牙MAC
	 */
	public int connect(String macAddressStr) {
		// Starts each session with encryption off until a 0xA0 reply says otherwise. If already
		// connected, onConnected is repeated, and without a callback nothing is reported.
		// Otherwise it returns -1 with no bridge, or announces onConnecting and asks the bridge to
		// connect. The outcome arrives through onDeviceConnected or onDeviceConnectFailed, so a 0
		// here only means the request was made.
		encryptionEnabled = false;
		if (connected) // 已经连接，直接返回
		{
			if (callback != null) {
				callback.onConnected();
				return 0;
			}
		} else {
			if (bridge == null)
				return -1;

			if (callback != null) { // 通知正在连接
				callback.onConnecting();
			}

			// 初始化BluetoothIBridgeDevice
			device = BluetoothIBridgeDevice.createDevice(macAddressStr, BluetoothIBridgeDevice.DEVICE_TYPE_DEFAULT);
			bridge.connectDevice(device); //正式建立连接
		}
		
		return 0;
	}
	
	
	/**
	 * 断开链接
	 */
	public int disconnect() {
	
		// Sends the hand-built frame 00 02 A0 00 A2 straight through the bridge, then drops the
		// link. It uses the same layout as sendFrame, with A2 as the XOR of the first four bytes,
		// but arms no response timer. The flag is cleared even when there is no bridge.
		if (!connected) // 未连接，直接返回
		{
			return 0;
		}
		
		if (bridge != null) {
			byte[] cmdData = new byte[5];
			cmdData[0] = 0x00;
			cmdData[1] = 0x02;
			cmdData[2] = (byte) 0xA0;
			cmdData[3] = 0x00;
			cmdData[4] = (byte) 0xA2;
			bridge.send(device, cmdData, cmdData.length);
			bridge.disconnectDevice(device);
		}
		connected = false;
		return 0;
	}	

	public boolean isConnected() {
		return connected;
	}


	/**
	 * Reads a TLV reply from the first len bytes of dataMessage, keeps tags 89, 91, 71 and 72, and
	 * sends them back as command 0x23 through sendFrame. Tags starting 9F and any unlisted tag
	 * take two bytes; the listed ones take one. Example: 00 91 02 AB CD 9F 27 01 80 keeps "02abcd"
	 * for 91, skips 9F27, and sends 23 30 30 00 02 AB CD 00 00. A length running past the data
	 * throws StringIndexOutOfBoundsException out of the method.
	 */
	public int sendEmvData(int len, byte[] dataMessage) {
		synchronized (lock) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < len; i++) {
				sb.append(String.format("%02x", dataMessage[i]));
			}

			String msg = sb.toString();

			String msg_9F = "3030";
			String msg_91 = "";
			String msg_89 = "";
			String msg_71 = "";
			String msg_72 = "";

			String msgTag = "";
			String msgLen = "";

			// A leading 00 byte is dropped before the walk; only the first two characters are
			// checked.
			if (msg.substring(0, 2).equals("00")) {
				msg = msg.substring(2);
			}
			
			/* 循环解析TAG与长度 */
			while (msg.length() > 2) {
				// Only the first byte of the tag is uppercased for matching; the loop stops once a
				// single byte or less remains.
				msgTag = msg.substring(0, 2).toUpperCase();
				if (msgTag.equals("9F")) {
					msgTag = msg.substring(0, 4);
					msgLen = msg.substring(4, 6);
					msgLen = Integer.valueOf(msgLen, 16).toString();
					int readLen = 4 + 2 + 2 * Integer.parseInt(msgLen);
					msg = msg.substring(readLen);
					continue;
				}

				if (msgTag.equals("91")) {
					msgLen = msg.substring(0, 2);
					msgLen = msg.substring(2, 4);
					msgLen = Integer.valueOf(msgLen, 16).toString();
					int readLen = 2+2+2*Integer.parseInt(msgLen);
					
					// The kept value starts at the length byte, so it carries its own length into
					// the reply.
					msg_91 = msg.substring(2, readLen);

					msg = msg.substring(readLen);
					continue;
				}

				if (msgTag.equals("89")) {
					msgLen = msg.substring(0, 2);
					msgLen = msg.substring(2, 4);
					msgLen = Integer.valueOf(msgLen, 16).toString();
					int readLen = 2+2+2*Integer.parseInt(msgLen);
					
					msg_89 = msg.substring(2, readLen);

					msg = msg.substring(readLen);
					continue;
				}
				if (msgTag.equals("71")) {
					msgLen = msg.substring(0, 2);
					msgLen = msg.substring(2, 4);
					msgLen = Integer.valueOf(msgLen, 16).toString();
					int readLen = 2+2+2*Integer.parseInt(msgLen);
					
					msg_71 = msg.substring(2, readLen);

					msg = msg.substring(readLen);
					continue;
				}

				if (msgTag.equals("72")) {
					msgLen = msg.substring(0, 2);
					msgLen = msg.substring(2, 4);
					msgLen = Integer.valueOf(msgLen, 16).toString();
					int readLen = 2+2+2*Integer.parseInt(msgLen);
					
					msg_72 = msg.substring(2, readLen);

					msg = msg.substring(readLen);
					continue;
				}

				// Recognised one-byte tags whose values are skipped.
				if (msgTag.equals("95") || msgTag.equals("9A") || msgTag.equals("9C")) {
					msgLen = msg.substring(0, 2);
					msgLen = msg.substring(2, 4);
					msgLen = Integer.valueOf(msgLen, 16).toString();
					int readLen = 2+2+2*Integer.parseInt(msgLen);
					
					msg = msg.substring(readLen);
					continue;
				}

				
				if (msgTag.equals("8A") || msgTag.equals("82")) {
					msgLen = msg.substring(0, 2);
					msgLen = msg.substring(2, 4);
					msgLen = Integer.valueOf(msgLen, 16).toString();
					int readLen = 2+2+2*Integer.parseInt(msgLen);
					
					msg = msg.substring(readLen);
					continue;
				}
				// Any other tag is taken as two bytes followed by a one-byte length.
				msgTag = msg.substring(0, 4);
				msgLen = msg.substring(4, 6);
				msgLen = Integer.valueOf(msgLen, 16).toString();
				int readLen = 4+2+2*Integer.parseInt(msgLen);
				
				msg = msg.substring(readLen);	
			}
			
			
			// A missing tag becomes 00, a zero length. The order is fixed: the 3030 prefix, then
			// 89, 91, 71 and 72, whatever order the tags arrived in.
			String responseString = msg_9F + (msg_89.length() == 0 ? "00" : msg_89)
					+ (msg_91.length() == 0 ? "00" : msg_91) + (msg_71.length() == 0 ? "00" : msg_71)
					+ (msg_72.length() == 0 ? "00" : msg_72);

			dataMessage = parseHex(responseString);
			

			byte[] cmdData = new byte[dataMessage.length + 1];
			// 35 is 0x23, the code that dispatchResponse routes to handleResponse and onEmvResult
			// when the reply comes back.
			cmdData[0] = 35;

			System.arraycopy(dataMessage, 0, cmdData, 1, dataMessage.length);
			return sendFrame(cmdData);
		}
	}
	
	/**
	 * 查询设备信息
	 */
	public synchronized int sendCardQuery() {

		// Asks for device information with command 0x40. Setting extendedMode first makes
		// parseCardInfo read past the serial number. The reply gets the 3000 ms timer.
		byte[] cmdData = new byte[1];
		cmdData[0] = 0x40;
		extendedMode = true;
		return sendFrame(cmdData);
	}
	
	/**
	 * Command 0x99 with the 4000 ms timer; a reply starting with 0x99 falls into the default
	 * branch of dispatchResponse and is ignored.
	 */
	public synchronized int sendAbort() {

		byte[] cmdData = new byte[1];
		cmdData[0] = (byte)0x99;
		return sendFrame(cmdData);
		
	}
	
	
	/**
	 * Parses a card-read reply, laid out as [command][status][two response bytes][fields...], into
	 * a map for onSwipeResult. Returns 0 after delivering the map, and also 0 after encryption
	 * errors 71 and 72. Returns 2 when a length or field check fails; failures after PanSeqNo
	 * still deliver the partial map first. Length checks use the received frame length, while
	 * reads come from the 1024-byte working copy m.
	 */
	public synchronized int parseTransactionResponse(byte[] responseMsg) {
		
		Map<String, String> map = new HashMap<String, String>(); 
		
		map.clear();
		
		byte[] m = null;
		
		byte[] decryptedBuffer = new byte[1024];
		java.util.Arrays.fill(decryptedBuffer, (byte)0x00);
		
		byte[] buffer58_1 = new byte[responseMsg.length - 4];
		byte[] buffer58_2 = new byte[responseMsg.length + 128];
		
		String byteResponse = "";
		
		int responseMsgLength = responseMsg.length;
		
		StringBuilder sb = new StringBuilder();
		
		String szCardType = ""; // 0 磁条卡 1IC卡
		
		byte ByPinLen = 0;
		
		int cur_bit = 0;

		// With encryption on, BlueEncryData.keyValid must hold or error 71 is reported. The two
		// leading bytes are copied as they are, and bytes 2 to length-3 go to
		// BlueEncryData.EnDesData. Its returned count sizes the decoded block placed after them,
		// and the XOR of that block must equal the second-to-last frame byte.
		if(encryptionEnabled) {
			if (!BlueEncryData.keyValid)
			{	
				if (callback != null) { 
					callback.onError(71, "SDK非法");
				}
				return 0;
			}
			 System.arraycopy(responseMsg, 0, decryptedBuffer, 0, 2);//附加数据   2个字节
			java.util.Arrays.fill(buffer58_2, (byte)0x00);
			
			System.arraycopy(responseMsg, 2, buffer58_1, 0, responseMsg.length-4);
			int decryptedDataLength = BlueEncryData.EnDesData(buffer58_1, buffer58_1.length, buffer58_2, 0xFF, 0);

			byte[] decList = new byte[decryptedDataLength];
			System.arraycopy(buffer58_2, 0, decList, 0,
			decryptedDataLength);

			 System.arraycopy(buffer58_2, 0, decryptedBuffer, 2, decryptedDataLength);
			 
			 byte chk = xorChecksum(decList, decryptedDataLength);

			if (DEBUG) {
				Log.e("Bufferdata", "length=" + decryptedDataLength);
			}
			
			sb.setLength(0);
			
			if (chk != responseMsg[responseMsgLength-2])
			{	
				if (callback != null) { 
					callback.onError(72, "设备非法  不匹配当前SDK");
				}
				return 0;
			}
			 System.arraycopy(responseMsg, responseMsgLength-2, decryptedBuffer, buffer58_2.length +2, 2);
			}
		else {
			 System.arraycopy(responseMsg, 0, decryptedBuffer, 0, responseMsg.length);
		}
		m = decryptedBuffer;

		if (DEBUG) {
			Log.e("StandbySALEBrushCard", "length=" + decryptedBuffer.length);
		}
		sb.setLength(0);

        
		//判断长度
		if (responseMsgLength < cur_bit + 4) {
			return 2;
		}
		// At least command, status and two response bytes must be present; command and status are
		// skipped here.
		cur_bit += 2;
		
		
		//读取回应码
		for(int i = 0; i < 2; i++) {
			// byteResponse holds those two response bytes as four lowercase hex digits; its first
			// three later decide the entry mode.
			byteResponse = byteResponse + String.format("%02x", m[cur_bit+i]);
		}	
		cur_bit += 2;
		
		
		String szCardData = "";
		
		//判断长度
		if (responseMsgLength < cur_bit + 1) {
			return 2;
		}
	
		// The card data length must be 1 to 64; bytes at 0x80 and above are negative as a signed
		// byte and also fail.
		cardDataLength = m[cur_bit];
        if (cardDataLength > 64 || cardDataLength <= 0) {
            if (callback != null) { 
				callback.onError(72, "设备非法  不匹配当前SDK");
			}    
            return 2;
        }
		cur_bit += 1;
		if (responseMsgLength < cur_bit + cardDataLength) {
			return 2;
		}
		for (int i = 0; i < cardDataLength; i++){
			szCardData = szCardData + String.format("%02x", m[cur_bit + i]);
		}
		
		if (szCardData.length() <= 0) {
            if (callback != null) { 
				callback.onError(72, "设备非法  不匹配当前SDK");
			} 
            return 2;
        }
		
		if (szCardData.length() <= 0) {
	         if (callback != null) { 
				callback.onError(72, "设备非法  不匹配当前SDK");
			} 
            return 2;
        }
	        
		//去掉校验值
        if (szCardData.length() > 48) szCardData = szCardData.substring(0, 48);
        
		// The data is first cut to 48 hex digits. The nibble d separates the account number from
		// the rest, so digits are read straight from the packed bytes; a d at index 0, or none at
		// all, gives error 72.
		int d_index = szCardData.indexOf("d");	// 卡号分隔
		if (d_index > 0) {
			String szPAN = szCardData.substring(0, d_index);
			// After the separator come four expiry digits and three service-code digits; a first
			// service digit of 2 or 6 marks the card as type 1.
			String szExpireDate = szCardData.substring(d_index+1, d_index+5);	// 有效期4位
			String szInServiceCode = szCardData.substring(d_index+5, d_index+8);
			String inCardType = szInServiceCode.substring(0, 1);
			
			if (inCardType.equals("2") || inCardType.equals("6"))
            {
				map.put("CardType",String.valueOf(1));
            	szCardType = "1";
        		
            } else{
            	map.put("CardType",String.valueOf(0));
            	szCardType = "0";
            }

			// Only now does the position move past the card data; the next field starts right
			// after it.
			cur_bit += cardDataLength;
			
			String szPANNo = "";
			// Keeps the first six and last four digits, so 1234567890123456 becomes
			// 123456******3456.
			for (int i = 0; i < szPAN.length(); i++)
            {
                char c = szPAN.charAt(i);
                if (i < 6 || i > szPAN.length() - 5)
                    szPANNo += c;
                else
                    szPANNo += '*';
            }
			map.put("PAN", szPANNo);
			
			map.put("ExpireDate", szExpireDate);
			
			//判断长度
			if (responseMsgLength < cur_bit + 1) {
				return 2;
			}
			// Second field: a length byte, then bytes stored as hex under Encrytrack2.
			cardDataLength = m[cur_bit];
	        
			if (cardDataLength > 128) return 2;
			//判断长度
			if (responseMsgLength < cur_bit + 1 + cardDataLength) {
				return 2;
			}
			
			String szTrack2 = "";
			
			for (int i = 0; i < cardDataLength; i++)
            {
				szTrack2 = szTrack2 + String.format("%02x", m[cur_bit + 1 + i]);
            }
			map.put("Encrytrack2", szTrack2);
			
			
			cur_bit += 1 + cardDataLength;
		

			//判断长度
			if (responseMsgLength < cur_bit + 1) {
				return 2;
			}
			
			tempLength = m[cur_bit];
			
			if (tempLength > 128) return 2;		
									
			if (responseMsgLength < cur_bit + 1 + tempLength) {
				return 2;
			}
			
			String szTrack3 = "";
			for (int i = 0; i < tempLength; i++)
				szTrack3 = szTrack3 + String.format("%02x", m[cur_bit + 1 + i]);
			
			if (szTrack3.length() > 104) szTrack3 = szTrack3.substring(0, 104);
			
			szTrack3 = szTrack3.toUpperCase();
			
			cur_bit += 1 + tempLength;
			//判断长度
			if (responseMsgLength < cur_bit + 1) {
				return 2;
			}
			
			// The next length-prefixed field is stored under Encrytrack3; a two-byte length for
			// Track55 follows it.
			tempLength = m[cur_bit];
			
			if (tempLength > 128) return 2;
			
			if (responseMsgLength < cur_bit + 1 + tempLength) {
				return 2;
			}
			
			String szTrack4 = "";
			for (int i = 0; i < tempLength; i++)
				szTrack4 = szTrack4 + String.format("%02x", m[cur_bit + 1 + i]);
			
			map.put("Encrytrack3", szTrack4);
			
			//判断长度
			if (responseMsgLength < cur_bit + 1 + tempLength + 2) {
				return 2;
			}
			
			// Two-byte big-endian length, so 01 2C means 300 bytes; more than 1024 returns 2.
			int track55Len = ((m[cur_bit + 1 + tempLength] & 0xFF) << 8) | (m[cur_bit + 1 + tempLength + 1 ] & 0xFF);
			
			if (track55Len > 1024) return 2;
			
			if (responseMsgLength < cur_bit + 1 + tempLength + 2 + track55Len) {
				return 2;
			}
			
			String track55Data = "";
			for (int i = 0; i < track55Len; i++)
				track55Data = track55Data + String.format("%02x", m[cur_bit + 3 + tempLength + i]);
			map.put("Track55", track55Data);

						
			cur_bit += 1 + tempLength + 2 + track55Len;
			// 降级: 没有55域的IC卡为降级
			if (track55Len <= 0 && szCardType.equals("1"))
			{
				map.put("Downgrad", String.valueOf(1));
			}else{
				map.put("Downgrad", String.valueOf(0));
			}
			
			//判断长度
			if (responseMsgLength < cur_bit + 9) {
				return 2;
			}
			// The check above needs the PIN length byte plus a fixed 8-byte PIN area. ByPinLen
			// bytes are read, but the position then moves by 8 whatever the length says.
			ByPinLen = m[cur_bit];
			
			cur_bit += 1;
		
			
			String bytePinblockStr = "";
			
			for(int i = 0; i < ByPinLen; i++) {
				bytePinblockStr = bytePinblockStr + String.format("%02x", m[cur_bit+i]);
				}	
			
			String szEntryMode;
			 // Entry mode comes from the first three hex digits of the response: 020, 050 and 070
			 // become 022, 052 and 072, while 021, 051 and 071 are kept. Any other value stores no
			 // SzEntryMode.
			 if (byteResponse.subSequence(0, 3).equals("020"))
               { szEntryMode = "022";  map.put("SzEntryMode", szEntryMode); }
			else if (byteResponse.subSequence(0, 3).equals("021"))
				{ szEntryMode = "021";  map.put("SzEntryMode", szEntryMode); }
			else if (byteResponse.subSequence(0, 3).equals("050"))
				{ szEntryMode = "052";  map.put("SzEntryMode", szEntryMode); }
			else if (byteResponse.subSequence(0, 3).equals("051"))
			 	{ szEntryMode = "051"; map.put("SzEntryMode", szEntryMode); }
			else if (byteResponse.subSequence(0, 3).equals("071"))
			 	{ szEntryMode = "071"; map.put("SzEntryMode", szEntryMode); }
			else if (byteResponse.subSequence(0, 3).equals("070"))
                { szEntryMode = "072"; map.put("SzEntryMode", szEntryMode); }
			
			
			// The PIN block is reported only for responses starting 02, 05 or 07; otherwise it is
			// an empty string.
			map.put("Pinblock", ((byteResponse.subSequence(0, 2).equals("02") 
			|| byteResponse.subSequence(0, 2).equals("05")
			|| byteResponse.subSequence(0, 2).equals("07"))) ? (bytePinblockStr) : "");
			
			cur_bit += 8;
			
			
			//判断长度
			if (responseMsgLength < cur_bit + 1) {
				return 2;
			}
			byte panSeqNoLen = m[cur_bit];		
			cur_bit += 1;

			// 取序列号
			String panSeqNo = "";
			for (int i = 0; i < panSeqNoLen; i++)
			{
				panSeqNo = panSeqNo + String.format("%02x", m[cur_bit+i]);
			}

			// The sequence number gets a leading f when it is exactly ff and a leading 0
			// otherwise, so 01 becomes 001 and an empty field becomes 0.
			map.put("PanSeqNo", panSeqNo.toLowerCase().equals("ff") ? ("f" + panSeqNo) : ("0" + panSeqNo));
			cur_bit += panSeqNoLen;
			
			//判断长度
			if (responseMsgLength < cur_bit + 1) {
				if (callback != null) {
					callback.onSwipeResult(map);
				}
				return 2;
			}
			// Length-prefixed amount; from here on a truncated frame still delivers the fields
			// gathered so far before returning 2.
			byte SzAmountLen = m[cur_bit];
			
			//判断长度
			if (responseMsgLength < cur_bit + 1 + SzAmountLen) {
				if (callback != null) {
					callback.onSwipeResult(map);
				}
				return 2;
			}
			cur_bit += 1;
			String SzAmount = "";
			for(int i = 0; i < SzAmountLen; i++) {
				SzAmount = SzAmount + String.format("%02x", m[cur_bit+i]);
			}
			
			// Amount bytes are ASCII digits in cents: 31 32 33 34 gives "1234" and then "12.34",
			// and non-digits give "".
			map.put("Amount", centsToAmount(hexToUtf8(SzAmount)));
			cur_bit += SzAmountLen;
			
			//判断长度
			if (responseMsgLength < cur_bit + 1) {
				if (callback != null) {
					callback.onSwipeResult(map);
				}
				return 2;
			}
			
			cur_bit += extraOffset;
			if (responseMsgLength < cur_bit + 1) {
				if (callback != null) {
					callback.onSwipeResult(map);
				}
				return 2;
			}
			
			// With pwdType 3, a length-prefixed password block follows. Its first byte is a second
			// length, and that many hex characters after it are stored, or ffffffff when it is
			// zero. Then a length-prefixed SN field is decoded as UTF-8.
			if (pwdType == 0x3) {
                 
            	byte ByAsciiPwd = m[cur_bit];
 				String AsciiPwd = "";
 				for(int i = 0; i < ByAsciiPwd; i++) {
 					AsciiPwd = AsciiPwd + String.format("%02x", m[cur_bit+1+i]);
     				}	
             	int pwdlen = m[cur_bit+1];
           		map.put("AsciiPwd", pwdlen > 0 ? AsciiPwd.substring(2, pwdlen+2) : "ffffffff");

 				cur_bit += 1 + ByAsciiPwd;
                 if (responseMsgLength < cur_bit + 1)
                 {
                	 if (callback != null) {
         				callback.onSwipeResult(map);
         			}
                     return (int) 2;
                 }

                 byte snDataLen = m[cur_bit];
  				String snData = "";
  				for(int i = 0; i < snDataLen; i++) {
  					snData = snData + String.format("%02x", m[cur_bit+1+i]);
      				}	
  	
  				map.put("SnData", hexToUtf8(snData));

  				cur_bit += 1 + snDataLen;
  				 if (responseMsgLength < cur_bit + 1)
	                 {
	                	 if (callback != null) {
	         				callback.onSwipeResult(map);
	         			}
	                     return (int) 2;
	                 }
                 
            }

			
			// Device types 5 and 8 append a length-prefixed random field, stored as hex.
			if (deviceType == 0x5 || deviceType == 0x8) {
                 byte randomLen = m[cur_bit];
  				String random = "";
  				for(int i = 0; i < randomLen; i++) {
  					random = random + String.format("%02x", m[cur_bit+1+i]);
      				}	
  				
  				map.put("Random", random);
			}
			
			if (callback != null) {
				callback.onSwipeResult(map);
			}
       
			return 0;
		} else {
			
			
			if (callback != null) { 
				callback.onError(72, "设备非法  不匹配当前SDK");
			} 
			return 2;
		}
		
	}

	/**
	 * 直接开始交易
	 */
	public synchronized int startTransaction(byte[] transAmout, int timeout) {
			// Builds the 46-byte 0x78 payload in this order: command, 01 01 01, deviceType,
			// pwdType, two zero bytes, twelve ASCII zeros, date, timeout, amount length and
			// amount, 06, terminal number, 01, transMode, hex terminal id, and the amount again.
			// With an n-byte amount the fields end at 38 + 2n, so up to 4 bytes fit and the rest
			// stays zero; a longer amount makes System.arraycopy throw. setTerminalInfo must run
			// first.
			int index = 0;
			
			byte[] cmdData = new byte[46];

			cmdData[index++] = 0x78; // cmd code
			cmdData[index++] = (byte) (0x01);
			cmdData[index++] = (byte) (0x01);
			cmdData[index++] = (byte) (0x01);
			cmdData[index++] = (byte) deviceType;
			cmdData[index++] = (byte) pwdType;
			cmdData[index++] = 0x00;
			cmdData[index++] = 0x00;

			Formatter formatter = new Formatter();
			formatter.format("%012d", 0L);
			
			System.arraycopy(formatter.toString().getBytes(), 0, cmdData,
					index, 12);
			
			index += 12; // 12

			// Current date as yyMMdd, packed two digits per byte.
			byte[] timeMsg1 = hexToBytes(new SimpleDateFormat("yyMMdd").format(new Date()));
			System.arraycopy(timeMsg1, 0, cmdData, index, 3);
			index += 3;

			// Timeouts outside 10000 to 60000 ms become 60000. The byte carries seconds, so 30000
			// sends 30 and 5000 sends 60.
			if (timeout < 10000 || timeout > 60000) {
				timeout = 60000; 
			}
			int timeout_s = timeout / 1000;
			cmdData[index++] = (byte)timeout_s;// 默认60秒

			cmdData[index++] = (byte) (transAmout.length);
			System.arraycopy(transAmout, 0, cmdData, index,
					(byte) transAmout.length);
			index += transAmout.length;
			cmdData[index++] = 0x06; // 终端号长度
			
			formatter = new Formatter();
			// Twelve decimal digits packed two per byte by parseHex, so terminal number 123456
			// becomes 00 00 00 12 34 56.
			formatter.format("%012d", terminalNo);
			
			
			System.arraycopy(parseHex(formatter.toString()), 0, cmdData, index, 6);
			index += 6;

			cmdData[index++] = 0x01;
			cmdData[index++] = (byte) transMode;

			// Only the first four bytes of the padded hex id are copied.
			System.arraycopy(parseHex(hexTerminalId), 0, cmdData, index, 4);

			index += 4;

			// The second copy of the amount goes at the current index, which is not advanced
			// afterwards.
			System.arraycopy(transAmout, 0, cmdData, index,
					(byte) transAmout.length);

			if (DEBUG) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < cmdData.length; i++) {
					sb.append(String.format("%02x", cmdData[i]));
				}

				Log.e("startPOS111", sb.toString());
			}

			return sendFrame(cmdData);
	}

	/**
	 * Same layout and limits as startTransaction, except that bytes 1 and 2 are 01 00.
	 */
	public synchronized int startBalanceQuery(byte[] transAmout, int timeout) {
			int index = 0;
			
			byte[] cmdData = new byte[46];

			cmdData[index++] = 0x78; // cmd code
			cmdData[index++] = (byte) (0x01);
			cmdData[index++] = (byte) (0x00);
			cmdData[index++] = (byte) (0x01);
			cmdData[index++] = (byte) deviceType;
			cmdData[index++] = (byte) pwdType;
			cmdData[index++] = 0x00;
			cmdData[index++] = 0x00;

			Formatter formatter = new Formatter();
			formatter.format("%012d", 0L);
			
			System.arraycopy(formatter.toString().getBytes(), 0, cmdData,
					index, 12);
			
			index += 12; // 12

			byte[] timeMsg1 = hexToBytes(new SimpleDateFormat("yyMMdd").format(new Date()));
			System.arraycopy(timeMsg1, 0, cmdData, index, 3);
			index += 3;

			if (timeout < 10000 || timeout > 60000) {
				timeout = 60000; 
			}
			int timeout_s = timeout / 1000;
			cmdData[index++] = (byte)timeout_s;// 默认60秒

			cmdData[index++] = (byte) (transAmout.length);
			System.arraycopy(transAmout, 0, cmdData, index,
					(byte) transAmout.length);
			index += transAmout.length;
			cmdData[index++] = 0x06; // 终端号长度
			
			formatter = new Formatter();
			formatter.format("%012d", terminalNo);
			
			
			System.arraycopy(parseHex(formatter.toString()), 0, cmdData, index, 6);
			index += 6;

			cmdData[index++] = 0x01;
			cmdData[index++] = (byte) transMode;

			System.arraycopy(parseHex(hexTerminalId), 0, cmdData, index, 4);

			index += 4;

			System.arraycopy(transAmout, 0, cmdData, index,
					(byte) transAmout.length);

			if (DEBUG) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < cmdData.length; i++) {
					sb.append(String.format("%02x", cmdData[i]));
				}

				Log.e("startPOS", sb.toString());
			}

			return sendFrame(cmdData);
	}

	/**
	 * Same layout and limits as startTransaction, except that bytes 1 and 2 are 00 01.
	 */
	public synchronized int startRefund(byte[] transAmout, int timeout) {
			int index = 0;
			
			byte[] cmdData = new byte[46];

			cmdData[index++] = 0x78; // cmd code
			cmdData[index++] = (byte) (0x00);
			cmdData[index++] = (byte) (0x01);
			cmdData[index++] = (byte) (0x01);
			cmdData[index++] = (byte) deviceType;
			cmdData[index++] = (byte) pwdType;
			cmdData[index++] = 0x00;
			cmdData[index++] = 0x00;

			Formatter formatter = new Formatter();
			formatter.format("%012d", 0L);
			
			System.arraycopy(formatter.toString().getBytes(), 0, cmdData,
					index, 12);
			
			index += 12; // 12

			byte[] timeMsg1 = hexToBytes(new SimpleDateFormat("yyMMdd").format(new Date()));
			System.arraycopy(timeMsg1, 0, cmdData, index, 3);
			index += 3;

			if (timeout < 10000 || timeout > 60000) {
				timeout = 60000; 
			}
			int timeout_s = timeout / 1000;
			cmdData[index++] = (byte)timeout_s;// 默认60秒

			cmdData[index++] = (byte) (transAmout.length);
			System.arraycopy(transAmout, 0, cmdData, index,
					(byte) transAmout.length);
			index += transAmout.length;
			cmdData[index++] = 0x06; // 终端号长度
			
			formatter = new Formatter();
			formatter.format("%012d", terminalNo);
			
			
			System.arraycopy(parseHex(formatter.toString()), 0, cmdData, index, 6);
			index += 6;

			cmdData[index++] = 0x01;
			cmdData[index++] = (byte) transMode;

			System.arraycopy(parseHex(hexTerminalId), 0, cmdData, index, 4);

			index += 4;

			System.arraycopy(transAmout, 0, cmdData, index,
					(byte) transAmout.length);

			if (DEBUG) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < cmdData.length; i++) {
					sb.append(String.format("%02x", cmdData[i]));
				}

				Log.e("startPOS", sb.toString());
			}

			return sendFrame(cmdData);
	}

	/**
	 * Same layout and limits as startTransaction, except that bytes 1 and 2 are 00 00.
	 */
	public synchronized int startVoid(byte[] transAmout, int timeout) {
			int index = 0;
			
			byte[] cmdData = new byte[46];

			cmdData[index++] = 0x78; // cmd code
			cmdData[index++] = (byte) (0x00);
			cmdData[index++] = (byte) (0x00);
			cmdData[index++] = (byte) (0x01);
			cmdData[index++] = (byte) deviceType;
			cmdData[index++] = (byte) pwdType;
			cmdData[index++] = 0x00;
			cmdData[index++] = 0x00;

			Formatter formatter = new Formatter();
			formatter.format("%012d", 0L);
			
			System.arraycopy(formatter.toString().getBytes(), 0, cmdData,
					index, 12);
			
			index += 12; // 12

			byte[] timeMsg1 = hexToBytes(new SimpleDateFormat("yyMMdd").format(new Date()));
			System.arraycopy(timeMsg1, 0, cmdData, index, 3);
			index += 3;

			if (timeout < 10000 || timeout > 60000) {
				timeout = 60000; 
			}
			int timeout_s = timeout / 1000;
			cmdData[index++] = (byte)timeout_s;// 默认60秒

			cmdData[index++] = (byte) (transAmout.length);
			System.arraycopy(transAmout, 0, cmdData, index,
					(byte) transAmout.length);
			index += transAmout.length;
			cmdData[index++] = 0x06; // 终端号长度
			
			formatter = new Formatter();
			formatter.format("%012d", terminalNo);
			
			
			System.arraycopy(parseHex(formatter.toString()), 0, cmdData, index, 6);
			index += 6;

			cmdData[index++] = 0x01;
			cmdData[index++] = (byte) transMode;

			System.arraycopy(parseHex(hexTerminalId), 0, cmdData, index, 4);

			index += 4;

			System.arraycopy(transAmout, 0, cmdData, index,
					(byte) transAmout.length);

			if (DEBUG) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < cmdData.length; i++) {
					sb.append(String.format("%02x", cmdData[i]));
				}

				Log.e("startPOS", sb.toString());
			}

			return sendFrame(cmdData);
	}
	
	/**
	 * Values 1 to 4 select the builder; any other value sends nothing and returns 0, the same as a
	 * successful send.
	 */
	public synchronized int startTransactionByType(byte[] transAmout, int timeout, int transType)
	{
		if (transType == 1)
			return startTransaction(transAmout, timeout);
		if (transType == 2)
			return startBalanceQuery(transAmout, timeout);
		if (transType == 3)
			return startRefund(transAmout, timeout);
		if (transType == 4)
			return startVoid(transAmout, timeout);
		return 0;
	}
	
	/**
	 * 设置终端号与终端类型
	 */
	public void setTerminalInfo(String terminalID, int terminalType) {

		
		// terminalID must be decimal digits, or Long.parseLong throws NumberFormatException;
		// "123456" gives terminalNo 123456 and hex id 0001e240. The two listed terminal types map
		// to transMode 0 and 1, and every other value maps to 2.
		terminalNo = Long.parseLong(terminalID);
		hexTerminalId = new BigInteger(terminalID).toString(16);
		hexTerminalId = padLeft(hexTerminalId, 8);
		
		switch (terminalType) {
		
		case 0x20001000:
			transMode = 0;
			break;
		case 0x20001001:
			transMode = 1;
			break;
		default:
			transMode = 2;
			break;
		}
	}
	
	/**
	 * Receives each frame reassembled by onDataReceived. data[0] is the command the reply answers,
	 * and data[1] is usually its status. Nothing is dispatched when no callback is set.
	 */
	public void dispatchResponse(byte[] data) {
		int count = data.length;

		if (DEBUG) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < count && i < 2; i++) {
				sb.append(String.format("%02x", data[i]));
			}

			Log.e("onReceive Bluetooth", sb.toString());
		}

		synchronized (lock) {
			if (callback != null) {
				// The listed codes break out to handleResponse; 0x36 and any unlisted code are
				// dropped.
				switch (data[0]) {
				case 0x12: 
				case 0x13:
				case 0x14:
				case 0x15:
				case 0x16:
				case 0x18: 
				case 0x19:
				case 0x23:
				case 0x24:
				case 0x31:
				case 0x32:
				case 0x33:
				case 0x34:
				case 0x35: 
				case 0x37:
				case 0x38:
				case 0x39:
				case 0x3A:
				case 0x41:
				case 0x42:
				case (byte) 0xA0: 
				case 0x45:
				case 0x50:
					break;

				case 0x36:
					return;

				case 0x40:
					parseCardInfo(data);
					return;

				// 0xFF and 0x20 frames with a non-zero status become error 72; otherwise they are
				// parsed as card data.
				case (byte) 0xFF:
				case (byte) 0x20:
					if (data[1] != 0x00) { //发生异常
						callback.onError(72, "刷卡失败");
						return;
					}

					parseTransactionResponse(data);

					return;

				case 0x78:
					if (data[1] == 0x00) {
						parseTransactionResponse(data);
						return;
					}
					// Status 70 is reported with its own code and the session is closed.
					if (data[1] == 70) {
						callback.onError(data[1], "设备关机");
						connected = false;
						disconnect();
						return;
					}
					// Other statuses map to messages. The negative constants are status bytes 0xE0
					// and above read as signed, so -31 is 0xE1, and (byte) 176 is 0xB0. The signed
					// status is passed as the error code.
					byte errorCode = data[1];
					String errorMsg;
					if (errorCode == (byte) 176)
						errorMsg = "刷卡降级";
					else if (errorCode == -31)
						errorMsg = "取消刷卡";
					else if (errorCode == -30)
						errorMsg = "超时退出";
					else if (errorCode == -29)
						errorMsg = "IC卡处理数据失败";
					else if (errorCode == -28)
						errorMsg = "无IC卡参数";
					else if (errorCode == 104)
						errorMsg = "交易终止";
					else if (errorCode == -26)
						errorMsg = "加密失败,用户拔出IC卡";
					else if (errorCode == 76)
						errorMsg = "低电量,不允许交易";
					else if (errorCode == 70)
						errorMsg = "设备已关机";
					else
						errorMsg = "异常错误代码";
					callback.onError(errorCode, errorMsg);
					return;

				default:
					return;
				}
				
				// 处理公共的属性回应

				handleResponse(data);
			}
		}

	}
	

	private void handleResponse(byte[] data) {
		// Field data starts after command and status.
		int index = 2;

		switch (data[0]) {
		// Card-number replies continue to the code after the switch; the other listed codes report
		// here or are ignored.
		case 0x12:
		case 0x18:
			break;

		case 0x13:
		case 0x15:
		case 0x19:
			return;

		case 0x14:
		case 0x16:
			if (data[1] == 0x00) {
				String kcv = "";
				int kcvLen = data[2];
				for (; index < kcvLen + 3 && index < data.length; index++) {
					kcv = kcv + String.format("%02x", data[index]);
				}
			}
			return;

		// On success, the hex of the whole frame minus its first four bytes goes to onEmvResult,
		// trailing XOR byte included. On failure, the status goes with an empty string.
		case 0x23:
		{
			int status0 = data[1];

			if (data[1] == 0x00) {
				String rs = "";
				for (int i = 0; i < data.length; i++) {
					rs = rs + String.format("%02x", data[i]);
				}

				rs = rs.substring(8, rs.length());
				callback.onEmvResult(true, status0, rs);
				return;
			}
			callback.onEmvResult(false, status0, "");
		}
			return;

		case 0x24:
			if (data[1] == 0x00) {
				callback.onEmvFinished();
			}
			return;

		case 0x32:
		case 0x33:
		case 0x39:
		case 0x3A:
		case 0x36:
		case 0x42:
		case 0x20:
		case 0x78:
			return;

		case 0x34:
			if (data[1] == 0x00) {
				callback.onSetResult(true);
			} else {
				callback.onSetResult(false);
			}
			return;

		case 0x35:
		case 0x38:
			if (data[1] == 0x00) {
				callback.onInputResult(true);
			} else {
				callback.onInputResult(false);
			}
			return;

		case 0x37:
		{
			StringBuilder results = new StringBuilder();
			results.setLength(0);
			if (data[1] == 0x00) {
				for (; index < 10; index++) {
					results.append(String.format("%02x", data[index]));
				}
				results.toString();
				return;
			}
			callback.onError(78, "MAC获取失败");
		}
			return;

		case 0x41:
			if (data[1] == 0x00) {
				String seriNo = "";
				for (int j = 0; j < 23; j++)
					seriNo = seriNo + String.format("%02x", data[j + 2]);
				hexToUtf8(seriNo);
			}
			return;

		// Status 3 asks for a return, 2 switches on reply decryption in parseTransactionResponse,
		// and anything else switches it off.
		case (byte) 0xA0:
			if (data[1] == 0x03) // 需要退回操作
				callback.onReturnRequested();
			else if (data[1] == 0x02) {
				encryptionEnabled = true;
			} else {
				encryptionEnabled = false;
			}
			return;

		case (byte) 0xFF:
			parseTransactionResponse(data);
			return;

		// One data byte becomes a decimal string, so 0x5A gives "90"; a non-zero status reports an
		// empty string.
		case 0x45:
		{
			String battery = "";
			if (data[1] == 0x00) {
				StringBuilder results = new StringBuilder();
				for (int i = 0; i < 1; i++) {
					results.append(String.format("%02x", data[2]));
				}
				battery = String.valueOf(Integer.parseInt(results.toString(), 16));
			}
			callback.onBatteryLevel(battery);
		}
			return;

		case 0x50:
			if (data[1] == 0x00) {
				String psize = "";
				for (int i = 0; i < data[2] && i + 3 < data.length; i++) {
					psize = psize + String.format("%02x", data[i + 3]);
				}
			}
			return;

		default:
			return;
		}

		// Success layout is a length byte, that many ASCII digits, then a flag byte. Example: 12
		// 00 03 31 32 33 00 gives card number "123". A non-zero flag adds error 176 before
		// onCardNumber. Negative lengths, or lengths that leave no room for the flag, end
		// silently. A non-zero status is error 104.
		if (data[1] == 0x00) {
			int cardLen = data[2];
			int flagIndex = cardLen + 3;
			if (cardLen < 0 || data.length <= flagIndex) {
				return;
			}
			String cardHex = "";
			for (int i = 0; i < cardLen; i++) {
				cardHex = cardHex + String.format("%02x", data[i + 3]);
			}
			String cardNo = hexToString(cardHex);
			if (data[flagIndex] != 0) {
				callback.onError(176, "刷卡降级");
			}
			callback.onCardNumber(cardNo);
			return;
		}
		callback.onError(104, "交易终止");
	}
	
	/**
	 * 解析设备信息
	 */
	private void parseCardInfo(byte[] info) {
		// Needs status 0, then a length-prefixed serial number. When extendedMode is set,
		// length-prefixed firmware, boot version, model and pinpad id fields follow. Each field is
		// bounds-checked, and breaking out of parse leaves later keys absent. A non-zero status
		// delivers an empty map.
		int len = info.length;
	    Map<String, String> map = new HashMap<String, String>();	
		String result_firm = "";
		String pinpadID = "";

	    // 序列号
	    if (info[1] == 0 && info.length >= 2) {
		    int Snlengthenum = info[2];
		    int Sncounts = 3 + Snlengthenum;
		    if (Sncounts <= len) {
			    String result_SNLengthnum = "";
			    for (int i = 0; i < Snlengthenum; i++) {
			      result_SNLengthnum =
			        result_SNLengthnum + String.format("%02x", info[3 + i]);
			    }
			    String hexToUtf8 = hexToUtf8(result_SNLengthnum);
			    
			    // The first two characters of the decoded serial are dropped.
			    map.put("SN", hexToUtf8.substring(2,hexToUtf8.length()));
			    
			    parse: {
				    if (extendedMode && Sncounts < len) {
				      // 固件版本
				      int fieldLen = info[Sncounts];
				      int firmStart = Sncounts + 1;
				      int pos = firmStart + fieldLen;
				      if (pos <= len) {
					      for (int i = 0; i < fieldLen; i++) {
					        result_firm =
					          result_firm + String.format("%02x", info[firmStart + i]);
					      }
					      map.put("AppVersion", hexToUtf8(result_firm));

					      if (pos + 2 <= len) {
					        // BOOT版本号
					        fieldLen = info[pos];
					        int bootStart = pos + 1;
					        pos = bootStart + fieldLen;
					        if (pos > len)
					          break parse;

			                String result_BootversionLen = "";
			                for (int i = 0; i < fieldLen; i++) {
			                  result_BootversionLen =
			                    result_BootversionLen
			                      + String.format("%02x", info[bootStart + i]);
			                }
			                // A boot version whose first byte is 00 is stored as empty.
			                map.put(
			                  "Bootversion",
			                  result_BootversionLen.substring(0, 2).equals("00")
			                    ? ""
			                    : hexToUtf8(result_BootversionLen)
			                );

			                if (pos + 2 > len) {
			                  map.put("Model", "");
			                } else {
			                  fieldLen = info[pos];
			                  pos++;
			                  if (pos + fieldLen > len)
			                    break parse;
			                  String result_SNLengthnum1 = "";
			                  for (int i = 0; i < fieldLen; i++) {
			                    result_SNLengthnum1 =
			                      result_SNLengthnum1
			                        + String.format("%02x", info[pos + i]);
			                  }
			                  map.put(
			                    "Model",
			                    hexToUtf8(result_SNLengthnum1)
			                  );
			                }
					      } else {
					        map.put("Bootversion", "");
					        map.put("Model", "");
					      }

					      // The pinpad id length byte sits two bytes past pos + fieldLen.
					      int canshu = pos + fieldLen + 2;
					      if (canshu + 2 <= len) {
					        int pinpadIDLen = info[canshu];
					        int pinpadIDStart = canshu + 1;
					        if (pinpadIDStart + pinpadIDLen <= len) {
					          for (int i = 0; i < pinpadIDLen; i++) {
					            pinpadID = pinpadID + String.format("%02x", info[pinpadIDStart + i]);
					          }
					          map.put("pinpadID", hexToUtf8(pinpadID));
					        }
					      } else {
					        map.put("pinpadID", "");
					      }
				      }
				    }
			    }
		    }
	    }
	    // No null check is needed because dispatchResponse only gets here when callback is set.
	    callback.onDeviceInfo(map);

	}

}
