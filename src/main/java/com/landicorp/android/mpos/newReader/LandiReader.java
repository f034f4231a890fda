/*
 * Holds a disconnect listener and a broadcast receiver. On any broadcast it receives, the receiver
 * calls that listener's onDisconnected, but only when its reader reference and the listener are
 * both set.
 */
package com.landicorp.android.mpos.newReader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LandiReader {
	private static LandiReader instance;
	private PublicInterface.DisconnectListener listener;
	
	public class ReceiveBroadCast extends BroadcastReceiver {
		LandiReader reader;
        @Override
        public void onReceive(Context context, Intent intent) {
        	Log.d("deviceDisconnect","设备断开了连接xxx");
        	if (reader != null && reader.listener != null) {
        		reader.listener.onDisconnected();
        	}
        }
	}
	
}
