package com.landicorp.mpos.reader;

/**
 * Receives reader status messages; how json is read depends on type.
 */
public interface ReaderStatusListener {

	/**
	 * 读卡器反馈
	 * @param type 消息类型
	 * @param json 数据
	 */
	public void onStatus(final int type, String json);

	/** An error of the reader: its code and text, reported as a status. */
	default void onError(int code, String message) {
		onStatus(code, message);
	}

}
