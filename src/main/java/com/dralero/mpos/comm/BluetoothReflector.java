/*
 * Uses reflection, once when the class loads, to find hidden BluetoothDevice methods for RFCOMM
 * sockets, PIN and passkey, and a non-public BluetoothSocket constructor, and wraps a single
 * device. Each lookup gives null instead of throwing when the member cannot be found, so callers
 * must check for null before invoking one.
 */
package com.dralero.mpos.comm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class BluetoothReflector {
    /**
     * Found through getMethod, so only a public method taking exactly one int parameter matches;
     * the field is null otherwise.
     */
    private static final Method createRfcommSocketMethod = getMethod(
            BluetoothDevice.class, "createRfcommSocket",new Class[]{int.class});

    private static final Method createInsecureRfcommSocketMethod = getMethod(
            BluetoothDevice.class, "createInsecureRfcommSocket",new Class[]{int.class});

    private static final Method setPinMethod = getMethod(BluetoothDevice.class, "setPin",
            new Class[] {byte[].class});

    private static final Method setPasskeyMethod = getMethod(BluetoothDevice.class, "setPasskey",
            new Class[] {int.class});

    /**
     * Looked up with getDeclaredConstructor so that a non-public constructor is found, then made
     * accessible so it can be called from outside its package.
     */
    private static final Constructor<?> socketConstructor = getConstructor(
            BluetoothSocket.class, new Class[]{int.class,int.class,boolean.class,boolean.class,
            BluetoothDevice.class,int.class,ParcelUuid.class});

    public final BluetoothDevice device;
    public BluetoothReflector(BluetoothDevice device) {
        // Fails fast on null so the final device field is set for every instance.
        if (device == null) throw new NullPointerException();
        this.device = device;
    }

    private static Constructor<?> getConstructor(Class<?> c,Class<?>[] p) {
        try {
            Constructor<?> m = c.getDeclaredConstructor(p);
            if(!m.isAccessible()) m.setAccessible(true);
            return m;
        } catch (Exception e) {
            return null;
        }
    }

    private static Method getMethod(Class<?> c, String method, Class<?>[] p) {
        try {
            Method m = c.getMethod(method,p);
            return m;
        } catch (Exception e) {
            return null;
        }
    }
}
