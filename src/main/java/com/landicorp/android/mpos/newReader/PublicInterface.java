/*
 * Declares the disconnect callback and the kinds of reader keys.
 */
package com.landicorp.android.mpos.newReader;

public interface PublicInterface {
	public static interface DisconnectListener{
		public void onDisconnected();
	}

    public enum KeyType {MASTER_KEY, PIN_KEY, MAC_KEY, TDK_KEY}

}
