/*
 * Static helpers for a connectivity check and for packing integers into bytes. fourByteToInt and
 * intToFourByte are little-endian inverses, while the two BigEndian methods write the most
 * significant byte first.
 */
package com.ixdevo.android.leposnetwork.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Util {

	/**
	 * Returns true when Wi-Fi or mobile is connected. Any exception during the lookup is logged
	 * and gives false. With toast set, the same message is shown both when offline and when the
	 * lookup fails.
	 */
	public static boolean checkSystemNetWork(Context context,boolean toast){
		boolean netWrokCanUse=false;
		try{
			ConnectivityManager conn=(ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi=conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile=conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			netWrokCanUse=(wifi!=null&&wifi.isConnected())
			||(mobile!=null&&mobile.isConnected());
			
			if(!netWrokCanUse && toast){
				Toast.makeText(context, "暂无网络，请检查手机网络连接", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			MyLog.info(e);
			if(toast){
				Toast.makeText(context, "暂无网络，请检查手机网络连接", Toast.LENGTH_LONG).show();
			}
			netWrokCanUse=false;
		}
		return netWrokCanUse;
	}
	
	
	/**
	 * Reads arr[offset] to arr[offset+3], low byte first, so the array must hold offset+4 bytes.
	 * For example, {0x01,0x02,0x00,0x00} at offset 0 gives 0x0201 = 513. Masking with 0xff stops
	 * negative bytes from sign-extending into the higher bits.
	 */
	public static int fourByteToInt(byte[] arr, int offset) {
		int value = arr[offset + 3] & 0xff;
		value <<= 8;
		value += arr[offset + 2] & 0xff;
		value <<= 8;
		value += arr[offset + 1] & 0xff;
		value <<= 8;
		value += arr[offset + 0] & 0xff;
		return value;
	}

	public static byte[] intToFourByte(int i) {
		byte[] arr = new byte[4];

		arr[0] = (byte) (i & 0x000000FF);
		arr[1] = (byte) ((i & 0x0000FF00) >> 8);
		arr[2] = (byte) ((i & 0x00FF0000) >> 16);
		// The arithmetic shift copies the sign bit, but the byte cast keeps only the low 8 bits,
		// so arr[3] still holds the top byte.
		arr[3] = (byte) ((i & 0xFF000000) >> 24);

		return arr;
	}
	//转换short为双字节byte
    public static byte[] shortToBytesBigEndian(short n) {
        byte[] b = new byte[2];
        b[0] = (byte) ((n >> 8) & 0xff);
        b[1] = (byte) (n & 0xff);
        return b;
    }
    
	//转换int为4字节byte
    public static byte[] intToBytesBigEndian(int n) {
        byte[] b = new byte[4];
        b[0] = (byte) ((n >> 24) & 0xff);
        b[1] = (byte) ((n >> 16) & 0xff);
        b[2] = (byte) ((n >> 8) & 0xff);
        b[3] = (byte) (n & 0xff);
        return b;
    }
	
}
