package im.baida.core.callback;

/**
 * Runs once the config has loaded, to start receiving messages.
 */
public interface SyncCallback {
    void onSync();
}
