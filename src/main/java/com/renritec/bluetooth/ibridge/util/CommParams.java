/*
 * Helpers for packing little-endian integers and for reading Android system properties through
 * reflection.
 */
package com.renritec.bluetooth.ibridge.util;

public class CommParams {
    public static int readUnsigned(byte[] data, int startIndex, int length) {
        int value = 0;
        // Byte i is shifted by 8*i, so {0x34, 0x12} reads as 0x1234.
        for (int i = length - 1; i >= 0; --i) {
            value += (data[startIndex + i] & 0xFF) << (8 * i);
        }
        return value;
    }

    public static String getSystemProperty(String key)
            throws IllegalArgumentException {
        String ret = "";
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            ret = (String) clazz.getMethod("get", String.class).invoke(
                    clazz, new String(key));
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean isMtkPlatform() {
        String platform = getSystemProperty("ro.mediatek.platform");
        return platform != null && (platform.startsWith("MT") || platform.startsWith("mt"));
    }


    public static boolean writeUnsigned(int value, byte[] data, int startIndex, int length) {
        boolean ret = true;
        // Writes nothing and returns false when the value needs more than length bytes. For
        // example, 300 with length 2 writes 0x2C then 0x01, while 65536 returns false. Negative
        // values pass the check and are written as their low two's-complement bytes.
        if ((double) value < Math.pow(2, length * 8)) {
            for (int i = length - 1; i >= 0; --i) {
                data[startIndex + i] = (byte) ((value >> (8 * i)) & 0xFF);
            }
        } else ret = false;
        return ret;
    }
}
