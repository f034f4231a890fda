// Stand-in for the app's backend: one lepos_proxy / lepos_login_proxy action (or one pay socket
// request) decoded from the packet that com.ixdevo.android.lepos.Device built.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class LeposCall {
    /** Number of the native function that built the head (1000, 2004, 10000, 20000 ...). */
    public final int function;
    /** For head 10000: "T" qpay_cmd, "U" auth_center_cmd; else null. */
    public final String family;
    /** For head 10000: the merchant id that prefixes the JSON ("merchantId|json"). */
    public final String merchantPrefix;
    /** For head 10000 the decoded JSON text, for head 20000 the JSON field; else null. */
    public final String text;
    /** The HTTP request that carried it (null on the pay socket). */
    public final WebCall web;
    final List<byte[]> fields;
    final Store store;

    LeposCall(int function, String family, String merchantPrefix, String text, List<byte[]> fields, WebCall web, Store store) {
        this.function = function;
        this.family = family;
        this.merchantPrefix = merchantPrefix;
        this.text = text;
        this.fields = fields;
        this.web = web;
        this.store = store;
    }

    /** Body field i as UTF-8 text (null for a null field or when absent). */
    public String field(int i) {
        return fields == null || i >= fields.size() || fields.get(i) == null ? null : new String(fields.get(i), StandardCharsets.UTF_8);
    }

    public int fieldCount() {
        return fields == null ? 0 : fields.size();
    }

    public JsonObject json() {
        return text == null || text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    /** The merchant of the HTTP session (sessionid parameter), or null. */
    public Store.Merchant merchant() {
        return web == null ? null : web.merchant();
    }
}
