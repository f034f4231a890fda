// Stand-in for the app's backend: one HTTP request as a handler sees it.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class WebCall {
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final String body;
    final Store store;

    WebCall(String method, String path, Map<String, String> query, Map<String, String> form, String body, Store store) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.form = form;
        this.body = body;
        this.store = store;
    }

    /** The body parsed as a JSON object (empty object for an empty body). */
    public JsonObject json() {
        return body == null || body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
    }

    /** A query parameter, else a form field, else null. */
    public String param(String name) {
        String v = query.get(name);
        return v != null ? v : form.get(name);
    }

    /** The merchant of the session named by the sessionid parameter, or null. */
    public Store.Merchant merchant() {
        Store.Account account = store.sessionAccount(param("sessionid"));
        return account == null ? null : account.merchant;
    }
}
