package com.newwmlab.bluetoothconn;

/**
 * Socket choices of the Bluetooth link. Both channel switches are off, so the connect type comes
 * from the target parameters; beforeConnect is the hook run just before socket.connect().
 */
public class ConnSettings {
    public static void beforeConnect() {
    }

    public static boolean useInsecureChannel() {
        return false;
    }

    public static boolean useSecureSocket() {
        return false;
    }
}
