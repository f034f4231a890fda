package im.baida.core.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import im.baida.core.callback.BaidaCallback;
import im.baida.core.callback.ConnectCallback;
import im.baida.core.callback.GetHistoryCallback;
import im.baida.core.callback.GetUnreadCallback;
import im.baida.core.callback.MsgFetchCallback;
import im.baida.core.callback.SendCallback;
import im.baida.core.callback.SyncCallback;
import im.baida.core.http.HttpRequest;
import im.baida.core.model.CustomInfo;
import im.baida.core.model.SdkConfig;

/**
 * Entry point of the chat SDK. init loads the config, then receives agent messages over the push
 * socket; when the socket cannot connect it polls getMsg every SdkConfig.pollIntervalMs instead.
 * onPause stops receiving, onResume starts it again.
 */
public class BaidaManager {

    private static BaidaManager instance;

    private HttpRequest httpRequest = new HttpRequest();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaidaCallback callback;
    private boolean inited;
    private boolean receiving;
    private boolean polling;
    private int pollGeneration;

    private final Runnable pollTask = new Runnable() {
        public void run() {
            if (!polling) return;
            final int generation = pollGeneration;
            httpRequest.getMsg(callback, new MsgFetchCallback() {
                public void onResult() {
                    if (polling && generation == pollGeneration) handler.postDelayed(pollTask, SdkConfig.pollIntervalMs);
                }
            });
        }
    };

    public static synchronized BaidaManager getInstance() {
        if (instance == null) {
            instance = new BaidaManager();
        }
        return instance;
    }

    public void init(Context context, String appId, String appKey, CustomInfo customInfo, final BaidaCallback callback) {
        SdkConfig.appId = appId;
        SdkConfig.appKey = appKey;
        SdkConfig.customInfo = customInfo;
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SdkConfig.imei = deviceId == null ? "" : deviceId;
        this.callback = callback;
        stopReceiving();
        inited = false;
        // A fresh client for each session, so it reads the server address again.
        httpRequest = new HttpRequest();
        httpRequest.init(new BaidaCallback() {
            public void onInit(int retCode, String retMsg) {
                inited = retCode == 0;
                if (callback != null) callback.onInit(retCode, retMsg);
            }

            public void onNewMsg(int retCode, String retMsg, im.baida.core.model.MessageInfo message) {
                if (callback != null) callback.onNewMsg(retCode, retMsg, message);
            }
        }, new SyncCallback() {
            public void onSync() {
                startReceiving();
            }
        });
    }

    public void setCustomInfo(CustomInfo customInfo) {
        SdkConfig.customInfo = customInfo;
    }

    public void sendMsg(String content, SendCallback callback) {
        httpRequest.sendMsg(false, SdkConfig.imei, content, callback);
    }

    public void uploadImg(String path, SendCallback callback) {
        httpRequest.uploadImg(false, SdkConfig.imei, path, callback);
    }

    public void autoReplyJudge(int judge, String original, SendCallback callback) {
        httpRequest.autoReplyJudge(judge, original, callback);
    }

    public void getHistoryList(GetHistoryCallback callback) {
        httpRequest.getHistoryList(callback);
    }

    public void getUnreadMsgNum(GetUnreadCallback callback) {
        httpRequest.getUnreadMsgNum(callback);
    }

    public void onResume() {
        if (inited) startReceiving();
    }

    public void onPause() {
        stopReceiving();
    }

    private void startReceiving() {
        if (receiving) return;
        receiving = true;
        httpRequest.syncMsg(callback, new ConnectCallback() {
            public void fail() {
                if (receiving && !polling) {
                    polling = true;
                    handler.post(pollTask);
                }
            }
        });
    }

    private void stopReceiving() {
        receiving = false;
        polling = false;
        pollGeneration++;
        handler.removeCallbacks(pollTask);
        httpRequest.unSyncMsg();
    }
}
