/*
 * Pushes a file, or each file packed inside a multi-file image, over a connected Bluetooth socket
 * to a terminal, using a framed stop-and-wait protocol. The constructor starts a parser thread and
 * a control thread, each with its own Looper. Raw bytes posted to unpackHandler as what-2 messages
 * are parsed by unpackBluetoothFrame into StatusReply frames and posted to ctrlHandler, which also
 * receives error codes from the timers, the parser and the writer. The caller's thread runs
 * downloadFile, which sends each request through sendAndWait and then blocks on sendDone and
 * downloadCondition until the control thread records an ACK, a reply, a retry limit or a timeout
 * in downloadState and opens them. deviceState, exchanging, the timers and FrameUtil's send frame
 * number are shared by all three threads under handlerLock, the parser buffers under unpackLock,
 * and every callback is invoked from a short-lived new thread.
 */
package com.landicorp.tms_for_noack;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothSocket;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landicorp.common.CommParams;
import com.landicorp.liu.comm.api.CommCallback;
import com.landicorp.liu.comm.api.CommandFrame;
import com.landicorp.liu.comm.api.Crc16Calculator;
import com.landicorp.liu.comm.api.DebugLog;
import com.landicorp.liu.comm.api.ErrorInfo;
import com.landicorp.liu.comm.api.FrameUtil;
import com.landicorp.liu.comm.api.StatusReply;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BluetoothDownloader {
	/**
	 * Static, so every instance shares one flag; the constructor resets it to false.
	 */
	private static boolean sessionStarted = false;
	private ConnectThread connectThread = null;
	private boolean connected = false;
	/**
	 * Opened by ConnectThread when its connect attempt ends, and by the disconnect branch of the
	 * control handler when deviceState is 1.
	 */
	private ConditionVariable connectDone = null;
	/**
	 * Taken by ConnectThread.cancelConnect with a one-second tryLock around closing the socket;
	 * the socket is closed even when the lock is not obtained.
	 */
	private Lock socketLock = null;
	private ControlThread controlThread = null;
	/**
	 * Static, so a later instance's control thread replaces the handler an earlier one posts to.
	 * It stays null until ControlThread has run Looper.prepare and is set back to null on
	 * teardown, so every poster checks it for null before obtaining a message.
	 */
	private static Handler ctrlHandler = null;
	private UnpackDataThread unpackThread = null;
	/**
	 * Entry point for incoming bytes: a message with what 2 and a byte[] in obj is parsed on the
	 * UnpackDataThread; other what values are ignored.
	 */
	public Handler unpackHandler = null;
	/**
	 * Field of the wire frame the parser expects next; it survives between calls, so a frame split
	 * across several byte chunks is resumed where it stopped.
	 */
	private UnpackState unpackState = UnpackState.STX;
	/**
	 * Bytes received but not yet consumed by the parser; each parser step removes the byte at
	 * index 0.
	 */
	private ArrayList<Byte> rawDataList = new ArrayList<Byte>();
	private ArrayList<Byte> frameData = new ArrayList<Byte>();
	private CommandFrame frameBuffer = null;
	/**
	 * Running XOR over the frame's type, number, length and data bytes, compared with the received
	 * LRC byte and reset to 0 once it matches.
	 */
	private byte frameLrc = 0;
	private Object stateLock = new Object();
	private Object unpackLock = new Object();
	private Object dataLock = new Object();
	/**
	 * 2 means idle and ready for sendAndWait, 3 means a frame was sent and an ACK is awaited, 4
	 * means an ACK arrived or an incoming frame is being handled. The control handler treats 0 and
	 * 1 separately, and in state 1 a disconnect releases connectDone.
	 */
	private int deviceState;
	private boolean deviceOpen = false;
	/**
	 * Set by sendAndWait and cleared by a good ACK or resetState; while it is set a second
	 * sendAndWait returns -1 at once.
	 */
	private boolean exchanging = false;
	/**
	 * Serialises the control handler, sendAndWait, the timer tasks and the parser's hand-off, so
	 * deviceState, exchanging, the timers and FrameUtil's frame number are never changed by two
	 * threads at once.
	 */
	private Lock handlerLock = null;
	/**
	 * Both timeouts are recomputed by each sendAndWait and put back to these defaults by
	 * resetState.
	 */
	private long ackTimeout = 1000;
	private long dataTimeout = 5000;
	/**
	 * Set by the parser when a frame's LRC does not match; the control thread then answers the
	 * following error 7 with a NAK and clears it.
	 */
	private boolean lrcError = false;
	private short frameLength;
	private ExchangeThread exchangeThread;
	/**
	 * True when the parser moved an idle device (state 2) to state 4 for an unsolicited frame, so
	 * the control handler knows to drop back to state 2 afterwards.
	 */
	private boolean lastStateConnected = false;
	private final int modeSimplex = 0;
	private final int modeDuplex = 1;
	/**
	 * Selects the duplex branch in the ACK-waiting state, where a data frame is acknowledged even
	 * while the own frame is still unacknowledged.
	 */
	private int commMode = 0;
	private int rcvFrameNumber;
	/**
	 * Starts at 75536, above the 16-bit range a parsed frame number can take, so the first data
	 * frame received never counts as a repeat.
	 */
	private int receivedFrameNumber = 75536;
	private int lastReceivedFrameNumber = 75536;
	/**
	 * Resends after ack timeouts, data timeouts, parse errors or NAKs; on the fourth such event in
	 * a row the send is given up.
	 */
	private int retryCount = 0;
	private Timer ackTimer = null;
	private Timer dataTimer = null;
	/**
	 * The last data request, kept so the control thread can resend it unchanged after a timeout,
	 * NAK or mismatched ACK.
	 */
	private StatusReply lastSentFrame = null;
	/**
	 * When true, sendAndWait also arms dataTimer because a reply data frame is expected; the
	 * download code clears it before sends that only need an ACK.
	 */
	private boolean awaitingAck = true;
	/**
	 * Second-level wait used by the download code: opened by the control thread after it has set
	 * downloadState, and closed again by the waiter after each use.
	 */
	private ConditionVariable downloadCondition;
	/**
	 * Blocks sendAndWait until the control thread has settled the current frame, with an ACK, a
	 * retry limit or a disconnect.
	 */
	private ConditionVariable sendDone = null;
	private int nakCount = 0;
	private boolean downloading = false;
	/**
	 * When true, an accepted ACK also opens downloadCondition; it stays false for the two
	 * handshake requests in sendTypedData, where the terminal's reply frame opens it instead.
	 */
	private boolean finalFrameSent = false;
	/**
	 * Holds the first 512 bytes of the latest data frame received during a download; sendTypedData
	 * reads its handshake replies from here.
	 */
	private byte[] receiveBuffer = new byte[512];
	/**
	 * Fixed closing sequence sent after every file has been transferred.
	 */
	private byte[] handshakeBytes = { 0x60, 0x55, 0x55, 0x55, 0x55 };
	private DownloadState downloadState = DownloadState.DOWNLOAD_START;
	private CommCallback downloadCallback;
	/**
	 * Records the deviceState that was current when a disconnect was handled.
	 */
	private int stopState = -1;
	/**
	 * Each frame index covers maxFrameSize bytes, sent as two blocks of blockSize bytes.
	 */
	private final int maxFrameSize = 4096;
	private final int blockSize = 2048;
	private final int modeDefault = 0;
	private final int modeNewLand = 1;
	/**
	 * modeNewLand, chosen by the file-name suffix, sends the whole file with type 0x32 without
	 * reading its header.
	 */
	private int fileMode = 0;
	/**
	 * Frame count of the whole download and the frames already sent by earlier sub-files; together
	 * they give the progress figures.
	 */
	private int totalFrames;
	private int frameCounter;
	private boolean isUnsFile;
	private List<Byte> sendBuffer = new ArrayList<Byte>();
	/**
	 * Copies of loop values that the progress threads read, since an anonymous thread cannot read
	 * the changing loop variables.
	 */
	private int fileIndex;
	private int frameBase;
	private int downloadedBytes = 0;
	/**
	 * Callback used by early failures that occur before downloadCallback has been set for this
	 * download.
	 */
	private CommCallback pendingCallback = null;

	/**
	 * Wire fields of one frame, in the order they arrive.
	 */
	private enum UnpackState {
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
	}

	/**
	 * Outcome the control thread leaves for the waiting download code: SEND_OK after an ACK,
	 * RECEIVE after a reply data frame, TIMEOUT and ERROR after failures; END is written when a
	 * download stops.
	 */
	private enum DownloadState {
		DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
	}

	/**
	 * Order matters: FrameUtil is initialised before anything is packed, and the 100 ms pauses
	 * give the new threads time to run Looper.prepare and publish their handlers, which stay null
	 * until then. State 2 is set last, so sendAndWait is usable only once the threads are running.
	 */
	public BluetoothDownloader(BluetoothSocket socket, String address) {
		DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "landiDownload version=" + "1.1.5.0812");

		controlThread = null;
		unpackThread = null;
		frameBuffer = null;
		frameLrc = 0;

		deviceOpen = false;
		exchanging = false;

		lrcError = false;
		ctrlHandler = null;
		lastStateConnected = false;
		unpackHandler = null;

		retryCount = 0;
		ackTimer = null;
		dataTimer = null;
		lastSentFrame = null;
		awaitingAck = true;

		sendDone = new ConditionVariable();
		sessionStarted = false;
		nakCount = 0;
		downloading = false;
		finalFrameSent = false;

		unpackState = UnpackState.STX;
		handlerLock = new ReentrantLock();
		socketLock = new ReentrantLock();
		rawDataList.clear();
		frameData.clear();
		frameBuffer = new CommandFrame();

		try {
			// The fixed seed makes the value the same on every construction; nextInt() % 256 lies
			// in -255..255, and the byte cast keeps its low 8 bits before it is passed to
			// FrameUtil.init together with the 2048-byte block size.
			Random rand = new Random(256);

			byte framNum = (byte) (rand.nextInt() % 256);
			DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "creator fun--framNum =" + framNum);
			FrameUtil.init(blockSize, (short) framNum, (short) 0, (byte) 0x01);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Resets the parser under unpackLock, the lock unpackBluetoothFrame holds while it works.
		synchronized (unpackLock) {
			unpackState = UnpackState.STX;
			rawDataList.clear();
			frameData.clear();
			frameBuffer = new CommandFrame();
			frameLrc = 0;
		}

		exchangeThread = new ExchangeThread(socket);
		exchangeThread.start();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		DebugLog.error("landiDownload", CommParams.getLogPrefix() + "creat CtrlThread");
		controlThread = new ControlThread();
		controlThread.start();

		DebugLog.error("landiDownload", CommParams.getLogPrefix() + "creat UnpackDataThread");
		unpackThread = new UnpackDataThread();
		unpackThread.start();

		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		deviceOpen = true;
		exchanging = false;
		setDeviceState(2);
	}

	/**
	 * Packs the reply into a frame through FrameUtil, which supplies the send frame number, and
	 * writes it on the calling thread. A NullPointerException, for instance after teardown set
	 * exchangeThread to null, opens sendDone from a new thread after 200 ms, so that the close
	 * sendAndWait performs right after this call happens first and the blocked sender is still
	 * released; -100 is then reported. The return value is 0 in every case.
	 */
	private int sendCommData(StatusReply commData) {
		try {
			CommandFrame frame = FrameUtil.packFrame(commData);
			exchangeThread.write(frame.toBytes());
		} catch (NullPointerException e) {
			DebugLog.error("landiDownload", "exchangeData(StatusReply commdata)--NullPointerException");
			new Thread() {
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sendDone.open();
					if (downloadCallback != null) {
						downloadCallback.onStep(-100);
					}
				}
			}.start();
		}

		return 0;
	}

	/**
	 * Returns -2 when the device is not open and -1 when another exchange is in progress;
	 * otherwise it returns 0 once the control thread opens sendDone. A 0 only says the frame was
	 * settled, so callers read downloadState afterwards to learn whether it was acknowledged.
	 */
	private int sendAndWait(List<Byte> commData, long timeout) {

		handlerLock.lock();
		DebugLog.error("landiDownload", "exchange timeout:" + timeout);

		if (!deviceOpen) {
			DebugLog.error("landiDownload", "exhangeData Device is not open");
			handlerLock.unlock();
			return -2;
		} else if (exchanging) {
			DebugLog.error("landiDownload", "exchanging data,can't enter exchanging data");
			handlerLock.unlock();
			return -1;
		} else {
			DebugLog.debug("landiDownload", "Enter Sending!");
		}

		exchanging = true;
		setDeviceState(3);
		// 计算得出发送数据的最大时限等待应答。超时将自动增减次数重发。
		byte[] sendData = new byte[commData.size()];
		for (int i = 0; i < commData.size(); i++) {
			sendData[i] = commData.get(i);
		}
		// Allows one extra second for every full 3072 bytes on top of 1500 ms: a 2052-byte block
		// gets 1500 ms, a 7000-byte request gets 2 * 1000 + 1500 = 3500 ms.
		ackTimeout = ((commData.size() / 3072) * 1000) + 1500;
		DebugLog.debug("landiDownload", "mAckTimeout = " + ackTimeout);
		if (ackTimer != null) {
			ackTimer.cancel();
			ackTimer = null;
		}
		ackTimer = new Timer();
		ackTimer.schedule(new AckTimeoutTask(), ackTimeout);
		// The reply deadline is never shorter than the ACK deadline: with a 5000 ms request and a
		// 1500 ms ack timeout the data timer fires after 5000 ms.
		dataTimeout = (timeout > ackTimeout) ? timeout : ackTimeout;
		if (awaitingAck) {
			if (dataTimer != null) {
				dataTimer.cancel();
				dataTimer = null;
			}
			dataTimer = new Timer();
			dataTimer.schedule(new DataTimeoutTask(), dataTimeout);
		}
		// Every outgoing request uses frame type 'D'; the resend paths reuse this object.
		lastSentFrame = new StatusReply((byte) 'D', commData);

		sendCommData(lastSentFrame);
		// Closing while handlerLock is still held means the control thread, which takes
		// handlerLock before handling the ACK, can only open sendDone after this close, so a fast
		// ACK cannot be lost.
		sendDone.close();
		handlerLock.unlock();
		// 阻塞发送线程等待数据接收。
		DebugLog.info("landiDownload", "mSendFrameBlockConditione block");
		// Blocks with no time limit; only the control thread, or the delayed thread in
		// sendCommData, releases it.
		sendDone.block();
		DebugLog.error("landiDownload", "mSendFrameBlockConditione block and close...");

		return 0;
	}

	/**
	 * Transfers one file: a type request, a CRC and size exchange, then the data in numbered
	 * blocks, each waiting for its ACK. Returns 0 on success, -1 for an unsupported type, -2 when
	 * a handshake fails, -5 when a block fails and -8 when the pause is interrupted. Every failure
	 * path resets the download flags and sets DOWNLOAD_END.
	 */
	private int sendTypedData(byte[] sendDataTmp, int fileType, int fileLen) {
		int i;
		int crcFlag = 0;
		byte[] crcLowOrHi = new byte[20];

		DebugLog.info("landiDownload",
				CommParams.getLogPrefix() + "begin," + "type=" + fileType);
		downloadState = DownloadState.DOWNLOAD_START;
		awaitingAck = false;
		finalFrameSent = false;
		downloadedBytes = 0;
		for (i = 0; i < receiveBuffer.length; i++) {
			receiveBuffer[i] = 0x00;
		}

		sendBuffer.clear();
		// The request is 'P' followed by one letter per type: 0 C, 1 U, 2 P, 4 D, 5 G, 6 H, 7 O, 8
		// Q, 9 I, and 50 or 51 N; any other value, including -1, is refused with onStep(-1).
		sendBuffer.add((byte) 'P');
		if (fileType == 0) {
			sendBuffer.add((byte) 'C');
		} else if (fileType == 1) {
			sendBuffer.add((byte) 'U');
		} else if (fileType == 2) {
			sendBuffer.add((byte) 'P');
		} else if (fileType == 4) {
			sendBuffer.add((byte) 'D');
		} else if (fileType == 5) {
			sendBuffer.add((byte) 'G');
		} else if (fileType == 6) {
			sendBuffer.add((byte) 'H');
		} else if (fileType == 7) {
			sendBuffer.add((byte) 'O');
		} else if (fileType == 8) {
			sendBuffer.add((byte) 'Q');
		} else if (fileType == 9) {
			sendBuffer.add((byte) 'I');
		} else if (fileType == 50 || fileType == 51) {
			sendBuffer.add((byte) 'N');
		} else {
			DebugLog.error("landiDownload",
					CommParams.getLogPrefix() + "no surport type--2");
			sendBuffer.clear();
			downloading = false;
			finalFrameSent = false;
			downloadedBytes = 0;
			awaitingAck = true;
			downloadState = DownloadState.DOWNLOAD_END;
			new Thread() {
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onStep(-1);
					}
				}
			}.start();
			return -1;
		}

		// awaitingAck is true here, so besides the ACK the terminal must answer with a data frame
		// within the data timeout of at least 5000 ms.
		awaitingAck = true;
		if (sendAndWait(sendBuffer, 5000) < 0) {
			DebugLog.error("landiDownload",
					CommParams.getLogPrefix() + "downloadSendData failed--1");
			sendBuffer.clear();
			downloading = false;
			finalFrameSent = false;
			downloadedBytes = 0;
			awaitingAck = true;
			downloadState = DownloadState.DOWNLOAD_END;
			new Thread() {
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onStep(-3);
					}
				}
			}.start();
			return -2;
		}

		DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "mDownLoadCondition block--1");
		// finalFrameSent is false, so the ACK alone does not open the condition; the terminal's
		// reply frame does, with DOWNLOAD_RECEIVE. After 10 s the wait ends anyway and the state
		// left behind, such as SEND_OK, fails the check below.
		downloadCondition.block(10000);
		downloadCondition.close();
		DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "mDownLoadCondition close--1");
		DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "mDownloadState="
				+ downloadState);
		if (downloadState != DownloadState.DOWNLOAD_RECEIVE) {
			switch (downloadState) {
			case DOWNLOAD_TIMEOUT:
				DebugLog.error("landiDownload",
						CommParams.getLogPrefix() + "DOWNLOAD_TIMEOUT--1");
				sendBuffer.clear();
				downloading = false;
				finalFrameSent = false;
				downloadedBytes = 0;
				awaitingAck = true;
				downloadState = DownloadState.DOWNLOAD_END;
				new Thread() {
					public void run() {
						if (downloadCallback != null) {
							downloadCallback.onStep(-3);
						}
					}
				}.start();
				return -2;
			case DOWNLOAD_ERROR:
				DebugLog.error("landiDownload",
						CommParams.getLogPrefix() + "DOWNLOAD_ERROR--1");
				sendBuffer.clear();
				downloading = false;
				finalFrameSent = false;
				downloadedBytes = 0;
				awaitingAck = true;
				downloadState = DownloadState.DOWNLOAD_END;
				new Thread() {
					public void run() {
						if (downloadCallback != null) {
							downloadCallback.onStep(-3);
						}
					}
				}.start();
				return -2;
			default:
				DebugLog.error("landiDownload",
						CommParams.getLogPrefix() + "default--" + "DOWNLOAD_ERROR--1");
				sendBuffer.clear();
				downloading = false;
				finalFrameSent = false;
				downloadedBytes = 0;
				awaitingAck = true;
				downloadState = DownloadState.DOWNLOAD_END;
				new Thread() {
					public void run() {
						if (downloadCallback != null) {
							downloadCallback.onStep(-3);
						}
					}
				}.start();
				return -2;
			}
		}
		// The reply payload is 0x50, the CRC high and low bytes the terminal holds, and a two-byte
		// big-endian frame number to resume from.
		if (receiveBuffer[0] != 0x50) {
			DebugLog.debug("landiDownload",
					CommParams.getLogPrefix() + "hand shake failed,tmprcv!=0x50");
			sendBuffer.clear();
			downloading = false;
			finalFrameSent = false;
			downloadedBytes = 0;
			awaitingAck = true;
			downloadState = DownloadState.DOWNLOAD_END;
			new Thread() {
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onStep(-3);
					}
				}
			}.start();
			return -2;
		}
		int rcv_CRC16_hi = receiveBuffer[1];
		int rcv_CRC16_low = receiveBuffer[2];
		// Big-endian: bytes 0x01 and 0x02 give 258. 0xFFFF is taken as 0, so the transfer starts
		// at the first frame.
		int rcv_framno = ((receiveBuffer[3] * 256) & 0xff00)
				+ ((receiveBuffer[4]) & 0xff);
		if (rcv_framno == 0xFFFF)
			rcv_framno = 0;
		DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "rcv_CRC16_hi = " + rcv_CRC16_hi + ",rcv_CRC16_low=" + rcv_CRC16_low + ",rcvFrameno=" + rcv_framno);

		sendBuffer.clear();

		crcLowOrHi[0] = 0x06;
		short data_CRC16 = new Crc16Calculator().crc16(sendDataTmp);
		byte low_crc = (byte) (data_CRC16 & 0xff);
		byte hi_crc = (byte) ((data_CRC16 >> 8) & 0xff);

		DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "data_CRC16 = " + (data_CRC16 & 0xffff) + ",data_CRC16_hi=" + (hi_crc & 0xff) + ",data_CRC16_low=" + (low_crc & 0xff));

		// A CRC different from the terminal's means its partial copy belongs to other data, so
		// every frame is sent; a matching CRC lets frames below rcv_framno be skipped.
		if (hi_crc != rcv_CRC16_hi || low_crc != rcv_CRC16_low) {
			crcFlag = 1;
		} else {
			crcFlag = 0;
		}

		crcLowOrHi[1] = hi_crc;
		crcLowOrHi[2] = low_crc;

		// Rounds up: 10000 bytes give (10000 + 4095) / 4096 = 3 frames, while 8192 bytes give
		// exactly 2.
		int frameTotal = (fileLen + maxFrameSize - 1) / maxFrameSize;
		DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "size = " + fileLen + ",totalframe=" + frameTotal + ",rcvFrameno=" + rcv_framno);
		int size = fileLen;
		// Size as four big-endian bytes: 10000 = 0x00002710 goes out as 00 00 27 10.
		crcLowOrHi[3] = (byte) ((size >> 24) & 0xFF);
		crcLowOrHi[4] = (byte) ((size >> 16) & 0xFF);
		crcLowOrHi[5] = (byte) ((size >> 8) & 0xFF);
		crcLowOrHi[6] = (byte) (size & 0xFF);

		// The second request is seven bytes: 0x06, the CRC high and low bytes, and the four size
		// bytes; awaitingAck again requires a reply frame.
		for (i = 0; i < 7; i++) {
			sendBuffer.add(crcLowOrHi[i]);
		}
		awaitingAck = true;
		if (sendAndWait(sendBuffer, 5000) < 0) {
			sendBuffer.clear();
			downloading = false;
			finalFrameSent = false;
			downloadedBytes = 0;
			awaitingAck = true;
			downloadState = DownloadState.DOWNLOAD_END;
			new Thread() {
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onStep(-3);
					}
				}
			}.start();
			return -2;
		}
		DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "mDownLoadCondition block--2");
		downloadCondition.block(10000);
		downloadCondition.close();
		DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "mDownLoadCondition close--2");
		DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "mDownloadState="
				+ downloadState);
		if (downloadState != DownloadState.DOWNLOAD_RECEIVE) {
			switch (downloadState) {
			case DOWNLOAD_TIMEOUT:
				DebugLog.error("landiDownload",
						CommParams.getLogPrefix() + "DOWNLOAD_TIMEOUT--1");
				sendBuffer.clear();
				downloading = false;
				finalFrameSent = false;
				downloadedBytes = 0;
				awaitingAck = true;
				downloadState = DownloadState.DOWNLOAD_END;
				new Thread() {
					public void run() {
						if (downloadCallback != null) {
							downloadCallback.onStep(-3);
						}
					}
				}.start();
				return -2;
			case DOWNLOAD_ERROR:
				DebugLog.error("landiDownload",
						CommParams.getLogPrefix() + "DOWNLOAD_ERROR--1");
				sendBuffer.clear();
				downloading = false;
				finalFrameSent = false;
				downloadedBytes = 0;
				awaitingAck = true;
				downloadState = DownloadState.DOWNLOAD_END;
				new Thread() {
					public void run() {
						if (downloadCallback != null) {
							downloadCallback.onStep(-3);
						}
					}
				}.start();
				return -2;
			default:
				DebugLog.error("landiDownload",
						CommParams.getLogPrefix() + "default--" + "DOWNLOAD_ERROR--1");
				sendBuffer.clear();
				downloading = false;
				finalFrameSent = false;
				downloadedBytes = 0;
				awaitingAck = true;
				downloadState = DownloadState.DOWNLOAD_END;
				new Thread() {
					public void run() {
						if (downloadCallback != null) {
							downloadCallback.onStep(-3);
						}
					}
				}.start();
				return -2;
			}
		}
		// The terminal must answer the size request with a payload starting 0x06 before any data
		// is sent.
		if (receiveBuffer[0] != 0x06) {
			DebugLog.debug("landiDownload",
					CommParams.getLogPrefix() + "hand shake failed,tmprcv!=0x06");
			sendBuffer.clear();
			downloading = false;
			finalFrameSent = false;
			downloadedBytes = 0;
			awaitingAck = true;
			downloadState = DownloadState.DOWNLOAD_END;
			new Thread() {
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onStep(-3);
					}
				}
			}.start();
			return -2;
		}

		// 等待对方把数据恢复出来
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();

			DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "downLoad IOException--2");
			sendBuffer.clear();
			downloading = false;
			finalFrameSent = false;
			downloadedBytes = 0;
			awaitingAck = true;
			downloadState = DownloadState.DOWNLOAD_END;
			new Thread() {
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onStep(-100);
					}
				}
			}.start();
			return -8;
		}

		// For 10000 bytes, frames 0 and 1 each go out as two full 2048-byte blocks, frame 2 as a
		// 1808-byte block, and the second half of frame 2 has zero bytes and is skipped by the
		// tmpSendLen > 0 test.
		int sendLen = 0;
		int sendLeft = size;
		int h = 0;
		int step = blockSize;
		byte[] sendData = new byte[blockSize];
		byte[] sendDataTmp2 = new byte[blockSize + 4];
		int tmpSendLen = 0;
		for (i = 0; i < frameTotal; i++) {
			DebugLog.debug("landiDownload",
					CommParams.getLogPrefix() + "totalFrame=" + frameTotal + ",rcvFrameno="
							+ rcv_framno + ",i=" + i);
			for (h = 0; h < maxFrameSize; h += step) {
				// From here on every ACK of a block also opens downloadCondition, as the wait
				// below needs.
				finalFrameSent = true;
				if (sendLeft > blockSize) {
					tmpSendLen = blockSize;
				} else
					tmpSendLen = sendLeft;

				DebugLog
						.debug("landiDownload",
								CommParams.getLogPrefix() + " h=" + 0 + ",sendLen="
										+ sendLen + ",sendLeft=" + sendLeft);
				for (int linshi = 0; linshi < tmpSendLen; linshi++) {
					sendData[linshi] = sendDataTmp[linshi + sendLen];
				}
				sendLen += tmpSendLen;
				sendLeft = size - sendLen;

				// frames the terminal already holds are skipped when the CRC matches
				if (((0 != crcFlag) || (i >= rcv_framno)) && tmpSendLen > 0) {
					// Four-byte block header: the frame index big-endian, a flag that is 1 on the
					// last block of a frame or of the file, and a zero byte.
					sendDataTmp2[0] = (byte) (i / 256);
					sendDataTmp2[1] = (byte) (i % 256);

					DebugLog.debug("landiDownload",
							CommParams.getLogPrefix() + "sendData[0]=" + sendDataTmp2[0]
									+ ",sendData[1]=" + sendDataTmp2[1]
									+ ",realsize=" + tmpSendLen);
					// last block of a frame or of the file
					if (h == blockSize
							|| tmpSendLen < blockSize
							|| ((tmpSendLen == blockSize) && (sendLeft < 1))) {
						// With 10000 bytes the 1808-byte block of frame 2 gets flag 1 because it
						// is short, and the second block of each full frame gets it because h
						// equals blockSize.
						sendDataTmp2[2] = 0x01;
					} else
						sendDataTmp2[2] = 0x00;

					sendDataTmp2[3] = 0x00;
					System.arraycopy(sendData, 0, sendDataTmp2, 4, tmpSendLen);
					sendBuffer.clear();
					for (int m = 0; m < tmpSendLen + 4; m++) {
						sendBuffer.add(sendDataTmp2[m]);
					}
					// 设定数据发送完成后等待同步信号。
					awaitingAck = false;

					// Data blocks arm only the ack timer, because awaitingAck is false; a lost ACK
					// is handled by the resend logic in the control thread.
					if (sendAndWait(sendBuffer, 1000) < 0) {
						DebugLog.debug("landiDownload",
								CommParams.getLogPrefix()
										+ "downloadSendData failed--2");
						sendBuffer.clear();
						downloading = false;
						finalFrameSent = false;
						downloadedBytes = 0;
						awaitingAck = true;
						downloadState = DownloadState.DOWNLOAD_END;
						new Thread() {
							public void run() {
								if (downloadCallback != null) {
									downloadCallback.onStep(-100);
								}
							}
						}.start();
						return -5;
					}

					DebugLog
							.debug("landiDownload",
									CommParams.getLogPrefix()
											+ "mDownLoadCondition block--3");

					// The ACK sets DOWNLOAD_SEND_OK and opens the condition; retry exhaustion or
					// other errors leave ERROR or TIMEOUT instead.
					downloadCondition.block(10000);
					downloadCondition.close();

					DebugLog.debug("landiDownload", CommParams.getLogPrefix()
							+ "mDownLoadCondition close--3");
					DebugLog.debug("landiDownload", CommParams.getLogPrefix()
							+ "mDownloadState=" + downloadState);
					// Unlike the handshake failures, these returns start no callback thread of
					// their own.
					if (downloadState != DownloadState.DOWNLOAD_SEND_OK) {
						switch (downloadState) {
						case DOWNLOAD_TIMEOUT:
							DebugLog.error("landiDownload",
									CommParams.getLogPrefix() + "DOWNLOAD_TIMEOUT--3");
							sendBuffer.clear();
							downloading = false;
							finalFrameSent = false;
							downloadedBytes = 0;
							awaitingAck = true;
							downloadState = DownloadState.DOWNLOAD_END;
							return -5;
						case DOWNLOAD_ERROR:
							DebugLog.error("landiDownload",
									CommParams.getLogPrefix() + "DOWNLOAD_ERROR--3");
							sendBuffer.clear();
							downloading = false;
							finalFrameSent = false;
							downloadedBytes = 0;
							awaitingAck = true;
							downloadState = DownloadState.DOWNLOAD_END;
							return -5;
						default:
							DebugLog.error("landiDownload",
									CommParams.getLogPrefix() + "default--"
											+ "DOWNLOAD_ERROR--3");
							sendBuffer.clear();
							downloading = false;
							finalFrameSent = false;
							downloadedBytes = 0;
							awaitingAck = true;
							downloadState = DownloadState.DOWNLOAD_END;
							return -5;
						}

					}
				}

			}

			// Progress is reported only for frames that were actually sent. In a packed image
			// frames are counted across sub-files: with frameCounter 5 the first frame of the
			// current sub-file is reported as 6 of totalFrames.
			if ((0 != crcFlag) || (i >= rcv_framno)) {
				if (isUnsFile) {
					fileIndex = i;
					frameBase = frameCounter;
					new Thread() {
						public void run() {
							if (downloadCallback != null) {
								downloadCallback.onUpdate(
										fileIndex + 1 + frameBase,
										totalFrames);
							}
						}
					}.start();
				} else {
					fileIndex = i;
					frameBase = frameTotal;
					new Thread() {
						public void run() {
							if (downloadCallback != null) {
								downloadCallback.onUpdate(fileIndex + 1,
										frameBase);
							}
						}
					}.start();
				}
			}

		}
		// The loop only ends early through a return, so reaching this point means i equals
		// frameTotal and 0 is returned.
		if (i == frameTotal) {
			return 0;
		} else
			return -8;
	}

	/**
	 * Checks the device, classifies the file from its first 16 bytes, announces the CRC with a
	 * 0x70 request, sends the file or each sub-file through sendTypedData, and ends with
	 * handshakeBytes. Returns 0 and calls onFinish on success, -6 when the device is not open, -7
	 * when a download is running, -1 or -2 for type and CRC problems, -8 for a failed closing
	 * exchange, or the failing sendTypedData result.
	 */
	private int downloadData(final byte[] fileData, CommCallback dlCB) {

		int fileLen = fileData.length;
		pendingCallback=dlCB;
		if (!deviceOpen) {
			DebugLog.error("landiDownload", CommParams.getLogPrefix()
					+ "Device is not open");
			sendBuffer.clear();
			downloading = false;
			finalFrameSent = false;
			downloadedBytes = 0;
			awaitingAck = true;
			downloadState = DownloadState.DOWNLOAD_END;
			new Thread() {
				public void run() {
					if (pendingCallback != null) {
						pendingCallback.onStep(-6);
					}
				}
			}.start();
			return -6;
		} else if (downloading) {
			DebugLog.error("landiDownload",
					CommParams.getLogPrefix() + "is downloading state,you cann't download again");
			new Thread() {
				public void run() {
					if (pendingCallback != null) {
						pendingCallback.onStep(-7);
					}
				}
			}.start();
			return -7;
		} else {
			// A fresh ConditionVariable starts closed, so an open left over from an earlier
			// download cannot release the first wait of this one.
			downloadCondition = new ConditionVariable();
			downloadCallback = dlCB;
			downloading = true;
			downloadState = DownloadState.DOWNLOAD_START;
			awaitingAck = false;
			finalFrameSent = false;
			downloadedBytes = 0;
			int fileType;
			for (int a = 0; a < receiveBuffer.length; a++) {
				receiveBuffer[a] = 0x00;
			}

			String fileTypeString = null;
			byte[] rawFileData = new byte[16];
			int i = 0;
			// The header is tested for substrings in a fixed order, so one holding both PAR and
			// LANDI-UNS counts as PAR. An unknown header gets 0x033, which is 51, and is sent with
			// letter N.
			if (fileMode == modeDefault) {
				for (i = 0; i < 16; i++) {
					rawFileData[i] = fileData[i];
				}

				try {
					fileTypeString = new String(rawFileData, new String("UTF-8"));

					DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "fileTypeString="
							+ fileTypeString);

					if (fileTypeString.contains("CTRL")) {
						fileType = 0x00;
						DebugLog
								.debug("landiDownload", CommParams.getLogPrefix() + "file is CTRL file");
					} else if (fileTypeString.contains("USER")) {
						fileType = 0x01;
						DebugLog
								.debug("landiDownload", CommParams.getLogPrefix() + "file is USER file");
					} else if (fileTypeString.contains("PAR")) {
						fileType = 0x02;
						DebugLog
								.debug("landiDownload", CommParams.getLogPrefix() + "file is PARA file");
					} else if (fileTypeString.contains("LANDI-UNS")) {
						fileType = 0x03;
						DebugLog
								.debug("landiDownload", CommParams.getLogPrefix() + "file is UNS file");
					} else if (fileTypeString.contains("FONT")) {
						fileType = 0x04;
						DebugLog
								.debug("landiDownload", CommParams.getLogPrefix() + "file is FONT file");
					} else if (fileTypeString.contains("USCFG")) {
						fileType = 0x05;
						DebugLog
								.debug("landiDownload", CommParams.getLogPrefix() + "file is USCFG file");
					} else if (fileTypeString.contains("DBCFG")) {
						fileType = 0x06;
						DebugLog
								.debug("landiDownload", CommParams.getLogPrefix() + "file is DBCFG file");
					} else if (fileTypeString.contains("PMPT")) {
						fileType = 0x07;
						DebugLog
								.debug("landiDownload", CommParams.getLogPrefix() + "file is PROMPT file");
					} else if (fileTypeString.contains("BTFW")) {
						fileType = 0x08;
						DebugLog
								.debug("landiDownload", CommParams.getLogPrefix() + "file is BTFW file");
					} else if (fileTypeString.contains("GM")) {
						fileType = 0x09;
						DebugLog
								.debug("landiDownload", CommParams.getLogPrefix() + "file is GM file");
					} else {
						fileType=0x033;
						DebugLog.error("landiDownload", CommParams.getLogPrefix()+ "no surport type, set type=NO_SUPPORT, then download it to mPOS directly");
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					DebugLog.error("landiDownload", CommParams.getLogPrefix() + "UnsupportedEncodingException");
					fileType = -1;
				}
			} else if (fileMode == modeNewLand) {
				// Files chosen by the NLP suffix skip header parsing and use type 0x32, which is
				// 50 and also goes out as N.
				fileType = 0x32;
			} else {
				fileType = -1;
			}

			byte[] fileDataTmp;
			int fileOffSet;
			int ret = 0;
			int k = 0;
			// Packed image layout: bytes 16 and 17 are the low and high CRC bytes of everything
			// from byte 18 on, bytes 18 and 19 the little-endian file count, and a 32-byte
			// directory entry per file starts at byte 128.
			if (fileType == 0x03) {
				isUnsFile = true;
				byte uns_crc_low = fileData[16];
				byte uns_crc_hi = fileData[17];
				// Little-endian count: byte 18 = 0x03 and byte 19 = 0x00 give 3 files.
				int a = ((fileData[19] * 256) & 0xff00);
				int fileNum = ((fileData[18]) & 0xff) + a;
				k = fileNum;
				DebugLog.debug("landiDownload",
						CommParams.getLogPrefix() + "rawFileData[16]=" + (fileData[16])
								+ ",rawFileData[17]=" + (fileData[17])
								+ ",rawFileData[18]=" + (fileData[18])
								+ ",rawFileData[19]=" + (fileData[19]));
				DebugLog.debug("landiDownload",
						CommParams.getLogPrefix() + "((int)rawFileData[18])&0xff="
								+ (((fileData[18]) & 0xff)));
				DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "fileNum=" + fileNum);
				DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "uns_CRC16_hi="
						+ uns_crc_hi + ",uns_CRC16_low=" + uns_crc_low);

				// Covers bytes 18 to the end, fileLen - 18 bytes, which the header CRC must match.
				byte fileData2[] = new byte[fileLen - 16 - 2];
				int b = 0;
				for (i = 18; i < fileLen; i++) {
					fileData2[b] = fileData[i];
					b++;
				}
				short cac_uns_CRC16 = new Crc16Calculator().crc16(fileData2);

				byte cac_uns_CRC16_low = (byte) (cac_uns_CRC16 & 0xff);
				byte cac_uns_CRC16_hi = (byte) ((cac_uns_CRC16 >> 8) & 0xff);
				DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "cac_uns_CRC16_hi="
						+ (cac_uns_CRC16_hi & 0xff) + ",cac_uns_CRC16_low="
						+ (cac_uns_CRC16_low & 0xff) + ",cac_uns_CRC16="
						+ (0xffff & cac_uns_CRC16));
				if ((cac_uns_CRC16_low != uns_crc_low)
						|| (cac_uns_CRC16_hi != uns_crc_hi)) {
					DebugLog
							.error("landiDownload", CommParams.getLogPrefix() + "uns CRC wrong");
					sendBuffer.clear();
					downloading = false;
					finalFrameSent = false;
					downloadedBytes = 0;
					awaitingAck = true;
					downloadState = DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downloadCallback != null) {
								downloadCallback.onStep(-13);
							}
						}
					}.start();
					return -1;
				}

				totalFrames = 0;
				frameCounter = 0;
				// First pass over the directory: validates every sub-file type and totals the
				// frames before anything is sent, so an unknown type aborts with onStep(-2)
				// without contacting the terminal.
				for (i = 0; i < fileNum; i++) {
					// Entry i holds its offset at bytes 128 + 32i to 131 + 32i and its length in
					// the next four, both little-endian: for i = 2 these are bytes 192..195 and
					// 196..199.
					fileOffSet = ((fileData[131 + i * 32] * 256 * 256 * 256) & 0xff000000)
							+ ((fileData[130 + i * 32] * 256 * 256) & 0xff0000)
							+ ((fileData[129 + i * 32] * 256) & 0xff00)
							+ (fileData[128 + i * 32] & 0xff);
					fileLen = ((fileData[135 + i * 32] * 256 * 256 * 256) & 0xff000000)
							+ ((fileData[134 + i * 32] * 256 * 256) & 0xff0000)
							+ ((fileData[133 + i * 32] * 256) & 0xff00)
							+ (fileData[132 + i * 32] & 0xff);
					DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "k=" + i
							+ ",fileOffSet=" + fileOffSet + ",fileLen=" + fileLen);
					for (int m = 0; m < 16; m++) {
						rawFileData[m] = fileData[m + fileOffSet];
					}
					try {
						fileTypeString = new String(rawFileData, new String(
								"UTF-8"));

						DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "k=" + i
								+ ",fileTypeString=" + fileTypeString);

						if (fileTypeString.contains("CTRL")) {
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "k="
									+ i + ",file is CTRL file");
						} else if (fileTypeString.contains("USER")) {
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "k="
									+ i + ",file is USER file");
						} else if (fileTypeString.contains("PAR")) {
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "k="
									+ i + ",file is PARA file");
							// Parameter files are cut to 16 * 512 = 8192 bytes, so at most 2
							// frames are counted and sent.
							if (fileLen > 16 * 512) {
								DebugLog.debug("landiDownload", CommParams.getLogPrefix()
										+ "k=" + i + ",PARA file--fileLen="
										+ fileLen + ",set it to " + 16 * 512);
								fileLen = 16 * 512;
							} else
								DebugLog.debug("landiDownload", CommParams.getLogPrefix()
										+ "k=" + i + ",PARA file--fileLen="
										+ fileLen);
						} else if (fileTypeString.contains("FONT")) {
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "k="
									+ i + ",file is FONT file");
						} else if (fileTypeString.contains("USCFG")) {
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "k="
									+ i + ",file is USCFG file");
						} else if (fileTypeString.contains("DBCFG")) {
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "k="
									+ i + ",file is DBCFG file");
						} else if (fileTypeString.contains("PMPT")) {
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "k="
									+ i + ",file is PROMPT file");
						} else if (fileTypeString.contains("BTFW")) {
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "k="
									+ i + ",file is BTFW file");
						} else if (fileTypeString.contains("GM")) {
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "k="
									+ i + ",file is GM file");
						} else {
							DebugLog.error("landiDownload", CommParams.getLogPrefix() + "k="
									+ i + ",no surport type--0");
							sendBuffer.clear();
							downloading = false;
							finalFrameSent = false;
							downloadedBytes = 0;
							awaitingAck = true;
							downloadState = DownloadState.DOWNLOAD_END;
							new Thread() {
								public void run() {
									if (downloadCallback != null) {
										downloadCallback.onStep(-2);
									}
								}
							}.start();
							return -1;
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						DebugLog.error("landiDownload", CommParams.getLogPrefix() + "i=" + 0
								+ ",UnsupportedEncodingException--11");
					}
					int singleFileTotalFrame = (fileLen + maxFrameSize - 1)
							/ maxFrameSize;
					totalFrames += singleFileTotalFrame;
					DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "k=" + i
							+ ",fileLen=" + fileLen + ",singleFileTotalFrame="
							+ singleFileTotalFrame);
				}
				DebugLog.debug("landiDownload", CommParams.getLogPrefix()
						+ "AllFileTotalFrame=" + totalFrames);

				// Announces the image CRC, high byte first; finalFrameSent lets the ACK open the
				// wait, and awaitingAck false arms no reply timer.
				sendBuffer.clear();
				sendBuffer.add((byte) 0x70);
				sendBuffer.add((byte) uns_crc_hi);
				sendBuffer.add((byte) uns_crc_low);
				finalFrameSent = true;
				awaitingAck = false;
				if (sendAndWait(sendBuffer, 1000) < 0) {
					DebugLog.debug("landiDownload", CommParams.getLogPrefix()
							+ "downloadSendData failed--222222");
					sendBuffer.clear();
					downloading = false;
					finalFrameSent = false;
					downloadedBytes = 0;
					awaitingAck = true;
					downloadState = DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downloadCallback != null) {
								downloadCallback.onStep(-3);
							}
						}
					}.start();
					return -2;
				}

				DebugLog.debug("landiDownload", CommParams.getLogPrefix()
						+ "mDownLoadCondition block--3333333");
				downloadCondition.block(10000);
				downloadCondition.close();
				DebugLog.debug("landiDownload", CommParams.getLogPrefix()
						+ "mDownLoadCondition close--333333333");
				DebugLog.debug("landiDownload", CommParams.getLogPrefix()
						+ "mDownloadState=" + downloadState);
				if (downloadState != DownloadState.DOWNLOAD_SEND_OK) {
					switch (downloadState) {
					case DOWNLOAD_TIMEOUT:
						DebugLog.error("landiDownload", CommParams.getLogPrefix()
								+ "DOWNLOAD_TIMEOUT--3");
						sendBuffer.clear();
						downloading = false;
						finalFrameSent = false;
						downloadedBytes = 0;
						awaitingAck = true;
						downloadState = DownloadState.DOWNLOAD_END;
						return -2;
					case DOWNLOAD_ERROR:
						DebugLog.error("landiDownload", CommParams.getLogPrefix()
								+ "DOWNLOAD_ERROR--3");
						sendBuffer.clear();
						downloading = false;
						finalFrameSent = false;
						downloadedBytes = 0;
						awaitingAck = true;
						downloadState = DownloadState.DOWNLOAD_END;
						return -2;
					default:
						DebugLog.error("landiDownload", CommParams.getLogPrefix()
								+ "default--" + "DOWNLOAD_ERROR--3");
						sendBuffer.clear();
						downloading = false;
						finalFrameSent = false;
						downloadedBytes = 0;
						awaitingAck = true;
						downloadState = DownloadState.DOWNLOAD_END;
						return -2;
					}

				}
				ret = 0;
				// Second pass: each sub-file is copied out of the image, reclassified for its type
				// number and sent.
				for (i = 0; i < fileNum; i++) {
					fileOffSet = ((fileData[131 + i * 32] * 256 * 256 * 256) & 0xff000000)
							+ ((fileData[130 + i * 32] * 256 * 256) & 0xff0000)
							+ ((fileData[129 + i * 32] * 256) & 0xff00)
							+ (fileData[128 + i * 32] & 0xff);
					fileLen = ((fileData[135 + i * 32] * 256 * 256 * 256) & 0xff000000)
							+ ((fileData[134 + i * 32] * 256 * 256) & 0xff0000)
							+ ((fileData[133 + i * 32] * 256) & 0xff00)
							+ (fileData[132 + i * 32] & 0xff);
					DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "i=" + i
							+ ",fileOffSet=" + fileOffSet + ",fileLen=" + fileLen);

					fileDataTmp = new byte[fileLen];
					for (int m = fileOffSet; m < fileOffSet + fileLen; m++) {
						fileDataTmp[m - fileOffSet] = fileData[m];
					}
					for (int m = 0; m < 16; m++) {
						rawFileData[m] = fileDataTmp[m];
					}
					// Reset so a sub-file whose header cannot be decoded ends in sendTypedData's
					// unsupported-type path.
					fileType = -1;
					try {
						fileTypeString = new String(rawFileData, new String(
								"UTF-8"));

						DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "i=" + i
								+ ",fileTypeString=" + fileTypeString);

						if (fileTypeString.contains("CTRL")) {
							fileType = 0x00;
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "i="
									+ i + ",file is CTRL file");
						} else if (fileTypeString.contains("USER")) {
							fileType = 0x01;
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "i="
									+ i + ",file is USER file");
						} else if (fileTypeString.contains("PAR")) {
							fileType = 0x02;
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "i="
									+ i + ",file is PARA file");
							if (fileLen > 16 * 512) {
								DebugLog.debug("landiDownload", CommParams.getLogPrefix()
										+ "i=" + i + ",PARA file--fileLen="
										+ fileLen + ",set it to " + 16 * 512);
								fileLen = 16 * 512;
							} else
								DebugLog.debug("landiDownload", CommParams.getLogPrefix()
										+ "i=" + i + ",PARA file--fileLen="
										+ fileLen);
						} else if (fileTypeString.contains("FONT")) {
							fileType = 0x04;
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "i="
									+ i + ",file is FONT file");
						} else if (fileTypeString.contains("USCFG")) {
							fileType = 0x05;
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "i="
									+ i + ",file is USCFG file");
						} else if (fileTypeString.contains("DBCFG")) {
							fileType = 0x06;
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "i="
									+ i + ",file is DBCFG file");
						} else if (fileTypeString.contains("PMPT")) {
							fileType = 0x07;
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "i="
									+ i + ",file is PROMPT file");
						} else if (fileTypeString.contains("BTFW")) {
							fileType = 0x08;
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "i="
									+ i + ",file is BTFW file");
						} else if (fileTypeString.contains("GM")) {
							fileType = 0x09;
							DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "i="
									+ i + ",file is GM file");
						} else {
							DebugLog.error("landiDownload", CommParams.getLogPrefix() + "i="
									+ i + ",no surport type--0");
							sendBuffer.clear();
							downloading = false;
							finalFrameSent = false;
							downloadedBytes = 0;
							awaitingAck = true;
							downloadState = DownloadState.DOWNLOAD_END;
							new Thread() {
								public void run() {
									if (downloadCallback != null) {
										downloadCallback.onStep(-2);
									}
								}
							}.start();
							return -1;
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						DebugLog.error("landiDownload", CommParams.getLogPrefix() + "i=" + i
								+ ",UnsupportedEncodingException--11");
					}

					// Copies only the first fileLen bytes, which after the 8192-byte cap can be
					// fewer than the extracted sub-file.
					if (fileType == 0x02) {
						byte[] paraData = new byte[fileLen];
						for (int m = 0; m < fileLen; m++) {
							paraData[m] = fileDataTmp[m];
						}
						ret = sendTypedData(paraData, fileType, fileLen);
						if (ret != 0)
							break;

					} else {
						ret = sendTypedData(fileDataTmp, fileType, fileLen);
						if (ret != 0)
							break;

					}
					// Advanced after each successful sub-file so the next one's progress continues
					// from the frames already sent.
					frameCounter = frameCounter + (fileLen + maxFrameSize - 1)
							/ maxFrameSize;
				}

			} else {
				DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "not uns file");
				// The CRC covers the whole file as read, before any parameter-file cap.
				short data_CRC16 = new Crc16Calculator().crc16(fileData);
				byte low_crc = (byte) (data_CRC16 & 0xff);
				byte hi_crc = (byte) ((data_CRC16 >> 8) & 0xff);

				DebugLog.debug("landiDownload", CommParams.getLogPrefix()
						+ "0x70+crc-- data_CRC16 = " + (data_CRC16 & 0xffff)
						+ ",data_CRC16_hi=" + (hi_crc & 0xff)
						+ ",data_CRC16_low=" + (low_crc & 0xff));

				sendBuffer.clear();
				sendBuffer.add((byte) 0x70);
				sendBuffer.add((byte) hi_crc);
				sendBuffer.add((byte) low_crc);
				finalFrameSent = true;
				awaitingAck = false;
				if (sendAndWait(sendBuffer, 1000) < 0) {
					DebugLog.debug("landiDownload", CommParams.getLogPrefix()
							+ "downloadSendData failed--3333333");
					sendBuffer.clear();
					downloading = false;
					finalFrameSent = false;
					downloadedBytes = 0;
					awaitingAck = true;
					downloadState = DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downloadCallback != null) {
								downloadCallback.onStep(-3);
							}
						}
					}.start();
					return -2;
				}

				DebugLog.debug("landiDownload", CommParams.getLogPrefix()
						+ "mDownLoadCondition block--44444444");
				downloadCondition.block(10000);
				downloadCondition.close();
				DebugLog.debug("landiDownload", CommParams.getLogPrefix()
						+ "mDownLoadCondition close--44444444444");
				DebugLog.debug("landiDownload", CommParams.getLogPrefix()
						+ "mDownloadState=" + downloadState);
				if (downloadState != DownloadState.DOWNLOAD_SEND_OK) {
					switch (downloadState) {
					case DOWNLOAD_TIMEOUT:
						DebugLog.error("landiDownload", CommParams.getLogPrefix()
								+ "DOWNLOAD_TIMEOUT--3");
						sendBuffer.clear();
						downloading = false;
						finalFrameSent = false;
						downloadedBytes = 0;
						awaitingAck = true;
						downloadState = DownloadState.DOWNLOAD_END;
						return -2;
					case DOWNLOAD_ERROR:
						DebugLog.error("landiDownload", CommParams.getLogPrefix()
								+ "DOWNLOAD_ERROR--3");
						sendBuffer.clear();
						downloading = false;
						finalFrameSent = false;
						downloadedBytes = 0;
						awaitingAck = true;
						downloadState = DownloadState.DOWNLOAD_END;
						return -2;
					default:
						DebugLog.error("landiDownload", CommParams.getLogPrefix()
								+ "default--" + "DOWNLOAD_ERROR--3");
						sendBuffer.clear();
						downloading = false;
						finalFrameSent = false;
						downloadedBytes = 0;
						awaitingAck = true;
						downloadState = DownloadState.DOWNLOAD_END;
						return -2;
					}

				}

				// Progress for a single file counts from zero against that file's own frame total.
				frameCounter = 0;
				isUnsFile = false;
				if (fileType == 0x02) {
					if (fileLen > 16 * 512) {
						DebugLog.debug("landiDownload", CommParams.getLogPrefix()
								+ "PARA file--size=" + fileLen + ",set it to "
								+ 16 * 512);
						fileLen = 16 * 512;
					} else
						DebugLog.debug("landiDownload", CommParams.getLogPrefix()
								+ "PARA file--fileLen=" + fileLen);
					totalFrames = (fileLen + maxFrameSize - 1) / maxFrameSize;
					DebugLog.debug("landiDownload", CommParams.getLogPrefix()
							+ "AllFileTotalFrame=" + totalFrames);

					fileDataTmp = new byte[fileLen];
					for (int m = 0; m < fileLen; m++) {
						fileDataTmp[m] = fileData[m];
					}
					ret = sendTypedData(fileDataTmp, fileType, fileLen);
					// k and i are set so the i == k test below reads 1 == 1 on success, as the
					// packed path reads fileNum == fileNum after its loop.
					k = 1;
					if (ret == 0)
						i = 1;
					else
						i = 0;

				} else {
					totalFrames = (fileLen + maxFrameSize - 1) / maxFrameSize;
					DebugLog.debug("landiDownload", CommParams.getLogPrefix()
							+ "AllFileTotalFrame=" + totalFrames);
					ret = sendTypedData(fileData, fileType, fileLen);
					k = 1;
					if (ret == 0)
						i = 1;
					else
						i = 0;
				}
			}

			DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "fileNum=" + k + ",i="
					+ i);
			// All files went through; the closing sequence must be acknowledged before onFinish is
			// called.
			if (i == k) {
				sendBuffer.clear();
				for (i = 0; i < handshakeBytes.length; i++) {
					sendBuffer.add(handshakeBytes[i]);
				}
				finalFrameSent = true;
				awaitingAck = false;

				if (sendAndWait(sendBuffer, 1000) < 0) {
					DebugLog.debug("landiDownload",
							CommParams.getLogPrefix() + "downloadSendData failed--5");
					sendBuffer.clear();
					downloading = false;
					finalFrameSent = false;
					downloadedBytes = 0;
					awaitingAck = true;
					downloadState = DownloadState.DOWNLOAD_END;
					new Thread() {
						public void run() {
							if (downloadCallback != null) {
								downloadCallback.onStep(-100);
							}
						}
					}.start();
					return -8;
				}

				DebugLog.debug("landiDownload",
						CommParams.getLogPrefix() + "mDownLoadCondition block--5");
				downloadCondition.block(10000);
				downloadCondition.close();
				DebugLog.debug("landiDownload",
						CommParams.getLogPrefix() + "mDownLoadCondition close--5");
				DebugLog.debug("landiDownload", CommParams.getLogPrefix() + "mDownloadState="
						+ downloadState);
				if (downloadState != DownloadState.DOWNLOAD_SEND_OK) {
					switch (downloadState) {
					case DOWNLOAD_TIMEOUT:
						DebugLog.error("landiDownload", CommParams.getLogPrefix()
								+ "DOWNLOAD_TIMEOUT--5");
						sendBuffer.clear();
						downloading = false;
						finalFrameSent = false;
						downloadedBytes = 0;
						awaitingAck = true;
						downloadState = DownloadState.DOWNLOAD_END;
						return -8;
					case DOWNLOAD_ERROR:
						DebugLog.error("landiDownload", CommParams.getLogPrefix()
								+ "DOWNLOAD_ERROR--5");
						sendBuffer.clear();
						downloading = false;
						finalFrameSent = false;
						downloadedBytes = 0;
						awaitingAck = true;
						downloadState = DownloadState.DOWNLOAD_END;
						return -8;
					default:
						DebugLog.error("landiDownload", CommParams.getLogPrefix()
								+ "default--" + "DOWNLOAD_ERROR--5");
						sendBuffer.clear();
						downloading = false;
						finalFrameSent = false;
						downloadedBytes = 0;
						awaitingAck = true;
						downloadState = DownloadState.DOWNLOAD_END;
						return -8;
					}

				}
				DebugLog.debug("landiDownload",
						CommParams.getLogPrefix() + "Download successful");
				new Thread() {
					public void run() {
						if (downloadCallback != null) {
							downloadCallback.onFinish();
						}
					}
				}.start();
				return 0;
			} else {
				DebugLog.debug("landiDownload", CommParams.getLogPrefix()
						+ "Download failed--" + i + " files downloaded");
				// Returns the failing sendTypedData result, which has already reset the download
				// flags.
				return ret;
			}
		}

	}

	private void setDeviceState(int state) {
		deviceState = state;
	}

	private int getDeviceState() {
		return deviceState;
	}

	/**
	 * Returns to idle with default timeouts; timers and the condition variables are left to the
	 * caller.
	 */
	private void resetState() {
		ackTimeout = 1000;
		dataTimeout = 5000;
		setDeviceState(2);
		exchanging = false;
	}

	/**
	 * Reads the whole file into memory and hands it to downloadData. Returns -3 when the file is
	 * missing, -4 on read errors, -1 when it is shorter than 16 bytes, else the downloadData
	 * result.
	 */
	public int downloadFile(String filePath, CommCallback dlCB) {
		DebugLog.info("landiDownload", CommParams.getLogPrefix() + "downLoad(path, dlCB");
		fileMode = modeDefault;
		pendingCallback=dlCB;
		// Only the exact suffixes NLP and nlp select this mode; mixed case such as Nlp does not.
		if (filePath.endsWith("NLP") || filePath.endsWith("nlp")) {
			DebugLog.info("landiDownload", CommParams.getLogPrefix()
					+ "newLand download--0");
			fileMode = modeNewLand;
		}
		byte[] fileData;
		fileData = readFileBytes(filePath);
		int fileLen = fileData.length;

		// readFileBytes reports errors as one-byte arrays, so any one-byte result is handled here:
		// 1 gives -3 with onStep(-4), 2 gives -4 with onStep(-5), and any other byte gives -4 with
		// no callback.
		if (fileLen == 1) {
			DebugLog.info("landiDownload", CommParams.getLogPrefix()
					+ "downLoad FileNotFoundException");
			switch (fileData[0]) {
			case 1:
				new Thread() {
					public void run() {
						if (pendingCallback != null) {
							pendingCallback.onStep(-4);
						}
					}
				}.start();
				return -3;
			case 2:
				new Thread() {
					public void run() {
						if (pendingCallback != null) {
							pendingCallback.onStep(-5);
						}
					}
				}.start();
				return -4;
			default:
				return -4;
			}
		} else if (fileLen < 16) {
			DebugLog.error("landiDownload", CommParams.getLogPrefix()
					+ "fileLen<16, no surport this file");
			new Thread() {
				public void run() {
					if (pendingCallback != null) {
						pendingCallback.onStep(-1);
					}
				}
			}.start();
			return -1;
		} else {
			return downloadData(fileData,dlCB);
		}
	}

	/**
	 * Cancels both timers, quits both Loopers from the calling thread and drops the handlers, so
	 * later timer or parser posts find null handlers and are skipped, then resets the download
	 * flags.
	 */
	public void endDownload() {
		DebugLog.error("landiDownload", CommParams.getLogPrefix() + "downloadEnd begin");
		if (dataTimer != null) {
			dataTimer.cancel();
			dataTimer = null;
		}
		if (ackTimer != null) {
			ackTimer.cancel();
			ackTimer = null;
		}

		if (ctrlHandler != null) {
			ctrlHandler.removeMessages(0);
			ctrlHandler.getLooper().quit();
			ctrlHandler = null;
			controlThread = null;
		}

		if (unpackHandler != null) {
			unpackHandler.removeMessages(0);
			unpackHandler.getLooper().quit();
			unpackHandler = null;
			unpackThread = null;
		}

		if (exchangeThread != null) {
			exchangeThread.close();
			exchangeThread = null;
		}
		sendBuffer.clear();
		downloading = false;
		finalFrameSent = false;
		downloadedBytes = 0;
		awaitingAck = true;
		downloadState = DownloadState.DOWNLOAD_END;
		DebugLog.error("landiDownload", CommParams.getLogPrefix() + "downloadEnd end");
	}

	/**
	 * Uses available() as the file size and a single read; a missing file yields {1}, and an
	 * IOException or a short read yields {2}.
	 */
	private byte[] readFileBytes(String filePath) {
		DebugLog.info("landiDownload", CommParams.getLogPrefix() + "filePath=" + filePath);
		FileInputStream is;
		try {
			is = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			DebugLog.info("landiDownload", CommParams.getLogPrefix()
					+ "downLoad FileNotFoundException--1");
			return new byte[] { 1 };
		}

		int size;
		try {
			size = is.available();
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.info("landiDownload", CommParams.getLogPrefix()
					+ "downLoad IOException--1");
			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return new byte[] { 2 };
		}
		byte[] buffer = new byte[size];
		int readLen;
		try {
			readLen = is.read(buffer);
		} catch (IOException e) {
			e.printStackTrace();
			DebugLog.error("landiDownload", CommParams.getLogPrefix()
					+ "is.read failed--IOException--");
			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return new byte[] { 2 };
		}
		if (readLen != size) {
			DebugLog.error("landiDownload", CommParams.getLogPrefix()
					+ "file size!=readLen," + "size=" + size + ",readLen="
					+ readLen);
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return new byte[] { 2 };
		}
		try {
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			DebugLog.error("landiDownload", CommParams.getLogPrefix()
					+ " is.close() failed--IOException--");
			return new byte[] { 2 };
		}
		return buffer;
	}

	/**
	 * Single consumer of control messages: arg1 0 carries a parsed StatusReply in obj, while 5
	 * (ack timeout), 7 (frame format), 14 (data timeout), 20 (disconnect) and any other non-zero
	 * value are errors. Handling runs under handlerLock and depends on deviceState.
	 */
	private class ControlThread extends Thread {
		public void run() {
			Looper.prepare();
			ctrlHandler = new Handler() {
				@Override
				public void handleMessage(Message ctrlMsg) {
					int i = 0;

					DebugLog.error("landiDownload", "CtrlThread handleMessage result:" + ctrlMsg.arg1);
					// Held for the whole dispatch; each branch unlocks before returning, and
					// several open condition variables only after unlocking.
					handlerLock.lock();
					DebugLog.error("landiDownload", "CtrlThread  lock 1");

					if (ctrlMsg.arg1 != 0) {
						ErrorInfo error = null;
						// A disconnect in state 2, 3 or 4 with the device open tears everything
						// down and quits this Looper; only state 3 also opens sendDone, releasing
						// a sender blocked in sendAndWait.
						if (ctrlMsg.arg1 == 20) {
							DebugLog.error("landiDownload", "ctrl thread--disconnect"
									+ ",deviceState=" + getDeviceState());
							switch (getDeviceState()) {
							case 0:
								stopState = 0;
								handlerLock.unlock();
								return;
							case 1:
								connected = false;
								handlerLock.unlock();
								connectDone.open();
								stopState = 1;
								return;
							case 2:
								if (deviceOpen) {
									if (connectThread != null) {
										connectThread.cancelConnect();
										connectThread = null;
									}
									if (exchangeThread != null) {
										exchangeThread.close();
										exchangeThread = null;
									}

									// Dropped under handlerLock, so timer tasks, which check it
									// under the same lock, stop posting once this runs.
									ctrlHandler = null;
									controlThread = null;

									if (unpackHandler != null) {
										unpackHandler.removeMessages(0);
										unpackHandler.getLooper().quit();
										unpackHandler = null;
										unpackThread = null;
									}
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}

									Looper.myLooper().quit();
									stopState = 2;
									handlerLock.unlock();
									return;
								}
								break;
							case 3:
								if (deviceOpen) {
									if (connectThread != null) {
										connectThread.cancelConnect();
										connectThread = null;
									}
									if (exchangeThread != null) {
										exchangeThread.close();
										exchangeThread = null;
									}
									ctrlHandler = null;
									controlThread = null;

									if (unpackHandler != null) {
										unpackHandler.removeMessages(0);
										unpackHandler.getLooper().quit();
										unpackHandler = null;
										unpackThread = null;
									}
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}

									DebugLog.debug("landiDownload", "send open 7");

									sendDone.open();
									Looper.myLooper().quit();

									handlerLock.unlock();
									stopState = 3;
									return;
								}
								break;
							case 4:
								if (deviceOpen) {
									if (connectThread != null) {
										connectThread.cancelConnect();
										connectThread = null;
									}
									if (exchangeThread != null) {
										exchangeThread.close();
										exchangeThread = null;
									}
									ctrlHandler = null;
									controlThread = null;

									if (unpackHandler != null) {
										unpackHandler.removeMessages(0);
										unpackHandler.getLooper().quit();
										unpackHandler = null;
										unpackThread = null;
									}
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}

									Looper.myLooper().quit();

									handlerLock.unlock();
									stopState = 4;
									return;
								}
								break;
							default:
								return;
							}
							DebugLog.error("landiDownload", "already closed device");
							handlerLock.unlock();
							return;
						}

						StatusReply sendData;

						error = new ErrorInfo(8, "Unknown Error, call closeResource and open device again.");
						error.setErrorCode(ctrlMsg.arg1);
						error.setCode(ctrlMsg.arg1);
						// number of the broken frame, answered with a NAK below
						int tmpFramenum = 0;
						// handlerLock is released before unpackLock is taken because
						// unpackBluetoothFrame takes handlerLock while holding unpackLock; taking
						// them in the opposite order here could deadlock.
						if (ctrlMsg.arg1 == 7) {
							DebugLog.error("landiDownload", "ctrlThead--FRAMEFORMAT ERROR,code=" + ctrlMsg.arg1);
							handlerLock.unlock();

							synchronized (unpackLock) {
								unpackState = UnpackState.STX;
								rawDataList.clear();
								frameData.clear();
								// The frame number the parser stored for the broken frame; the NAK
								// below is numbered from it.
								tmpFramenum = frameBuffer.getOffset();
								DebugLog.error("landiDownload", "ctrlThead--FRAMEFORMAT ERROR,frameNum =" + tmpFramenum);
								frameBuffer = new CommandFrame();
								frameLrc = 0;
							}

							handlerLock.lock();
						}

						DebugLog.info("landiDownload", "DeviceState=" + getDeviceState());

						byte tmpByte;
						int tmpFrameNum;
						switch (getDeviceState()) {
						case 2:
							if (ctrlMsg.arg1 == 7) {
								DebugLog.debug("landiDownload", "STATE_CONNECTED--lrcError=" + lrcError);
								// The NAK is packed with the number one past the broken frame, for
								// frame 41 as 42, and the send number is then restored so later
								// data frames keep their sequence.
								if (lrcError) {
									DebugLog.debug("landiDownload", "STATE_CONNECTED--LRC ERROR,send NAK");
									tmpByte = 0x4e;
									sendData = new StatusReply(tmpByte, null);
									// 保存当前要发送的帧序号
									tmpFrameNum = FrameUtil.getSendFrameNumber();
									// 设定要发送的帧序号
									FrameUtil.setSendFrameNumber((short) (tmpFramenum + 1));
									sendCommData(sendData);
									// 恢复要发送的帧序号
									FrameUtil.setSendFrameNumber((short) tmpFrameNum);
									lrcError = false;
								}
								handlerLock.unlock();
								return;
							} else {
								// Any other error while idle fails a running download with
								// DOWNLOAD_ERROR, without starting a callback.
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}

								handlerLock.unlock();
								if (downloading) {
									downloadState = DownloadState.DOWNLOAD_ERROR;
									downloadCondition.open();
									DebugLog.debug("landiDownload", "mDownLoadCondition open--9");

								}
							}
							return;
						case 4:
							if (ctrlMsg.arg1 == 7) {
								DebugLog.debug("landiDownload", "STATE_RECVING--lrcError=" + lrcError);
								if (lrcError) {
									DebugLog.debug("landiDownload", "STATE_RECVING--LRC ERROR,send NAK");
									tmpByte = 0x4e;
									sendData = new StatusReply(tmpByte, null);
									// 保存当前要发送的帧序号
									tmpFrameNum = FrameUtil.getSendFrameNumber();
									// 设定要发送的帧序号
									FrameUtil.setSendFrameNumber((short) (tmpFramenum + 1));
									sendCommData(sendData);
									// 恢复要发送的帧序号
									FrameUtil.setSendFrameNumber((short) tmpFrameNum);
									lrcError = false;
								}
								handlerLock.unlock();
								return;
							} else {
								// Errors while receiving end the exchange: a data timeout reports
								// onStep(-12) with DOWNLOAD_TIMEOUT, other codes report
								// onStep(-100) with DOWNLOAD_ERROR.
								resetState();
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								if (dataTimer != null) {
									dataTimer.cancel();
									dataTimer = null;
								}
								handlerLock.unlock();
								if (ctrlMsg.arg1 == 14) {
									DebugLog.debug("landiDownload", "wait data timeout--state=STATE_RECVING");
									if (downloading) {
										downloadState = DownloadState.DOWNLOAD_TIMEOUT;
										downloadCondition.open();
										DebugLog.debug("landiDownload", "mDownLoadCondition open--12");
										new Thread() {
											public void run() {
												if (downloadCallback != null) {
													DebugLog.debug("landiDownload", "call download callback--DOWNLOAD_ERROR_HANDSHARK_TIMEOUT");
													downloadCallback.onStep(-12);
												} else {
													DebugLog.debug("landiDownload", "dlCallback==null");
												}
											}
										}.start();
									}
								} else {
									if (downloading) {
										downloadState = DownloadState.DOWNLOAD_ERROR;
										downloadCondition.open();
										DebugLog.debug("landiDownload", "mDownLoadCondition open--13");
										new Thread() {
											public void run() {
												if (downloadCallback != null) {
													downloadCallback.onStep(-100);
												}
											}
										}.start();
									}
								}
							}
							return;
						case 3:
							if (ctrlMsg.arg1 == 14) {
								DebugLog.debug("landiDownload", "wait data timeout--state=STATE_SENDING");
							}

							// With retryCount at 0, 1 and 2 the frame is resent; the fourth error
							// gives up, opens sendDone and fails the download with onStep(-11). A
							// parse error in this state is also answered by a resend, not by a
							// NAK.
							if (retryCount >= 3) {
								retryCount = 0;
								resetState();
								DebugLog.debug("landiDownload", "STATE_SEND-reconnect--send reach max 2");
								sendDone.open();
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								if (dataTimer != null) {
									dataTimer.cancel();
									dataTimer = null;
								}
								DebugLog.error("landiDownload", "reconnect--send reach max 2, set STATE_DISCONNECT");
								if (downloading) {
									downloadState = DownloadState.DOWNLOAD_ERROR;
									downloadCondition.open();
									DebugLog.debug("landiDownload", "mDownLoadCondition open--11");
									new Thread() {
										public void run() {
											if (downloadCallback != null) {
												downloadCallback.onStep(-11);
											}
										}
									}.start();
								}

							} else {
								// 发生数据错误时，超时重传。
								DebugLog.error("landiDownload", "timeout, resend data");
								// 获取当前要发送的帧序号
								tmpFrameNum = FrameUtil.getSendFrameNumber();
								// 设定要发送的帧序号
								FrameUtil.setSendFrameNumber((short) (tmpFrameNum - 8));
								// The code treats the last sent frame's number as the current send
								// number minus 8, so rewinding by 8 packs the resend with the same
								// number; the counter is restored afterwards.
								DebugLog.error("landiDownload", "resend data framNumber=" + FrameUtil.getSendFrameNumber());

								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								ackTimer = new Timer();
								// The resend gets a fresh ack deadline of the same length as the
								// original send.
								ackTimer.schedule(new AckTimeoutTask(), ackTimeout);

								sendCommData(lastSentFrame);
								// 恢复要发送的帧序号
								FrameUtil.setSendFrameNumber((short) tmpFrameNum);
								retryCount++;
							}

							handlerLock.unlock();
							return;
						case 1:
						case 0:
							handlerLock.unlock();
							return;
						default:
							return;
						}

					}

					int tmpFrameNum;
					StatusReply recvCommData;

					// A parsed frame; its status byte is the frame type, 'A' 0x41, 'N' 0x4e, 'D'
					// 0x44, 'M' 0x4d or 'P' 0x50, and its sequence is the frame number.
					recvCommData = (StatusReply) ctrlMsg.obj;
					if (recvCommData == null)
						DebugLog.error("landiDownload", "recvCommData==null");

					DebugLog.error("landiDownload", "Device state:" + getDeviceState());

					switch (getDeviceState()) {
					case 0:
						handlerLock.unlock();
						return;
					case 1:
						handlerLock.unlock();
						return;
					case 2:
						handlerLock.unlock();
						return;
					case 3:
						String tmpMsg = "";
						// In duplex mode a data frame is acknowledged while the own frame still
						// waits; a repeated frame is acknowledged again and then logged as
						// discarded.
						if ((commMode == modeDuplex) && (recvCommData.getStatus() == 0x44)) {
							DebugLog.debug("landiDownload", "in state_sending--MODE_DUPLEX--receive data");
							receivedFrameNumber = recvCommData.getSequence();
							DebugLog.debug("landiDownload", "recvData framNum=" + receivedFrameNumber);

							byte[] recvData = new byte[recvCommData.getPayload().size()];
							for (i = 0; i < recvCommData.getPayload().size(); i++) {
								recvData[i] = (Byte) recvCommData.getPayload().get(i);
							}
							// 发送 ACK，表示确认收到了数据。
							StatusReply sendData = new StatusReply((byte) 0x41, null);
							// 保存当前要发送的帧序号
							int curFrameNum = FrameUtil.getSendFrameNumber();
							// 设定要发送的帧序号
							FrameUtil.setSendFrameNumber((short) (receivedFrameNumber + 1));
							sendCommData(sendData);
							// 恢复要发送的帧序号
							FrameUtil.setSendFrameNumber((short) curFrameNum);

							// A new number is stored and the frame kept; the same number as last
							// time means the peer resent it because it missed the ACK.
							if (receivedFrameNumber != lastReceivedFrameNumber) {
								lastReceivedFrameNumber = receivedFrameNumber;
								handlerLock.unlock();
								return;
							}
							tmpMsg = tmpMsg
									+ "in state_sending--MODE_DUPLEX-received same fram,but we have received it last time,abandon it now";
						} else if (recvCommData.getStatus() == 0x41) {
							int expectedAck;
							boolean ackOk;
							DebugLog.info(
									"landiDownload",
									"received ACK:" + "FrameNum=" + recvCommData.getSequence() + ",last send data framNUM=" + (FrameUtil.getSendFrameNumber() - 8));

							// The expected ACK is one past the last sent number, which is the send
							// number minus 8. Near the wrap, with send number 3 the last frame was
							// 65531 and the ACK must be 65532; with send number 7 the last frame
							// was 65535 and an ACK of 0 is accepted.
							if ((FrameUtil.getSendFrameNumber() >= 0) && (FrameUtil.getSendFrameNumber() <= 7)) {
								expectedAck = (65535 + 1) + FrameUtil.getSendFrameNumber() - 8;
								ackOk = ((recvCommData.getSequence() == 0) && (expectedAck == 65535))
										|| (recvCommData.getSequence() == expectedAck + 1);
							} else {
								ackOk = recvCommData.getSequence() == (FrameUtil.getSendFrameNumber() - 8 + 1);
							}
							if (!ackOk) {
								// A mismatched ACK is answered by resending up to three times; the
								// fourth mismatch fails the download with onStep(-8).
								if (nakCount >= 3) {
									nakCount = 0;
									resetState();
									DebugLog.info("landiDownload", "STATE_SEND - Recv wrong ACK SendData Times too many!- stopResolve");
									DebugLog.info("landiDownload", "send open 9");
									sendDone.open();
									if (ackTimer != null) {
										ackTimer.cancel();
										ackTimer = null;
									}
									if (downloading) {
										downloadState = DownloadState.DOWNLOAD_ERROR;
										downloadCondition.open();
										DebugLog.debug("landiDownload", "mDownLoadCondition open--1");
										new Thread() {
											public void run() {
												if (downloadCallback != null) {
													downloadCallback.onStep(-8);
												}
											}
										}.start();
									}
									handlerLock.unlock();
									return;
								}
								DebugLog.error("landiDownload", "received wrong ACK, resend data");
								// 获取当前要发送的帧序号
								tmpFrameNum = FrameUtil.getSendFrameNumber();
								// 设定要发送的帧序号
								FrameUtil.setSendFrameNumber((short) (tmpFrameNum - 8));
								DebugLog.error("landiDownload", "resend data framNumber=" + FrameUtil.getSendFrameNumber());

								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								ackTimer = new Timer();
								ackTimer.schedule(new AckTimeoutTask(), ackTimeout);
								sendCommData(lastSentFrame);
								// 恢复要发送的帧序号
								FrameUtil.setSendFrameNumber((short) tmpFrameNum);
								nakCount++;
								handlerLock.unlock();
								return;
							}
							// Accepted: counters reset, state 4 so the terminal's reply can be
							// handled, the sender released, and the download waiter released only
							// for frames flagged by finalFrameSent.
							retryCount = 0;
							nakCount = 0;
							exchanging = false;
							setDeviceState(4);

							if (ackTimer != null) {
								ackTimer.cancel();
								ackTimer = null;
							}

							DebugLog.info("landiDownload", "send open 2");
							sendDone.open();
							retryCount = 0;

							if (downloading) {
								downloadState = DownloadState.DOWNLOAD_SEND_OK;
								if (finalFrameSent) {
									downloadCondition.open();
									DebugLog.debug("landiDownload", "mDownLoadCondition open--0");
								}
							}
							handlerLock.unlock();
							return;
						} else if (recvCommData.getStatus() == 0x4e) {
							// A NAK causes up to three resends sharing retryCount with the
							// timeouts; the fourth fails the download with onStep(-8).
							if (retryCount >= 3) {
								retryCount = 0;
								resetState();
								DebugLog.info("landiDownload", "STATE_SEND - Recv NAK SendData Times too many!- stopResolve");
								DebugLog.info("landiDownload", "send open 3");
								sendDone.open();
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								if (dataTimer != null) {
									dataTimer.cancel();
									dataTimer = null;
								}

								if (downloading) {
									downloadState = DownloadState.DOWNLOAD_ERROR;
									downloadCondition.open();
									DebugLog.debug("landiDownload", "mDownLoadCondition open--2");
									new Thread() {
										public void run() {
											if (downloadCallback != null) {
												downloadCallback.onStep(-8);
											}
										}
									}.start();
								}
								handlerLock.unlock();
								return;
							} else {
								// 发生数据错误时，超时重传。
								DebugLog.error("landiDownload", "received NAK, resend data");
								// 获取当前要发送的帧序号
								tmpFrameNum = FrameUtil.getSendFrameNumber();
								// 设定要发送的帧序号
								FrameUtil.setSendFrameNumber((short) (tmpFrameNum - 8));
								DebugLog.error("landiDownload", "resend data framNumber=" + FrameUtil.getSendFrameNumber());

								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}
								ackTimer = new Timer();
								ackTimer.schedule(new AckTimeoutTask(), ackTimeout);
								sendCommData(lastSentFrame);
								// 恢复要发送的帧序号
								FrameUtil.setSendFrameNumber((short) tmpFrameNum);
								retryCount++;
								handlerLock.unlock();
								return;
							}
						} else if ((recvCommData.getStatus() == 0x44) || (recvCommData.getStatus() == 0x4d)) {
							DebugLog.debug("landiDownload", "received data or message in sending state");
							// A data frame repeating the last received number is acknowledged
							// again, so a peer that missed the first ACK stops resending.
							if ((recvCommData.getStatus() == 0x44) && (lastReceivedFrameNumber == recvCommData.getSequence())) {
								// 如果收到的数据帧内所带的帧号和上次已经收到的帧号相等，重发ACK。
								// 发送 ACK，表示确认收到了数据。
								StatusReply sendData = new StatusReply((byte) 0x41, null);
								// 保存当前要发送的帧序号
								int curFrameNum = FrameUtil.getSendFrameNumber();
								// 设定要发送的帧序号
								FrameUtil.setSendFrameNumber((short) (receivedFrameNumber + 1));
								sendCommData(sendData);
								// 恢复要发送的帧序号
								FrameUtil.setSendFrameNumber((short) curFrameNum);
							}
							handlerLock.unlock();
							return;
						} else if (recvCommData.getStatus() == 0x50) {
							tmpMsg = tmpMsg + "receive paramater fram in sending state,abandon";
						} else {
							tmpMsg = tmpMsg + "unknoe commond,abandon...";
						}
						DebugLog.debug("landiDownload", tmpMsg);
						handlerLock.unlock();
						return;
					case 4:
						if (recvCommData == null)
							DebugLog.debug("landiDownload", "recvCommData==null in ctrl thread");

						if (recvCommData.getPayload() == null)
							DebugLog.debug("landiDownload", "recvCommData.getPayload()==null in ctrl thread");

						DebugLog.debug("landiDownload", "SUCCESS STATE_RECVING");
						receivedFrameNumber = recvCommData.getSequence();
						DebugLog.debug("landiDownload", "SUCCESS STATE_RECVING,FrameNum= " + receivedFrameNumber);

						// ACK, NAK and parameter frames carry nothing to receive here and are
						// dropped; an unsolicited one returns the device to idle.
						if (recvCommData.getStatus() == 0x41 || recvCommData.getStatus() == 0x4e || recvCommData.getStatus() == 0x50) {
							DebugLog.debug("landiDownload", "COMMAND/NAK/PARAMATER ABANDON");
							if (lastStateConnected) {
								DebugLog.debug("landiDownload", "lastStateIsConnected=true,set it false--1");
								lastStateConnected = false;
								setDeviceState(2);
							}

							handlerLock.unlock();
							return;
						}

						if (recvCommData.getStatus() == 0x44) {
							if (lastStateConnected) {
								DebugLog.debug("landiDownload", "lastStateIsConnected=true,set it false--2");
								lastStateConnected = false;
							}
							// The whole payload is ACKed, but only its first 512 bytes reach
							// receiveBuffer, which the handshake checks read.
							byte[] recvData = new byte[recvCommData.getPayload().size()];
							for (i = 0; i < recvCommData.getPayload().size(); i++) {
								recvData[i] = (Byte) recvCommData.getPayload().get(i);
								if (downloading && i < receiveBuffer.length) {
									receiveBuffer[i] = (Byte) recvCommData.getPayload().get(i);
								}

							}
							// 发送 ACK，表示确认收到了数据。
							StatusReply sendData = new StatusReply((byte) 0x41, null);
							// 保存当前要发送的帧序号
							int curFrameNum = FrameUtil.getSendFrameNumber();
							// 设定要发送的帧序号
							FrameUtil.setSendFrameNumber((short) (receivedFrameNumber + 1));
							sendCommData(sendData);
							// 恢复要发送的帧序号
							FrameUtil.setSendFrameNumber((short) curFrameNum);
							// A new frame returns the device to idle, stops the reply timer and
							// releases the waiting download with DOWNLOAD_RECEIVE; a repeat is
							// ACKed but not delivered.
							if (receivedFrameNumber != lastReceivedFrameNumber) {
								lastReceivedFrameNumber = receivedFrameNumber;
								resetState();

								if (dataTimer != null) {
									dataTimer.cancel();
									dataTimer = null;
								}
								handlerLock.unlock();
								DebugLog.debug("landiDownload", "downloadFlag=" + downloading + ",commMode=" + commMode);
								if (downloading) {
									downloadedBytes = recvData.length;
									downloadState = DownloadState.DOWNLOAD_RECEIVE;
									downloadCondition.open();
									DebugLog.debug("landiDownload", "mDownLoadCondition open--3");
								}
								return;
							}
							DebugLog.debug("landiDownload", "received same fram,but we have received it last time,abandon it now");
							resetState();
							handlerLock.unlock();
							return;
						}

						// A message frame arriving while a download still waits is taken as a
						// failed download, reported with onStep(-9).
						if (recvCommData.getStatus() == 0x4D) {
							if (lastStateConnected) {
								DebugLog.debug("landiDownload", "lastStateIsConnected=true,set it false--3");
								lastStateConnected = false;
							}
							byte[] recvMessage = new byte[recvCommData.getPayload().size()];
							for (i = 0; i < recvCommData.getPayload().size(); i++) {
								recvMessage[i] = (Byte) recvCommData.getPayload().get(i);
							}

							if (downloading) {
								if (ackTimer != null) {
									ackTimer.cancel();
									ackTimer = null;
								}

								if (dataTimer != null) {
									dataTimer.cancel();
									dataTimer = null;
								}
								resetState();
								handlerLock.unlock();
								// 当文件未接收完成就收到了消息的话，可判断为下载失败。
								downloadState = DownloadState.DOWNLOAD_ERROR;
								downloadCondition.open();
								DebugLog.debug("landiDownload", "mDownLoadCondition open--333");
								new Thread() {
									public void run() {
										if (downloadCallback != null) {
											downloadCallback.onStep(-9);
										}
									}
								}.start();
								return;
							}
							handlerLock.unlock();
							return;
						}

						// Any other status ends the exchange, and a running download fails with
						// onStep(-9).
						resetState();
						if (ackTimer != null) {
							ackTimer.cancel();
							ackTimer = null;
						}

						if (dataTimer != null) {
							dataTimer.cancel();
							dataTimer = null;
						}

						handlerLock.unlock();
						if (downloading) {
							downloadState = DownloadState.DOWNLOAD_ERROR;
							downloadCondition.open();
							DebugLog.debug("landiDownload", "mDownLoadCondition open--4");
							new Thread() {
								public void run() {
									if (downloadCallback != null) {
										downloadCallback.onStep(-9);
									}
								}
							}.start();
						}

						return;

					}

				}

			};

			Looper.loop();
		}

	}

	/**
	 * Parses frames of STX 0x02, a type byte, a big-endian frame number, a big-endian length, the
	 * data, an LRC and ETX 0x03. Each completed frame is posted to ctrlHandler; a bad field throws
	 * L_FrameParseException before the state advances, leaving the parser at the failing field
	 * until the control thread resets it on error 7.
	 */
	public void unpackBluetoothFrame(byte[] rawData, int dataLen) throws L_FrameParseException {
		synchronized (unpackLock) {
			for (int i = 0; i < dataLen; i++) {
				rawDataList.add(rawData[i]);
			}

			UnpackState nextState;

			DebugLog.debug("landiDownload", "UnPackBluetoothFrame," + "rawDataList.size=" + rawDataList.size() + ",curUnpackState=" + unpackState);

			// Each pass consumes at most one byte, so a chunk ending mid-frame leaves unpackState
			// waiting for the next call.
			while (rawDataList.size() != 0) {
				nextState = UnpackState.STX;
				switch (unpackState) {
				case STX:
					nextState = UnpackState.FRAMETYPE;
					DebugLog.debug("landiDownload", "STX");
					if (rawDataList.get(0) != 0x02) {
						DebugLog.debug("landiDownload", "STX is wrong!");
						L_FrameParseException e = new L_FrameParseException("STX is wrong!");
						e.setErrorType(-1);
						throw e;
					}
					frameBuffer.setCla(rawDataList.get(0));
					rawDataList.remove(0);
					break;
				case FRAMETYPE:
					nextState = UnpackState.FRAMENUMBER_HI;
					DebugLog.debug("landiDownload", "FRAMETYPE");
					DebugLog.debug("landiDownload", "FRAMETYPE=" + rawDataList.get(0));
					if (rawDataList.get(0) != 'P' && rawDataList.get(0) != 'S' && rawDataList.get(0) != 'A' && rawDataList.get(0) != 'N' && rawDataList.get(0) != 'M'
							&& rawDataList.get(0) != 'D' && rawDataList.get(0) != 'C') {
						DebugLog.debug("landiDownload", "FrameType is wrong!");
						L_FrameParseException e = new L_FrameParseException("FrameType is wrong!");
						e.setErrorType(-3);
						throw e;
					}
					// The LRC covers every byte from the type to the last data byte but not STX:
					// for type 'A' (0x41), number 0x0001 and length 0 it is 0x41 ^ 0x00 ^ 0x01 ^
					// 0x00 ^ 0x00 = 0x40.
					frameLrc = (byte) (frameLrc ^ rawDataList.get(0));
					frameBuffer.setIns(rawDataList.get(0));
					rawDataList.remove(0);
					break;
				case FRAMENUMBER_HI:
					nextState = UnpackState.FRAMENUMBER_LO;
					DebugLog.debug("landiDownload", "FRAMENUMBER_HI,FRAMENUMBER_HI=" + (rawDataList.get(0) & 0xff));
					frameLrc = (byte) (frameLrc ^ rawDataList.get(0));
					rcvFrameNumber = 0;
					// The mask keeps the high byte positive, so bytes 0x01 and 0x02 give frame
					// number 258.
					rcvFrameNumber = (rawDataList.get(0) << 8) & 0xff00;
					rawDataList.remove(0);
					break;
				case FRAMENUMBER_LO:
					nextState = UnpackState.FRAMELENGTH_HI;
					DebugLog.debug("landiDownload", "FRAMENUMBER_LO,FRAMENUMBER_LO=" + (rawDataList.get(0) & 0xff));
					rcvFrameNumber = rcvFrameNumber | (rawDataList.get(0) & 0xff);
					DebugLog.debug("landiDownload", "RcvFrameNumber=" + rcvFrameNumber);
					frameLrc = (byte) (frameLrc ^ rawDataList.get(0));
					rawDataList.remove(0);
					frameBuffer.setOffset(rcvFrameNumber);
					break;
				case FRAMELENGTH_HI:
					nextState = UnpackState.FRAMELENGTH_LO;
					DebugLog.debug("landiDownload", "FRAMELENGTH_HI");
					frameLrc = (byte) (frameLrc ^ rawDataList.get(0));
					frameLength = 0;
					// frameLength is a short, so a high byte of 0x80 or more yields a negative
					// length that the check below rejects; accepted lengths are 0..32767.
					frameLength = (short) (rawDataList.get(0) << 8);
					rawDataList.remove(0);
					break;
				case FRAMELENGTH_LO:
					nextState = UnpackState.FRAMEDATA;
					DebugLog.debug("landiDownload", "FRAMELENGTH_LO");
					frameLength = (short) (frameLength | (rawDataList.get(0) & 0xff));
					DebugLog.debug("landiDownload", "frameLength=" + frameLength);
					if (frameLength < 0 || frameLength > 65534) {
						DebugLog.debug("landiDownload", "FrameLength is wrong!");
						L_FrameParseException e = new L_FrameParseException("FrameLength is wrong!");
						e.setErrorType(-2);
						throw e;
					}
					frameLrc = (byte) (frameLrc ^ rawDataList.get(0));
					rawDataList.remove(0);
					frameBuffer.setFlags(frameLength);
					break;
				case FRAMEDATA:
					// A zero-length frame moves straight to FRAMELRC without consuming a byte;
					// otherwise one data byte is taken per pass.
					if (frameData.size() < frameBuffer.getFlags()) {
						frameLrc = (byte) (frameLrc ^ rawDataList.get(0));
						frameData.add(rawDataList.get(0));
						rawDataList.remove(0);
					}

					if (frameData.size() == frameBuffer.getFlags()) {
						nextState = UnpackState.FRAMELRC;
						DebugLog.debug("landiDownload", "FRAMEDATA--read all data=" + frameData.size());
						frameBuffer.setData(frameData);
					} else {
						nextState = UnpackState.FRAMEDATA;
						// Skips the state update at the end of the loop; unpackState is already
						// FRAMEDATA.
						continue;
					}
					break;

				case FRAMELRC:
					nextState = UnpackState.FRAMEETX;
					DebugLog.debug("landiDownload", "FRAMELRC");

					byte recvFrameLrc = rawDataList.get(0);
					rawDataList.remove(0);
					int i = frameLrc & 0xff;
					int j = recvFrameLrc & 0xff;
					DebugLog.debug("landiDownload", " calcLRC:" + i + " compareLRC:" + j);

					// lrcError is written under handlerLock because the control thread reads it
					// while holding that lock.
					if (frameLrc != recvFrameLrc) {
						L_FrameParseException e = new L_FrameParseException("FrameLRC is wrong! calcLRC:" + (frameLrc & 0xff) + " compareLRC:" + (recvFrameLrc & 0xff));

						handlerLock.lock();
						lrcError = true;
						handlerLock.unlock();

						e.setErrorType(-4);
						throw e;
					}
					frameBuffer.setP1(recvFrameLrc);
					frameLrc = 0;
					break;
				case FRAMEETX:
					nextState = UnpackState.STX;
					DebugLog.debug("landiDownload", "FRAMEETX");
					if (rawDataList.get(0) != 0x03) {
						DebugLog.debug("landiDownload", "ETX is wrong!");
						L_FrameParseException e = new L_FrameParseException("ETX is wrong!");
						e.setErrorType(-5);
						throw e;
					}

					frameBuffer.setP2(rawDataList.get(0));
					rawDataList.remove(0);

					DebugLog.debug("landiDownload", "rawDataList size=" + rawDataList.size());
					// Copied because frameData is cleared and reused for the next frame while the
					// control thread still reads this one.
					ArrayList<Byte> newFrameData = new ArrayList<Byte>();

					for (int m = 0; m < frameData.size(); m++)
						newFrameData.add((Byte) frameData.get(m));

					StatusReply recvCommData = new StatusReply(frameBuffer.getIns(), newFrameData);// 转化commd
					recvCommData.setSequence(frameBuffer.getOffset());
					frameData.clear();
					unpackState = UnpackState.STX;
					frameBuffer = new CommandFrame();

					handlerLock.lock();
					if (ctrlHandler != null) {
						// An unsolicited frame on an idle device moves it to state 4 so the
						// control handler accepts it, and lastStateConnected tells that handler to
						// return to idle.
						if (getDeviceState() == 2) {
							setDeviceState(4);
							lastStateConnected = true;
						}

						DebugLog.debug("landiDownload", "UnPackBluetoothFrame-send data handle event");
						Message ctrlMsg = ctrlHandler.obtainMessage();
						ctrlMsg.arg1 = 0;
						ctrlMsg.obj = recvCommData;
						ctrlMsg.sendToTarget();
					}

					handlerLock.unlock();
					break;
				}

				unpackState = nextState;
			}
		}
	}

	/**
	 * Parses on its own Looper thread, keeping frame decoding off the threads that post bytes; a
	 * parse error is turned into control message 7.
	 */
	private class UnpackDataThread extends Thread {
		public void run() {
			Looper.prepare();
			unpackHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					DebugLog.debug("landiDownload", "UnpackDataThread handleMessage data len=:" + msg.arg1);

					switch (msg.what) {
					case 2: {
						byte[] rawData = (byte[]) msg.obj;
						DebugLog.debug("landiDownload", "data len=" + rawData.length);
						try {
							unpackBluetoothFrame(rawData, rawData.length);
						} catch (L_FrameParseException e) {
							DebugLog.error("landiDownload", e.toString());

							if (ctrlHandler != null) {
								Message ctrlMsg = ctrlHandler.obtainMessage();
								ctrlMsg.arg1 = 7; // frame format error
								ctrlMsg.obj = null;
								ctrlMsg.sendToTarget();
							}
							return;
						}
						break;
					}
					}
				}
			};

			Looper.loop();
		}
	}

	/**
	 * Holds the socket's streams; run has no body, so the thread ends at once and every write runs
	 * on the thread that calls write.
	 */
	private class ExchangeThread extends Thread {
		private final InputStream is;
		private final OutputStream os;
		private BluetoothSocket socket;

		public ExchangeThread(BluetoothSocket socketObject) {
			DebugLog.debug("landiDownload", "create ExchangeThread");
			socket = socketObject;

			InputStream tmpIn = null;
			OutputStream tmpOut = null;

			// Get the input and output streams, using temp objects
			// because member streams are final
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				DebugLog.debug("landiDownload", "temp sockets not created", e);
			}

			is = tmpIn;
			os = tmpOut;
		}

		public void run() {
		}

		/**
		 * A failed write is reported to the control thread as code 20, which tears the connection
		 * down.
		 */
		public void write(byte[] buffer) {
			Message bluetoothMsg;
			try {
				os.write(buffer);
			} catch (IOException e) {
				DebugLog.debug("landiDownload", "Exception during write", e);

				// 发生错误，销毁连接
				if (ctrlHandler != null) {
					bluetoothMsg = ctrlHandler.obtainMessage();
					bluetoothMsg.arg1 = 20; // disconnect
					bluetoothMsg.obj = null;
					bluetoothMsg.sendToTarget();
				}
			}
		}

		public void close() {
		}
	}

	/**
	 * Posts code 5 when no ACK arrived in time; the lock keeps the null check and the post
	 * consistent with teardown, which clears ctrlHandler under the same lock.
	 */
	private class AckTimeoutTask extends TimerTask {
		public void run() {
			handlerLock.lock();
			if (ctrlHandler != null) {
				DebugLog.debug("landiDownload", "WaitAckTimeoutTask-send ack timeout error handle event");
				Message ctrlMsg = ctrlHandler.obtainMessage();
				ctrlMsg.arg1 = 5; // ack timeout
				ctrlMsg.obj = null;
				ctrlMsg.sendToTarget();
			}

			handlerLock.unlock();
		}
	}

	/**
	 * Posts code 14 when the expected reply frame did not arrive in time.
	 */
	private class DataTimeoutTask extends TimerTask {
		public void run() {
			handlerLock.lock();
			if (ctrlHandler != null) {
				Message ctrlMsg = ctrlHandler.obtainMessage();
				ctrlMsg.arg1 = 14; // data timeout
				ctrlMsg.obj = null;
				ctrlMsg.sendToTarget();
			}
			handlerLock.unlock();
		}
	}

	/**
	 * Connects a socket on its own thread and reports the outcome through owner.connected and
	 * owner.connectDone.
	 */
	private class ConnectThread extends Thread {
		BluetoothDownloader owner;
		private BluetoothSocket socket;

		/**
		 * Waits up to one second for socketLock, closes the socket in any case, and unlocks only
		 * if the lock was obtained.
		 */
		public void cancelConnect() {
			try {
				DebugLog.debug("landiDownload", "SetupConnectionThread--cancel()");
				boolean tryLock = false;
				try {
					tryLock = owner.socketLock.tryLock(1, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				DebugLog.debug("landiDownload",
						"SetupConnectionThread--cancel()" + "--get socketObjectLock");
				if (socket != null) {
					socket.close();
					socket = null;
				}
				if (tryLock)
					owner.socketLock.unlock();
			} catch (IOException e) {
				DebugLog.debug("landiDownload", "unable to close socket,socket during connection failure", e);
			}
		}

		/**
		 * Waits three seconds and then blocks in connect. Any of the caught exceptions, or a null
		 * socket, marks the attempt failed, cancels it and clears owner.connectThread; connectDone
		 * is opened in both cases so a waiter always learns the result.
		 */
		@SuppressLint("NewApi")
		public void run() {
			boolean connectStatus = true;
			DebugLog.verbose("landiDownload", "BEGIN ConnectThread ");
			try {

				// This is a blocking call and will only return on a
				// successful connection or an exception
				if (socket == null) {
					DebugLog.error("landiDownload", "mmSocket == null--1--");
					connectStatus = false;
				} else {
					Thread.sleep(3 * 1000);
					DebugLog.debug("landiDownload", "BEGIN mmSocket.connect()");
					socket.connect();
				}

			} catch (IOException e) {
				connectStatus = false;

				DebugLog.error("landiDownload", "connect failed--1" + "--IOException" + "--message=" + e.getMessage());
			} catch (InterruptedException e1) {
				connectStatus = false;

				e1.printStackTrace();
				DebugLog.error("landiDownload", "connect failed--1" + "--InterruptedException");
			} catch (IllegalArgumentException ce) {
				connectStatus = false;
				ce.printStackTrace();
			} catch (NullPointerException ne) {
				connectStatus = false;
				ne.printStackTrace();
				DebugLog.error("landiDownload", "connect failed--2" + "--NullPointerException");
			}

			// If a connection was accepted

			if (!connectStatus) {
				DebugLog.error("landiDownload", "connect failed");

				if (owner.connectThread != null) {
					owner.connectThread.cancelConnect();
				}

				owner.connectThread = null;
				owner.connected = false;
			} else {
				DebugLog.error("landiDownload", "connect ok");
				owner.connected = true;
			}
			owner.connectDone.open();
		}
	}

}
