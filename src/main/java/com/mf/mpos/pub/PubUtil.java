package com.mf.mpos.pub;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter helpers of the connect path.
 */
public class PubUtil {
    /** When the first socket type fails, BluetoothComm tries the other types. */
    public static boolean autoSwitchType = true;

    /**
     * Splits "key=value;key=value" into a map with lower-case keys; a part without '=' is taken
     * as the "mac" value.
     */
    public static Map<String, String> parseParams(String params) {
        Map<String, String> values = new HashMap<String, String>();
        if (params == null) {
            return values;
        }
        for (String part : params.split(";")) {
            part = part.trim();
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            if (eq < 0) {
                values.put("mac", part);
            } else {
                values.put(part.substring(0, eq).trim().toLowerCase(), part.substring(eq + 1).trim());
            }
        }
        return values;
    }

    public static String describeConfig() {
        return "autoSwitchType=" + autoSwitchType + " mode=" + PosController.getConnectMode();
    }
}
