/*
 * Client for a chat service's HTTP endpoints plus a socket.io push channel for incoming messages.
 * Every HTTP call posts the same identity fields taken from SdkConfig (app id, key, openid,
 * channel "6", package). Each one parses a JSON reply holding retCode and retMsg and hands the
 * outcome to a nullable callback, with -2 for network errors, -1 for unparsable replies and -3 for
 * image upload failures. The calls share static SdkConfig state. init seeds lastMsgTime,
 * lastPollTime, pollIntervalMs, sdkVersion and sdkChannel; getMsg advances lastMsgTime;
 * getHistoryList lowers lastPollTime; uploadImg reads the two values init stored. The socket and
 * its retry counter are instance state shared by the listeners that syncMsg installs and by
 * unSyncMsg.
 */
package im.baida.core.http;

import android.os.Handler;
import android.os.Looper;

import im.baida.core.callback.BaidaCallback;
import im.baida.core.callback.ConnectCallback;
import im.baida.core.callback.GetHistoryCallback;
import im.baida.core.callback.GetUnreadCallback;
import im.baida.core.callback.MsgFetchCallback;
import im.baida.core.callback.SendCallback;
import im.baida.core.callback.SyncCallback;
import im.baida.core.model.MessageInfo;
import im.baida.core.model.SdkConfig;
import im.baida.core.util.BaidaUtil;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    // A run or a test points the chat server and its push socket at this machine with the system
    // properties "serverHost.CHAT" and "serverHost.CHAT_SOCKET".
    private String host = System.getProperty("serverHost.CHAT", "https://www.im-service.example");
    /**
     * Current push socket, replaced by each syncMsg call. The listeners read this field rather
     * than a captured local, so their reconnect and emit calls act on whatever socket the field
     * holds when they run.
     */
    Socket socket;
    /**
     * Retry budget shared by the connect, connect_error, connect_timeout and error listeners of
     * the current socket. For example, one error followed by two timeouts uses up all three
     * retries.
     */
    int reconnectCount = 0;
    /**
     * Bound to the main looper, so socket events and connection failures reach the callbacks on
     * the main thread even when listeners fire on another thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    // 发送消息
    public void sendMsg(boolean virtual_identical, String msg_identical, String content, SendCallback callback) {
        // Text messages are type 1 with an empty ref. The outcome reaches the callback through
        // _sendMsg's reply handling.
        _sendMsg(virtual_identical, msg_identical, 1, content, "", callback);
    }

    // 获取历史消息列表
    public void getHistoryList(GetHistoryCallback callback) {
        String url = host + "/index.php?mod=mySDKIM&act=getChatDetaiList";
        Map<String, String> params = new HashMap<>();
        params.put("appid", SdkConfig.appId);
        params.put("appkey", SdkConfig.appKey);
        params.put("openid", SdkConfig.customInfo.getOpenid());
        params.put("channelid", "6");
        params.put("package", SdkConfig.imei);
        // largestid is the paging cursor. init sets it to end_id + 1, and the loop below lowers it
        // to the smallest id returned. Example: end_id 500 sends 501; a page of ids 480..500
        // leaves 480 for the next call, so each call pages further back.
        params.put("largestid", "" + SdkConfig.lastPollTime);
        HttpUtil.getInstance().post(url, params, new HttpCallback() {
            @Override
            public void onError() {
                // A network failure yields a null list, unlike an empty data field, which yields
                // an empty list.
                if (callback != null) callback.onResult(-2, "网络错误", null);
            }

            @Override
            public void onFinish(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int retCode = obj.getInt("retCode");
                    String retMsg = obj.getString("retMsg");
                    if (retCode == 0) {
                        List<MessageInfo> messageList = new ArrayList<>();
                        // A success reply without data counts as success with an empty list, not
                        // null.
                        if (!obj.has("data")) {
                            if (callback != null) callback.onResult(retCode, retMsg, messageList);
                            return;
                        }
                        JSONArray itemList = obj.getJSONArray("data");
                        for (int i = 0; i < itemList.length(); i++) {
                            JSONObject item = itemList.getJSONObject(i);
                            // The server sends numeric fields as strings, so they are parsed here.
                            // desk_id is the exception and is read as a JSON int.
                            long id = Long.parseLong(item.getString("id"));
                            int sender = Integer.parseInt(item.getString("sender"));
                            int type = Integer.parseInt(item.getString("type"));
                            String content = item.getString("content");
                            String ref = item.getString("ref");
                            String msgId = item.getString("msg_id");
                            String deskId = item.getInt("desk_id") + "";
                            String deskName = "";
                            long time = Long.parseLong(item.getString("createtime"));
                            String original = "";
                            int rsf = 0;

                            MessageInfo info = new MessageInfo();
                            info.setId(msgId);
                            info.setType(type);
                            info.setContent(content);
                            // Text messages (type 1) keep their ref; for any other type the
                            // content doubles as the ref. Example: type 2 with content "a.png"
                            // stores "a.png" in both.
                            info.setRef(type == 1 ? ref : content);
                            info.setTime(time);
                            info.setOriginal(original);
                            info.setRsf(rsf);
                            // Sender 1 stays 1; any other sender value is stored as 2.
                            info.setSender(sender == 1 ? 1 : 2);
                            info.setUserId(deskId);
                            // deskName is always empty here, so the nick is always "客户" for sender
                            // 1 and "客服" for everyone else.
                            info.setUserNick(sender == 1 ? ("".equals(deskName) ? "客户" : deskName) : ("".equals(deskName) ? "客服" : deskName));
                            info.setUserHead("");
                            messageList.add(info);

                            // Keeps the smallest id seen across the page so the next request
                            // continues below it.
                            if (SdkConfig.lastPollTime > id) SdkConfig.lastPollTime = id;
                        }
                        if (callback != null) callback.onResult(retCode, retMsg, messageList);

                    } else {
                        // A non-zero retCode gives a null list; a parse failure below also gives
                        // null, with -1.
                        if (callback != null) callback.onResult(retCode, retMsg, null);
                    }
                } catch (JSONException e) {
                    if (callback != null) callback.onResult(-1, "未知错误", null);
                }
            }
        });
    }

    // 拉取新消息
    public void getMsg(BaidaCallback callback, MsgFetchCallback getCallback) {
        String url = host + "/index.php?mod=mySDKIM&act=getMsg";
        Map<String, String> params = new HashMap<>();
        params.put("appid", SdkConfig.appId);
        params.put("appkey", SdkConfig.appKey);
        params.put("openid", SdkConfig.customInfo.getOpenid());
        params.put("channelid", "6");
        params.put("package", SdkConfig.imei);
        // end_id is the highest message id already seen. It only grows (see below), so each poll
        // asks for newer messages.
        params.put("end_id", "" + SdkConfig.lastMsgTime);
        HttpUtil.getInstance().post(url, params, new HttpCallback() {
            @Override
            public void onError() {
                if (callback != null) callback.onNewMsg(-2, "网络错误", null);
                // getCallback fires once per request on both the error and finish paths, after any
                // messages, so the caller knows this fetch is over.
                if (getCallback != null) getCallback.onResult();
            }

            @Override
            public void onFinish(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int retCode = obj.getInt("retCode");
                    String retMsg = obj.getString("retMsg");
                    if (retCode == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        JSONArray itemList = data.getJSONArray("list");
                        for (int i = 0; i < itemList.length(); i++) {
                            JSONObject item = itemList.getJSONObject(i);
                            // Messages with sender 1 are skipped. Each remaining one is delivered
                            // on its own through onNewMsg with code 0 and sender forced to 2.
                            if (Integer.parseInt(item.getString("sender")) != 1) {
                                int type = Integer.parseInt(item.getString("type"));
                                String content = item.getString("content");
                                String ref = item.getString("ref");
                                String msgId = item.getString("msg_id");
                                JSONObject deskInfo = item.getJSONObject("desk_info");
                                String deskName = deskInfo.getString("name");
                                String deskHead = deskInfo.getString("head");
                                String deskId = "" + deskInfo.getInt("id");
                                long time = Long.parseLong(item.getString("createtime"));
                                String original = item.getString("original");
                                int rsf = item.getInt("RSF");

                                MessageInfo info = new MessageInfo();
                                info.setId(msgId);
                                info.setType(type);
                                info.setContent(content);
                                info.setRef(ref);
                                info.setTime(time);
                                info.setOriginal(original);
                                info.setRsf(rsf);
                                info.setSender(2);
                                info.setUserId(deskId);
                                info.setUserNick("".equals(deskName) ? "客服" : deskName);
                                info.setUserHead(deskHead);
                                if (callback != null) callback.onNewMsg(0, "", info);
                            }
                        }
                        // A positive server frequency replaces the poll interval. Zero or a
                        // negative value keeps the current one.
                        int frequency = data.getInt("frequency");
                        if (frequency > 0) SdkConfig.pollIntervalMs = frequency;
                        int endId = data.getInt("end_id");
                        // lastMsgTime only moves forward. Example: with 500 stored, end_id 520
                        // sets 520, while 490 or 0 leaves 500.
                        if (endId > 0 && SdkConfig.lastMsgTime < (long) endId) {
                            SdkConfig.lastMsgTime = endId;
                        }
                    } else {
                        // If parsing fails partway through the list, messages already delivered
                        // stay delivered and a -1 result follows.
                        if (callback != null) callback.onNewMsg(retCode, retMsg, null);
                    }
                } catch (JSONException e) {
                    if (callback != null) callback.onNewMsg(-1, "未知错误", null);
                }
                if (getCallback != null) getCallback.onResult();
            }
        });
    }

    /**
     * Posts a judgement value together with the original text it refers to. The callback gets code
     * 0 and retMsg on success, otherwise the server's code.
     */
    public void autoReplyJudge(int judge, String original, SendCallback callback) {
        String url = host + "/index.php?mod=mySDKIM&act=autoReplyJudge";
        Map<String, String> params = new HashMap<>();
        params.put("appid", SdkConfig.appId);
        params.put("appkey", SdkConfig.appKey);
        params.put("openid", SdkConfig.customInfo.getOpenid());
        params.put("channelid", "6");
        params.put("package", SdkConfig.imei);
        params.put("judge", "" + judge);
        params.put("original", original);
        HttpUtil.getInstance().post(url, params, new HttpCallback() {
            @Override
            public void onError() {
                if (callback != null) callback.onResult(-2, "网络错误");
            }

            @Override
            public void onFinish(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int retCode = obj.getInt("retCode");
                    String retMsg = obj.getString("retMsg");
                    if (retCode == 0) {
                        if (callback != null) callback.onResult(0, retMsg);
                    } else {
                        if (callback != null) callback.onResult(retCode, retMsg);
                    }
                } catch (JSONException e) {
                    if (callback != null) callback.onResult(-1, "未知错误");
                }
            }
        });
    }

    /**
     * Any failure reports a count of 0. Callers must check the code to tell "no unread messages"
     * from an error.
     */
    public void getUnreadMsgNum(GetUnreadCallback callback) {
        String url = host + "/index.php?mod=mySDKIM&act=getUnreadMsgNum";
        Map<String, String> params = new HashMap<>();
        params.put("appid", SdkConfig.appId);
        params.put("appkey", SdkConfig.appKey);
        params.put("openid", SdkConfig.customInfo.getOpenid());
        params.put("channelid", "6");
        params.put("package", SdkConfig.imei);
        HttpUtil.getInstance().post(url, params, new HttpCallback() {
            @Override
            public void onError() {
                if (callback != null) callback.onResult(-2, "网络错误", 0);
            }

            @Override
            public void onFinish(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int retCode = obj.getInt("retCode");
                    String retMsg = obj.getString("retMsg");
                    if (retCode == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        int unreadNum = data.getInt("unread_msg_num");
                        if (callback != null) callback.onResult(retCode, retMsg, unreadNum);
                    } else {
                        if (callback != null) callback.onResult(retCode, retMsg, 0);
                    }
                } catch (JSONException e) {
                    if (callback != null) callback.onResult(-1, "未知错误", 0);
                }
            }
        });
    }

    // 初始化
    public void init(BaidaCallback callback, SyncCallback syncCallback) {
        // init must run first. It fills the SdkConfig values that getMsg, getHistoryList and
        // uploadImg rely on.
        String url = host + "/index.php?mod=mySDKIM&act=getConfig";
        Map<String, String> params = new HashMap<>();
        params.put("appid", SdkConfig.appId);
        params.put("appkey", SdkConfig.appKey);
        params.put("openid", SdkConfig.customInfo.getOpenid());
        params.put("channelid", "6");
        params.put("package", SdkConfig.imei);
        params.put("version", "2");
        HttpUtil.getInstance().post(url, params, new HttpCallback() {
            @Override
            public void onError() {
                if (callback != null) callback.onInit(-2, "网络错误");
            }

            @Override
            public void onFinish(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int retCode = obj.getInt("retCode");
                    String retMsg = obj.getString("retMsg");
                    if (retCode == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        // sign and url are stored for uploadImg, which passes them to the image
                        // upload as (sdkChannel, sdkVersion).
                        SdkConfig.sdkVersion = data.getString("sign");
                        SdkConfig.sdkChannel = data.getString("url");
                        String welcomeMsg = data.getString("welcome_msg");
                        int frequency = data.getInt("frequency");
                        if (frequency > 0) SdkConfig.pollIntervalMs = frequency;
                        // A non-negative end_id seeds both cursors. Example: end_id 500 makes
                        // getMsg start after 500 and getHistoryList ask with largestid 501.
                        long end_id = data.getLong("end_id");
                        if (end_id >= 0) {
                            SdkConfig.lastMsgTime = end_id;
                            SdkConfig.lastPollTime = end_id + 1;
                        }

                        // onInit is reported before the welcome message and before onSync, so the
                        // caller sees init succeed first.
                        if (callback != null) callback.onInit(retCode, retMsg);

                        // 欢迎语消息
                        if (!welcomeMsg.equals("")) {
                            final MessageInfo info = new MessageInfo();
                            info.setId(BaidaUtil.generateMsgId());
                            info.setType(1);
                            info.setTime(System.currentTimeMillis() / 1000L);
                            info.setContent(welcomeMsg);
                            info.setSender(2);
                            info.setUserId("0");
                            info.setUserHead("");
                            info.setUserNick("客服");
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (callback != null) callback.onNewMsg(0, "", info);
                                }
                            }, 500);
                        }

                        // onSync fires only on a success reply; an error code or a parse failure
                        // never triggers it.
                        if (syncCallback != null) syncCallback.onSync();
                    } else {
                        if (callback != null) callback.onInit(retCode, retMsg);
                    }
                } catch (JSONException e) {
                    if (callback != null) callback.onInit(-1, "未知错误");
                }
            }
        });
    }

    /**
     * Opens the push socket with socket.io's own reconnection turned off. The listeners below
     * retry by hand, up to three times per socket, then report fail through the main-thread
     * handler.
     */
    public void syncMsg(final BaidaCallback callback, final ConnectCallback connectCallback) {
        IO.Options opts = new IO.Options();
        opts.secure = true;
        opts.forceNew = true;
        opts.reconnection = false;
        // Each call replaces the socket field. forceNew gives it its own manager, so a socket
        // from an earlier call has its listeners removed and is disconnected here first.
        if (socket != null) {
            socket.off();
            socket.disconnect();
        }
        // Each new socket gets a fresh three-retry budget.
        reconnectCount = 0;
        try {
            socket = IO.socket(System.getProperty("serverHost.CHAT_SOCKET", "https://ws.im-service.example:2120"), opts);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // On a malformed URI, fail is called directly on the caller's thread, not through
            // mHandler. The socket field still refers to the earlier, already disconnected socket.
            if (connectCallback != null) connectCallback.fail();
            return;
        }
        socket
                .on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        // 连接成功,发送客户登录信息
                        String channelId = "6";
                        String appId = SdkConfig.appId;
                        String packInfo = SdkConfig.imei + "_" + SdkConfig.customInfo.getOpenid();
                        // The login payload has the form "6.<appId>.<imei>_<openid>" and is sent
                        // as soon as the connect event arrives.
                        socket.emit("login", channelId + "." + appId + "." + packInfo);

                        // If the socket reports not connected right after login, this uses the
                        // same retry budget as the error listeners.
                        if (!socket.connected()) {
                            // reconnectCount is never reset on success. It returns to zero when
                            // syncMsg creates a new socket and in unSyncMsg.
                            if (reconnectCount < 3) {
                                reconnectCount++;
                                socket.connect();
                            } else {
                                // 连接失败
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        if (connectCallback != null) connectCallback.fail();
                                    }
                                });
                            }
                        }
                    }
                })
                .on("new_msg", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        // 收到新消息
                        if (args.length > 0 && args[0] instanceof String) {
                            String msg = BaidaUtil.decodeMessage((String) args[0]);
                            try {
                                JSONObject jsonObject = new JSONObject(msg);
                                final int sender = jsonObject.getInt("sender");
                                // The customer's own messages (sender 1) are dropped, so sender is
                                // always 2 below.
                                if (sender == 1) return;
                                final int type = jsonObject.getInt("type");
                                final String content = jsonObject.getString("content");
                                final String ref = jsonObject.getString("ref");
                                final String msgId = jsonObject.getString("msg_id");
                                final String deskNick = jsonObject.getString("desk_name");
                                final String deskHead = jsonObject.getString("desk_head");
                                final String deskId = jsonObject.getString("desk_id");
                                final long msgTime = jsonObject.getLong("createtime");
                                final String original = jsonObject.getString("original");
                                final int rsf = jsonObject.getInt("RSF");

                                final MessageInfo info = new MessageInfo();
                                info.setId(msgId);
                                info.setType(type);
                                info.setContent(content);
                                info.setRef(ref);
                                info.setTime(msgTime);
                                info.setOriginal(original);
                                info.setRsf(rsf);
                                info.setSender(sender == 1 ? 1 : 2);
                                info.setUserId(deskId);
                                info.setUserNick("".equals(deskNick) ? "客服" : deskNick);
                                info.setUserHead(deskHead);

                                // Delivery goes through mHandler, so onNewMsg runs on the main
                                // thread.
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        if (callback != null) {
                                            callback.onNewMsg(0, "", info);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                // A malformed push message yields -1 with a null message, also on
                                // the main thread.
                                e.printStackTrace();
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        if (callback != null) callback.onNewMsg(-1, "未知错误", null);
                                    }
                                });
                            }
                        }
                    }
                })
                .on("connect_error", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        // Retries while the shared counter is below 3. Example: counts 0, 1 and 2
                        // each trigger a reconnect; at 3 this event and every later one post fail.
                        if (reconnectCount < 3) {
                            reconnectCount++;
                            socket.connect();
                        } else {
                            // 连接失败
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if (connectCallback != null) connectCallback.fail();
                                }
                            });
                        }
                    }
                })
                .on("connect_timeout", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        // Same rule and same shared counter as connect_error.
                        if (reconnectCount < 3) {
                            reconnectCount++;
                            socket.connect();
                        } else {
                            // 连接失败
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if (connectCallback != null) connectCallback.fail();
                                }
                            });
                        }
                    }
                })
                .on("error", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        // Same rule and same shared counter as connect_error.
                        if (reconnectCount < 3) {
                            reconnectCount++;
                            socket.connect();
                        } else {
                            // 连接失败
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if (connectCallback != null) connectCallback.fail();
                                }
                            });
                        }
                    }
                });

        // The connection starts only after all listeners are attached, so no early event is
        // missed.
        socket.connect();
    }

    public void unSyncMsg() {
        // Disconnect and the counter reset happen whether the socket is connected or still
        // connecting.
        if (socket != null) {
            // Listeners stay attached and the field keeps the socket, so a later syncMsg still
            // calls off and disconnect on it before replacing it.
            socket.disconnect();
            reconnectCount = 0;
        }
    }

    // 上传图片
    public void uploadImg(boolean virtual_identical, String msg_identical, String uri, SendCallback callback) {
        // Uses the two values init stored from the getConfig reply; before init succeeds they are
        // whatever SdkConfig holds.
        HttpUtil.getInstance().uploadQCloundImg(SdkConfig.sdkChannel, SdkConfig.sdkVersion, uri, new HttpCallback() {
            @Override
            public void onError() {
                if (callback != null) callback.onResult(-2, "网络错误");
            }

            @Override
            public void onFinish(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // The upload reply uses "code" rather than retCode, read as an Integer.
                    int code = (Integer) obj.get("code");
                    if (code == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        String imgUrl = (String) data.get("download_url");
                        imgUrl = imgUrl.replace("http:", "https:");
                        // The image goes out as a type-2 message with empty content and the URL as
                        // ref. The final callback result comes from _sendMsg.
                        _sendMsg(virtual_identical, msg_identical, 2, "", imgUrl, callback);
                    } else {
                        // Both a non-zero upload code and an unparsable reply report -3.
                        if (callback != null) callback.onResult(-3, "图片上传错误");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) callback.onResult(-3, "图片上传错误");
                }
            }
        });
    }

    // 发送消息
    final void _sendMsg(boolean virtual_identical, String msg_identical, final int msgType, String content, String ref, final SendCallback callback) {
        String url = host + "/index.php?mod=mySDKIM&act=sendMsg";
        Map<String, String> params = new HashMap<>();
        // imei is sent only when virtual_identical is false; in that case msg_identical is its
        // value.
        if (!virtual_identical) params.put("imei", msg_identical);
        params.put("appid", SdkConfig.appId);
        params.put("appkey", SdkConfig.appKey);
        params.put("openid", SdkConfig.customInfo.getOpenid());
        params.put("channelid", "6");
        params.put("package", SdkConfig.imei);
        // A new message id is generated per call, so resending the same content produces a
        // distinct message.
        params.put("msg_id", BaidaUtil.generateMsgId());
        params.put("type", msgType + "");
        params.put("content", content);
        params.put("ref", ref);
        // The customer's profile fields go with every message. sex is converted from a number to
        // text.
        params.put("nick", SdkConfig.customInfo.getNick());
        params.put("head", SdkConfig.customInfo.getHead());
        params.put("sex", SdkConfig.customInfo.getSex() + "");
        params.put("location", SdkConfig.customInfo.getLocation());
        params.put("name", SdkConfig.customInfo.getName());
        params.put("tel", SdkConfig.customInfo.getTel());
        params.put("email", SdkConfig.customInfo.getEmail());
        params.put("qq", SdkConfig.customInfo.getQq());
        params.put("weixin", SdkConfig.customInfo.getWeixin());
        params.put("weibo", SdkConfig.customInfo.getWeibo());
        params.put("birthday", SdkConfig.customInfo.getBirthday());
        params.put("remark", SdkConfig.customInfo.getRemark());
        HttpUtil.getInstance().post(url, params, new HttpCallback() {
            @Override
            public void onError() {
                if (callback != null) callback.onResult(-2, "网络错误");
            }

            @Override
            public void onFinish(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int retCode = obj.getInt("retCode");
                    String retMsg = obj.getString("retMsg");
                    if (retCode == 0) {
                        // For image messages (type 2) success hands back the image URL from ref;
                        // for other types it hands back retMsg.
                        if (callback != null)
                            callback.onResult(0, msgType == 2 ? ref : retMsg);
                    } else {
                        if (callback != null) callback.onResult(retCode, retMsg);
                    }
                } catch (JSONException e) {
                    if (callback != null) callback.onResult(-1, "未知错误");
                }
            }
        });
    }
}
