/*
 * Java handle over the native library "leshua", loaded when the class is initialized. The
 * constructor gets an int handle from nativeFunction0 for a device type and keeps it in device.
 * Each instance method passes that handle back into a static native call. The other public static
 * natives take the same handle, which getDevice exposes to callers.
 */
package com.ixdevo.android.leshua;

public class Device
{
    static
    {
        // If the library can't be loaded, this throws UnsatisfiedLinkError and the class can't be
        // used at all.
        System.loadLibrary("leshua");
    }

    /**
     * 设备信息类
     * @param type 设备类型
     */
    public Device(int type)
    {
        device = nativeFunction0(type);
    }

    public void checkVersion(String username)
    {
        // Passes a fixed constant as the third argument and discards the returned byte array.
        nativeFunction3(device, username, 211002);
    }

    /**
     * Holds the last value given to setUserName; the same value is also passed to
     * nativeFunction46.
     */
    public String userName;

    public int getDevice()
    {
        return device;
    }

    public void setAppType(int nAppType)
    {
        nativeFunction32(device, nAppType);
    }

    public void setUserName(String plain)
    {
        userName = plain;
        nativeFunction46(device, plain);
    }

    /**
     * Handle returned by nativeFunction0 and passed back as the first argument to the natives
     * called here.
     */
    private int device;

    /**
     * Of these natives, the instance methods call only 0, 3, 32 and 46; callers reach the rest
     * directly with the handle from getDevice.
     */
    public static native int nativeFunction0(int nType);

    public static native void nativeFunction5(int device, String plain);

    public static native byte[] nativeFunction10000(int device, String p0, String p1);

    public static native byte[] nativeFunction10001(int device, String p0, boolean p1);

    public static native String nativeFunction10002(int device, String p0);

    public static native String nativeFunction10020(int device);

    public static native String nativeFunction10021(int device, String p0);

    public static native int nativeFunction103(int device, byte[] p0);

    public static native void nativeFunction137(int nState, int device);

    public static native long nativeFunction138(int device, byte[] buf, int p1, int size);

    public static native byte[] nativeFunction139(int device);

    public static native void nativeFunction16(int device, int p0);

    public static native void nativeFunction169(int device, short p0);

    public static native void nativeFunction17(int device, boolean p0);

    public static native String nativeFunction18(int device);

    public static native String nativeFunction19(int device);

    public static native byte[] nativeFunction2(int device);

    public static native byte[] nativeFunction2157(int device);

    public static native byte[] nativeFunction2158(int device, String p0, String p1, int p2);

    public static native void nativeFunction28(int device, String p0, String p1);

    public static native byte[] nativeFunction3(int device, String plain, int nLength);

    public static native void nativeFunction32(int device, int nType);

    public static native void nativeFunction4(int p0, int p1, int p2, int p3);

    public static native void nativeFunction44(int device, String ch);

    public static native void nativeFunction46(int device, String userName);

    public static native byte[] nativeFunction59(int device, byte[] p0, byte[] p1);

    public static native byte[] nativeFunction60(int device, byte[] p0, byte[] p1, byte[] p2);

    public static native byte[] nativeFunction61(int device, byte[] p0, byte[] p1, byte[] p2, byte[] p3);

    public static native void nativeFunction63(int nType, int device);

    public static native int nativeFunction64(int device, byte[] buf, int p1, long size);

    public static native boolean nativeFunction65(int device);

    public static native int nativeFunction66(int device);

    public static native byte[] nativeFunction67(int device);

    public static native byte[] nativeFunction68(int device, String oid, String user);

    public static native String nativeFunction73(int device);

    public static native void nativeFunction93(int surrogate, int device);

    public static native void nativeFunction00001(int device);

    public static native void nativeFunction1(int device);

    public static native int nativeFunction00000();
}
