package im.baida.core.callback;

public interface GetUnreadCallback {
    void onResult(int retCode, String retMsg, int unreadNum);
}
