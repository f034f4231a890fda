package im.baida.core.callback;

import im.baida.core.model.MessageInfo;

/**
 * Results of BaidaManager.init: onInit once the config call returns, onNewMsg for each agent
 * message (welcome text, socket push or poll).
 */
public interface BaidaCallback {
    void onInit(int retCode, String retMsg);

    void onNewMsg(int retCode, String retMsg, MessageInfo message);
}
