package im.baida.ui;

import android.content.Context;

import im.baida.core.callback.BaidaCallback;
import im.baida.core.callback.GetUnreadCallback;
import im.baida.core.manager.BaidaManager;
import im.baida.core.model.CustomInfo;
import im.baida.core.model.MessageInfo;
import im.baida.core.model.SdkConfig;
import im.baida.ui.util.BaidaMsg;
import im.baida.ui.util.BaidaTools;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide side of the chat: the customer info, the SDK init state and the unread count that the
 * help screens show as a badge. Listeners hear of agent messages that arrive outside the chat
 * screen and of every new unread count.
 */
public class OnlineServiceManager {

	/** The app's registration with the chat service (placeholders). */
	public static final String BAIDA_APPID = "baida-appid";
	public static final String BAIDA_APPKEY = "baida-appkey";

	public interface IBaidaMsgListener {
		void onNewBaidaMsg(BaidaMsg baidaMsg, String downUrl);

		void onUnReadBaidaMsgCount(int count);
	}

	private static OnlineServiceManager instance;

	private Context context;
	private CustomInfo customInfo;
	private boolean initFlag;
	private boolean initPending;
	private int noReadMsgNum;
	private boolean hasNoReadMsg;
	private final List<IBaidaMsgListener> listeners = new ArrayList<IBaidaMsgListener>();

	public static synchronized OnlineServiceManager getInstance() {
		if (instance == null) {
			instance = new OnlineServiceManager();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Starts the SDK with this manager as its listener. Without customer info yet, the start waits
	 * for setCustomInfo.
	 */
	public void initBaidaSdk() {
		if (customInfo == null) {
			initPending = true;
			return;
		}
		initPending = false;
		BaidaManager.getInstance().init(context, BAIDA_APPID, BAIDA_APPKEY, customInfo, new BaidaCallback() {
			public void onInit(int retCode, String retMsg) {
				initFlag = retCode == 0;
			}

			public void onNewMsg(int retCode, String retMsg, MessageInfo message) {
				if (retCode != 0 || message == null) return;
				BaidaMsg msg = new BaidaMsg();
				msg.setId(message.getId());
				msg.setType(message.getType());
				msg.setContent(message.getContent());
				msg.setRef(message.getRef());
				msg.setTime(message.getTime());
				msg.setNick(message.getUserNick());
				msg.setHead(message.getUserHead());
				msg.setOriginal(message.getOriginal());
				msg.setRsf(message.getRsf());
				msg.setSendFlag(1);
				msg.setMsgDirection(2);
				noReadMsgNum++;
				hasNoReadMsg = true;
				for (IBaidaMsgListener l : new ArrayList<IBaidaMsgListener>(listeners)) {
					l.onNewBaidaMsg(msg, message.getType() == 2 ? message.getRef() : "");
					l.onUnReadBaidaMsgCount(noReadMsgNum);
				}
			}
		});
	}

	/**
	 * userId keys the chat session (openid); the address, merchant name and applicant name go to
	 * the agent as location, nick and name.
	 */
	public void setCustomInfo(String userId, String address, String merchantName, String applicantName) {
		CustomInfo info = new CustomInfo();
		info.setOpenid(userId);
		info.setLocation(address);
		info.setNick(merchantName);
		info.setName(applicantName);
		customInfo = info;
		BaidaManager.getInstance().setCustomInfo(info);
		if (initPending) {
			initBaidaSdk();
		}
	}

	public CustomInfo getCustomInfo() {
		return customInfo;
	}

	public String getOpenid() {
		if (customInfo != null && customInfo.getOpenid().length() > 0) {
			return customInfo.getOpenid();
		}
		return BaidaTools.getOpenid(context);
	}

	public boolean isInitFlag() {
		return initFlag;
	}

	public void setInitFlag(boolean initFlag) {
		this.initFlag = initFlag;
	}

	public void addListener(IBaidaMsgListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(IBaidaMsgListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Asks the chat server for the unread count and passes it to the listeners. Needs the customer
	 * info to be set first.
	 */
	public void getNoReadMsgNumFromBaida() {
		if (SdkConfig.customInfo == null) return;
		BaidaManager.getInstance().getUnreadMsgNum(new GetUnreadCallback() {
			public void onResult(int retCode, String retMsg, int unreadNum) {
				if (retCode != 0) return;
				setNoReadMsgNum(unreadNum);
				for (IBaidaMsgListener l : new ArrayList<IBaidaMsgListener>(listeners)) {
					l.onUnReadBaidaMsgCount(unreadNum);
				}
			}
		});
	}

	public int getNoReadMsgNum() {
		return noReadMsgNum;
	}

	public void setNoReadMsgNum(int noReadMsgNum) {
		this.noReadMsgNum = noReadMsgNum;
		hasNoReadMsg = noReadMsgNum > 0;
	}

	public void setHasNoReadMsg(boolean hasNoReadMsg) {
		this.hasNoReadMsg = hasNoReadMsg;
	}
}
