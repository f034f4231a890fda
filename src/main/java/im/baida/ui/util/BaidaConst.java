/*
 * Holds the shared integer and string constants for the history size, message direction, send
 * state, judge result and preference keys.
 */
package im.baida.ui.util;

/**
 * 存储常量
 * 
 */
public class BaidaConst {
	public static final int HISTORY_COUNT = 20;

	public static class MsgDirection {
		public static final int Send = 1;
		public static final int Recv = 2;
	}

	public static class SendFlag {
		public static final int RESULT_SENDING = 0;
		public static final int RESULT_SUCCESS = 1;
		public static final int RESULT_FAIL = 2;
	}

	public static class MsgJudge {
		public static final int BAD = 0;
		public static final int GOOD = 1;
		/**
		 * WAIT is -1, so it differs from both BAD and GOOD. BaidaMsg starts judgeResult at this
		 * same value.
		 */
		public static final int WAIT = -1;
	}

	public static class SharePreParams {
		public static final String SP_NAME = "baida_sp";
		public static final String SP_OPENID = "openid";
	}

}
