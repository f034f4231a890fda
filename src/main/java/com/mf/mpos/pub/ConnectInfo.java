package com.mf.mpos.pub;

/**
 * Connect parameters. A connect target is a parameter string "key=value;key=value"; a bare
 * Bluetooth name or address is turned into "mac=..." by parseAddress.
 */
public class ConnectInfo {
    public static boolean initialized = false;

    /**
     * Audio link defaults: sample rate, frame size, retries and the leading number sent with
     * command 0x1DAA when the target names none.
     */
    public static int[] defaultValues = {44100, 512, 3, 10};

    public static String getModelConnectInfo() {
        return "samplerate=" + defaultValues[0] + ";framesize=" + defaultValues[1]
                + ";retry=" + defaultValues[2] + ";leadingnumber=" + defaultValues[3];
    }

    public static String parseAddress(String name) {
        if (name == null || name.indexOf('=') >= 0) {
            return name;
        }
        return "mac=" + name;
    }
}
