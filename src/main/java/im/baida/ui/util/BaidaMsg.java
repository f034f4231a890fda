/*
 * Data holder for one chat message, with a getter and setter for each field. The int fields take
 * their values from the BaidaConst groups.
 */
package im.baida.ui.util;

/**
 * 消息对象模型
 * 
 */
public class BaidaMsg {
	private String id = "";
	/**
	 * Starts at 1 unless a setter changes it.
	 */
	private int type = 1;
	private String content = "";
	private String ref = "";
	private long time = 0;
	private long lastTime;
	private String nick = "";
	private String head = "";
	private String original = "";
	/**
	 * Starts at 0, which matches neither MsgDirection.Send (1) nor MsgDirection.Recv (2) until it
	 * is set.
	 */
	private int msgDirection;
	/**
	 * Starts at 0, the value of SendFlag.RESULT_SENDING.
	 */
	private int sendFlag;
	private int rsf = 0;
	/**
	 * Starts at -1, the value of MsgJudge.WAIT.
	 */
	private int judgeResult = -1;

	public String getContent() {
		return content;
	}

	public String getHead() {
		return head;
	}

	public String getId() {
		return id;
	}

	public int getJudgeResult() {
		return judgeResult;
	}

	public long getLastTime() {
		return lastTime;
	}

	public int getMsgDirection() {
		return msgDirection;
	}

	public String getNick() {
		return nick;
	}

	public String getOriginal() {
		return original;
	}

	public String getRef() {
		return ref;
	}

	public int getRsf() {
		return rsf;
	}

	public int getSendFlag() {
		return sendFlag;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setJudgeResult(int judgeResult) {
		this.judgeResult = judgeResult;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setMsgDirection(int msgDirection) {
		this.msgDirection = msgDirection;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public void setRsf(int rsf) {
		this.rsf = rsf;
	}

	public void setSendFlag(int sendFlag) {
		this.sendFlag = sendFlag;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(int type) {
		this.type = type;
	}
}
