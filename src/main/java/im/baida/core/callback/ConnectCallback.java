package im.baida.core.callback;

/**
 * Called when the push socket cannot be connected; the manager then polls instead.
 */
public interface ConnectCallback {
    void fail();
}
