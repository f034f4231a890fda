package im.baida.core.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

public class BaidaUtil {

    /**
     * A new id for every message sent, unique across devices.
     */
    public static String generateMsgId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Pushed messages arrive as URL-encoded JSON; JSON that is already plain is returned as it is.
     */
    public static String decodeMessage(String msg) {
        if (msg == null || msg.trim().startsWith("{")) {
            return msg;
        }
        try {
            return URLDecoder.decode(msg, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return msg;
        }
    }
}
