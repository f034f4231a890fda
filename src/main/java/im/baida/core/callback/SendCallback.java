package im.baida.core.callback;

public interface SendCallback {
    void onResult(int retCode, String retMsg);
}
