/*
 * Calls BluetoothDevice methods by name through reflection on a caller-supplied class, invoking
 * each on the given device. The two socket factories and createBond let reflection exceptions
 * propagate and return the invoked method's result. The four pairing setters catch any Exception,
 * log it under the tag ClsUtils and return true whatever happened, so their result says nothing
 * about success.
 */
package com.landicorp.liu.comm.api;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothReflect {
	/**
	 * 创建insecure蓝牙套接字
	 */
	public static BluetoothSocket createInsecureRfcommSocket(Class<?> btClass,
			BluetoothDevice device, int channel) throws IOException,
			NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {
		BluetoothSocket returnValue = null;
		DebugLog.warn("ClsUtils", "ClsUtils--createInsecureRfcommSocket...");
		// getMethod finds public methods, including inherited ones, so btClass may be
		// BluetoothDevice or a subclass; the int channel is autoboxed for invoke.
		Method createInsecureRfcommSocket = btClass.getMethod(
				"createInsecureRfcommSocket", new Class[] { int.class });
		returnValue = (BluetoothSocket) createInsecureRfcommSocket.invoke(
				device, channel);
		DebugLog.warn("ClsUtils", "createInsecureRfcommSocket returnValue:"
				+ returnValue);
		return returnValue;
	}

	/**
	 * 创建insecure蓝牙套接字2
	 */
	public static BluetoothSocket createInsecureRfcommSocketToServiceRecord(
			Class<?> btClass, BluetoothDevice device, UUID uuid)
			throws IOException, NoSuchMethodException,
			IllegalArgumentException, InvocationTargetException,
			IllegalAccessException {
		BluetoothSocket returnValue = null;
		DebugLog.warn("ClsUtils",
				"ClsUtils--createInsecureRfcommSocketToServiceRecord...");
		// Same lookup with a UUID parameter; a missing method throws NoSuchMethodException to the
		// caller rather than returning null.
		Method m = btClass.getMethod("createInsecureRfcommSocketToServiceRecord",
				new Class[] { UUID.class });
		returnValue = (BluetoothSocket) m.invoke(device, uuid);
		DebugLog.warn("ClsUtils",
				"ClsUtils--createInsecureRfcommSocketToServiceRecord returnValue:"
						+ returnValue);
		return returnValue;
	}
	
	/**
	 * 与设备配对
	 */
	static public boolean createBond(Class<? extends BluetoothDevice> btClass,
			BluetoothDevice btDevice) throws Exception {
		Method createBondMethod = btClass.getMethod("createBond");
		// The Boolean is unboxed and returned directly, so true or false comes straight from the
		// device's createBond.
		Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	static public boolean setPin(Class<? extends BluetoothDevice> btClass,
			BluetoothDevice btDevice, String str) throws Exception {
		try {
			// getDeclaredMethod only sees methods declared on btClass itself, not inherited ones,
			// so the class passed must be the one declaring setPin or the lookup fails and is only
			// logged.
			Method removeBondMethod = btClass.getDeclaredMethod("setPin",
					new Class[] { byte[].class });
			// The PIN text becomes bytes in the platform default charset.
			Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice, new Object[] { str.getBytes() });
			DebugLog.error("ClsUtils", "setPin returnValue=" + returnValue);
		} catch (SecurityException e) {
			DebugLog.error("ClsUtils", "setPin--SecurityException");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			DebugLog.error("ClsUtils", "setPin--IllegalArgumentException");
			e.printStackTrace();
		} catch (Exception e) {
			DebugLog.error("ClsUtils", "setPin--Exception");
			e.printStackTrace();
		}
		return true;
	}

	static public boolean setPairingConfirmation(
			Class<? extends BluetoothDevice> btClass, BluetoothDevice device,
			boolean confirm) throws Exception {
		try {
			Method removeBondMethod = btClass.getDeclaredMethod(
					"setPairingConfirmation", new Class[] { boolean.class });
			// The boolean is boxed explicitly to match the boolean.class parameter looked up
			// above.
			Boolean returnValue = (Boolean) removeBondMethod.invoke(device, new Boolean(confirm));
			DebugLog.error("ClsUtils", "setPairingConfirmation="
					+ returnValue);
		} catch (SecurityException e) {
			DebugLog.error("ClsUtils", "setPairingConfirmation--SecurityException");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			DebugLog.error("ClsUtils",
					"setPairingConfirmation--IllegalArgumentException");
			e.printStackTrace();
		} catch (Exception e) {
			DebugLog.error("ClsUtils", "setPairingConfirmation--Exception");
			e.printStackTrace();
		}
		return true;
	}

	static public boolean setPasskey(Class<? extends BluetoothDevice> btClass,
			BluetoothDevice bluetoothDevice, String passkey) throws Exception {
		try {
			Method Method = btClass.getDeclaredMethod("setPasskey",
					new Class[] { int.class });
			// new Integer parses the passkey as decimal; a non-numeric string throws
			// NumberFormatException, a subclass of IllegalArgumentException, so it lands in that
			// catch and the method still returns true.
			Boolean returnValue = (Boolean) Method.invoke(bluetoothDevice , new Integer(passkey));
			DebugLog.error("ClsUtils", "setPasskey returnValue=" + returnValue);
		} catch (SecurityException e) {
			DebugLog.error("ClsUtils", "setPasskey--SecurityException");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			DebugLog.error("ClsUtils", "setPasskey--IllegalArgumentException");
			e.printStackTrace();
		} catch (Exception e) {
			DebugLog.error("ClsUtils", "setPasskey--Exception");
			e.printStackTrace();
		}
		return true;
	}

	static public boolean setRemoteOutOfBandData(Class<? extends BluetoothDevice> btClass,
			BluetoothDevice bluetoothDevice,String oobData)
			throws Exception {
		try {
			// Looks up setRemoteOutOfBandData with no parameter types and invokes it with no
			// arguments.
			Method removeBondMethod = btClass.getDeclaredMethod("setRemoteOutOfBandData");
			Boolean returnValue = (Boolean) removeBondMethod.invoke(bluetoothDevice);
			DebugLog.error("ClsUtils", "setRemoteOutOfBandData+" + returnValue);
		} catch (SecurityException e) {
			DebugLog.error("ClsUtils", "setRemoteOutOfBandData--SecurityException");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			DebugLog.error("ClsUtils",
					"setRemoteOutOfBandData--IllegalArgumentException");
			e.printStackTrace();
		} catch (Exception e) {
			DebugLog.error("ClsUtils", "setRemoteOutOfBandData--Exception");
			e.printStackTrace();
		}
		return true;
	}
}
