package im.baida.core.callback;

import java.util.List;

/**
 * One page of history, newest first; the list holds MessageInfo items and is null on error.
 */
public interface GetHistoryCallback {
    void onResult(int retCode, String retMsg, List msgList);
}
