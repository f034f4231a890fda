package im.baida.core.callback;

/**
 * Runs after every poll, whatever its outcome.
 */
public interface MsgFetchCallback {
    void onResult();
}
