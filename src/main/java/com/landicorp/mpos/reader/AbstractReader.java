/*
 * Manages one link to a card reader: public calls post numbered messages to a private
 * communication thread, whose MessageHandler opens, writes to and closes a
 * CommunicationManagerBase obtained in open, while a DeviceCallback turns the manager's callbacks
 * into the abstract hooks onReceive, onSendData, onConnected, onDisconnected and onError on other
 * threads. init must run first, since it creates the thread, both handlers, the callback and the
 * audio parameter loader. Session start and end, and the data-listener callback, are posted to the
 * main thread. Because one thread takes the messages in order, an open queued before a send is
 * handled before it.
 */
package com.landicorp.mpos.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.liu.comm.api.CommParamLoader;
import com.landicorp.mpos.reader.model.ErrorMessages;
import com.landicorp.mpos.reader.model.StringResources;
import com.landicorp.mpos.util.HexUtils;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.CommCallback;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.param.CommParams;
import com.landicorp.robert.comm.util.ByteConverter;
import com.landicorp.sdcard.SDCard;
import com.landicorp.system.ProductInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The abstract implementation of reader, which responsible for the basic
 * communication between a device and a SDK.
 *
 */
public abstract class AbstractReader {
	/**
	 * Default timeout for the one-argument sendCommand, 20000 ms or 20 s; it is static, so all
	 * readers share it, and the two-argument sendCommand's parameter of the same name hides it.
	 */
	private static int timeoutMillis = 20000;

	/**
	 * Set by open from the device channel and read on the communication thread; it stays null
	 * until open runs, and each handler case checks it before use, reporting failure instead.
	 */
	private CommunicationManagerBase communicationManager;
	/**
	 * Made in init; duplex and audio opens register it with the manager, and case 2 passes it with
	 * each send, so device events reach the abstract hooks through it.
	 */
	private DeviceCallback deviceCallback;

	/**
	 * Started in init; its looper drives MessageHandler, so every manager call in the handler runs
	 * on this thread, one message at a time.
	 */
	private HandlerThread commThread = null;
	private Handler commHandler = null;
	/**
	 * Bound to the main looper so session and data-listener callbacks run on the UI thread.
	 */
	private Handler mainHandler = null;
	/**
	 * Saved in init; open hands it to getInstance and DeviceCallback uses it for the device-state
	 * broadcast, so both need init first.
	 */
	private Context context;

	protected long connectTime = 0;// 连接时间
	/**
	 * When true, cases 2 and 6 log outgoing bytes in hex, DeviceCallback logs incoming bytes the
	 * same way, and error codes from the manager are logged.
	 */
	protected boolean debugEnabled = false; // 是否开启Debug日志
	/**
	 * Of the listener fields, this class reads only dataListener, sendListener and readerListener;
	 * the others are declared here with protected access and not used by this class.
	 */
	protected BasicReaderListeners.Callback2 dataListener;
	protected BasicReaderListeners.MacListener macListener;
	protected BasicReaderListeners.ProgressCallback sendListener;
	protected BasicReaderListeners.TradeInfoListener tradeInfoListener;
	protected BasicReaderListeners.AmountListener amountListener;
	protected BasicReaderListeners.ResumeListener resumeListener;
	protected BasicReaderListeners.CardDataListener cardDataListener;
	protected BasicReaderListeners.ConfirmListener confirmListener;
	protected BasicReaderListeners.DeclineListener declineListener;
	protected BasicReaderListeners.StateChangeListener stateChangeListener;
	protected BasicReaderListeners.CardTypeListener cardTypeListener;
	protected BasicReaderListeners.ReadCardListener readCardListener;
	protected BasicReaderListeners.PrintLineListener printLineListener;
	protected BasicReaderListeners.PrintStartListener printStartListener;
	protected BasicReaderListeners.ResponseDataListener responseDataListener;
	protected BasicReaderListeners.InsertListener insertListener;
	protected BasicReaderListeners.PauseListener pauseListener;
	protected BasicReaderListeners.ResetListener resetListener;
	protected BasicReaderListeners.OpenListener openListener;
	protected BasicReaderListeners.RemoveListener removeListener;
	protected BasicReaderListeners.BusyListener busyListener;
	protected BasicReaderListeners.CloseListener closeListener;
	protected BasicReaderListeners.ScanListener scanListener;
	protected BasicReaderListeners.CalibrateListener calibrateListener;
	protected BasicReaderListeners.BatteryListener batteryListener;
	protected BasicReaderListeners.PrintStateListener printStateListener;
	protected BasicReaderListeners.PaperListener paperListener;
	protected BasicReaderListeners.EjectListener ejectListener;
	protected BasicReaderListeners.RandomListener randomListener;
	protected BasicReaderListeners.SwipeListener swipeListener;
	protected BasicReaderListeners.PinRequestListener pinRequestListener;
	protected BasicReaderListeners.StopListener stopListener;
	protected BasicReaderListeners.ExitListener exitListener;
	protected BasicReaderListeners.PowerOnListener powerOnListener;
	protected BasicReaderListeners.WaitListener waitListener;
	protected BasicReaderListeners.DecryptListener decryptListener;
	protected BasicReaderListeners.UnlockListener unlockListener;
	protected BasicReaderListeners.EncryptListener encryptListener;
	protected BasicReaderListeners.CancelListener cancelListener;
	protected BasicReaderListeners.DataReceivedListener dataReceivedListener;
	protected BasicReaderListeners.PowerOffListener powerOffListener;
	protected BasicReaderListeners.RetryListener retryListener;
	protected BasicReaderListeners.AbortListener abortListener;
	protected BasicReaderListeners.ProgressListener progressListener;
	protected BasicReaderListeners.PlainDataListener plainDataListener;
	protected BasicReaderListeners.SelectAppResultListener selectAppResultListener;
	protected BasicReaderListeners.SelectAppListener selectAppListener;
	protected BasicReaderListeners.EmvProcessListener emvProcessListener;
	protected BasicReaderListeners.EmvContinueListener emvContinueListener;
	protected BasicReaderListeners.EmvCompleteListener emvCompleteListener;
	protected BasicReaderListeners.KeyDataResultListener keyDataResultListener;
	protected BasicReaderListeners.CountListener countListener;
	protected BasicReaderListeners.FailureListener failureListener;
	protected BasicReaderListeners.SuccessListener successListener;
	protected BasicReaderListeners.FinishListener finishListener;
	protected BasicReaderListeners.MessageListener messageListener;
	protected BasicReaderListeners.OnlineDataListener onlineDataListener;
	protected BasicReaderListeners.SignListener signListener;
	protected BasicReaderListeners.NotifyListener notifyListener;
	protected BasicReaderListeners.ErrorMessageListener errorMessageListener;
	protected BasicReaderListeners.LoadListener loadListener;
	protected BasicReaderListeners.StartListener startListener;
	protected BasicReaderListeners.ImageListener imageListener;
	protected BasicReaderListeners.ExpiryListener expiryListener;
	protected BasicReaderListeners.PrintTextListener printTextListener;
	protected BasicReaderListeners.EmvTextListener emvTextListener;
	protected BasicReaderListeners.CardInfoListener cardInfoListener;
	protected BasicReaderListeners.TimeoutListener timeoutListener;
	protected BasicReaderListeners.TrackListener textListener;
	protected BasicReaderListeners.WriteCardListener writeCardListener;
	protected BasicReaderListeners.ConnectListener connectListener;
	protected BasicReaderListeners.ApproveListener approveListener;
	protected BasicReaderListeners.ErrorListener errorListener;
	protected BasicReaderListeners.PrintEndListener printEndListener;
	protected BasicReaderListeners.VerifyListener verifyListener;
	protected BasicReaderListeners.ReaderReadyListener readerReadyListener;
	protected BasicReaderListeners.EmvStartListener emvStartListener;
	protected BasicReaderListeners.EraseListener eraseListener;
	protected BasicReaderListeners.ReadListener readListener;
	protected BasicReaderListeners.LockListener lockListener;
	protected BasicReaderListeners.SaveListener saveListener;
	protected BasicReaderListeners.KeyDataListener keyDataListener;
	protected BasicReaderListeners.ChecksumListener checksumListener;
	protected BasicReaderListeners.BlockListener blockListener;
	protected BasicReaderListeners.PairListener pairListener;
	protected BasicReaderListeners.VersionListener cardDetailListener;
	protected BasicReaderListeners.VersionListener versionListener;
	protected BasicReaderListeners.KeyInfoListener keyInfoListener;
	protected BasicReaderListeners.PanListener panListener;
	protected BasicReaderListeners.TrackListener trackListener;
	protected BasicReaderListeners.MasterKeyQueryListener masterKeyQueryListener;
	protected BasicReaderListeners.ApduListener apduListener;
	protected BasicReaderListeners.ReadyListener readyListener;
	protected BasicReaderListeners.ResponseListener responseListener;
	protected BasicReaderListeners.SkipListener skipListener;
	protected BasicReaderListeners.EmvDoneListener emvDoneListener;
	protected BasicReaderListeners.ReadResultListener readResultListener;
	protected BasicReaderListeners.RejectListener rejectListener;
	protected BasicReaderListeners.SerialListener serialListener;
	protected BasicReaderListeners.DeviceInfoListener deviceInfoListener;
	protected BasicReaderListeners.WriteListener writeListener;
	protected BasicReaderListeners.QpbocStartListener qpbocStartListener;
	protected BasicReaderListeners.SessionCallback readerListener;

	protected BasicReaderListeners.EmvDataListener emvDataListener;
	protected BasicReaderListeners.ResultDataListener resultDataListener;

	/** Id of the pending command: CLA INS P1 P2 and a sub-code, one byte each. */
	protected long commandId;
	// listeners of the commands that report a plain success
	protected BasicReaderListeners.SuccessListener beepListener;
	protected BasicReaderListeners.SuccessListener buzzerListener;
	protected BasicReaderListeners.SuccessListener buzzerOnListener;
	protected BasicReaderListeners.SuccessListener cardCloseCallback;
	protected BasicReaderListeners.SuccessListener cardCloseListener;
	protected BasicReaderListeners.SuccessListener cardDetectListener;
	protected BasicReaderListeners.SuccessListener cardInsertListener;
	protected BasicReaderListeners.SuccessListener cardPowerOnListener;
	protected BasicReaderListeners.SuccessListener cardRemoveCallback;
	protected BasicReaderListeners.SuccessListener cardRemoveListener;
	protected BasicReaderListeners.SuccessListener cardResetListener;
	protected BasicReaderListeners.SuccessListener clearListener;
	protected BasicReaderListeners.SuccessListener commandDoneListener;
	protected BasicReaderListeners.SuccessListener fallbackListener;
	protected BasicReaderListeners.SuccessListener inputListener;
	protected BasicReaderListeners.SuccessListener keyInitListener;
	protected BasicReaderListeners.SuccessListener keyLoadListener;
	protected BasicReaderListeners.SuccessListener keyPressListener;
	protected BasicReaderListeners.SuccessListener keyStateListener;
	protected BasicReaderListeners.SuccessListener lcdListener;
	protected BasicReaderListeners.SuccessListener ledListener;
	protected BasicReaderListeners.SuccessListener ledOnListener;
	protected BasicReaderListeners.SuccessListener lockOnListener;
	protected BasicReaderListeners.SuccessListener magneticListener;
	protected BasicReaderListeners.SuccessListener motorListener;
	protected BasicReaderListeners.SuccessListener motorOnListener;
	protected BasicReaderListeners.SuccessListener panListener2;
	protected BasicReaderListeners.SuccessListener paperOutListener;
	protected BasicReaderListeners.SuccessListener pinListener;
	protected BasicReaderListeners.SuccessListener pinPromptListener;
	protected BasicReaderListeners.SuccessListener powerListener;
	protected BasicReaderListeners.SuccessListener printListener;
	protected BasicReaderListeners.SuccessListener resetDeviceListener;
	protected BasicReaderListeners.SuccessListener resultListener;
	protected BasicReaderListeners.SuccessListener sleepCallback;
	protected BasicReaderListeners.SuccessListener sleepListener;
	protected BasicReaderListeners.SuccessListener statusListener;
	protected BasicReaderListeners.SuccessListener voidListener;
	protected BasicReaderListeners.DataReceivedListener bytesListener;
	protected BasicReaderListeners.DataReceivedListener bytesListener2;
	protected BasicReaderListeners.DataReceivedListener bytesListener3;
	protected BasicReaderListeners.DataReceivedListener dataBytesListener;
	protected BasicReaderListeners.DataReceivedListener extraDataListener;
	protected BasicReaderListeners.DataReceivedListener keyInputListener;
	protected BasicReaderListeners.DataReceivedListener versionBytesListener;
	protected BasicReaderListeners.DataReceivedListener sigListener;
	protected BasicReaderListeners.DataReceivedListener signatureListener;
	protected BasicReaderListeners.DataReceivedListener signatureListener2;
	protected BasicReaderListeners.DataReceivedListener rawBytesListener;
	protected BasicReaderListeners.DataReceivedListener qrListener;
	protected BasicReaderListeners.DataReceivedListener wakeListener;
	protected BasicReaderListeners.MessageListener fileListener;
	protected BasicReaderListeners.MessageListener hardwareListener;
	protected BasicReaderListeners.MessageListener idListener;
	protected BasicReaderListeners.MessageListener pinEntryListener;
	protected BasicReaderListeners.MessageListener rawListener;
	protected BasicReaderListeners.MessageListener qrStringListener;
	protected BasicReaderListeners.MessageListener qrTextListener;
	protected BasicReaderListeners.MessageListener serialNumberListener;
	protected BasicReaderListeners.MessageListener dataStringListener;
	protected BasicReaderListeners.CountListener balanceListener;
	protected BasicReaderListeners.BlockListener keyDataWithIndexListener;
	protected BasicReaderListeners.BlockListener pinBlockListener;
	protected BasicReaderListeners.PairListener pinDataListener;
	protected BasicReaderListeners.ThreeStringListener dateListener;
	protected BasicReaderListeners.ThreeStringListener tripleDataListener;
	protected BasicReaderListeners.CardDetailListener checksumListener2;
	protected BasicReaderListeners.MasterKeyQueryListener masterKeyListener;
	protected BasicReaderListeners.ReadResultListener cardDetectCallbackListener;
	protected BasicReaderListeners.KeyDataResultListener cardInfoCallbackListener;
	protected BasicReaderListeners.TradeInfoListener capabilitiesListener;
	protected BasicReaderListeners.SelectAppResultListener selectAppListener2;
	protected BasicReaderListeners.SelectAppListener selectAppSimpleListener;
	protected BasicReaderListeners.ChecksumListener checksumBytesListener;
	protected BasicReaderListeners.TimeoutListener timeoutErrorListener;

	/**
	 * Initialize the reader
	 */
	public synchronized void init(Context context) {
		this.context = context;
		// Each call starts a new thread and replaces the handlers and deviceCallback, so all later
		// messages go to the newest thread.
		commThread = new HandlerThread("CommunicationWithDeviceThread");
		commThread.start();

		deviceCallback = new DeviceCallback();
		// setDataListener, open and every send post to this handler, so they throw
		// NullPointerException if init has not run; close checks for null and does nothing
		// instead.
		commHandler = new MessageHandler(commThread.getLooper());
		mainHandler = new Handler(Looper.getMainLooper());
		// Reset to zero here; nothing in this class changes it later.
		connectTime = 0;

		Log.e("AbstractReader", CommunicationManagerBase.getLibVersion());
		CommunicationManagerBase.getLogger().setLevel(0);
		StringResources.setContext(context);
		// openAudioDevice loads its profile through this loader, so audio opens also depend on
		// init.
		audioParamsLoader = new CommParamLoader<CommParams>("audio");
	}

	private CommParamLoader<CommParams> audioParamsLoader;

	/**
	 * Register the data listener. It is notified on the main thread.
	 *
	 * @param callback
	 */
	public synchronized void setDataListener(BasicReaderListeners.Callback2 callback) {
		// Stored before the message is queued so case 1 on the communication thread sees the new
		// listener; case 1 first cancels any exchange in progress, then posts onCallback to the
		// main thread.
		this.dataListener = callback;

		Message msg = Message.obtain();
		msg.what = 1;
		commHandler.sendMessage(msg);
	}

	/**
	 * Send command to the reader with default overtime value
	 *
	 * @param src
	 */
	protected void sendCommand(ByteSource src) {
		// Reads the bytes from src and queues them with the shared 20 s timeout; any exception
		// from reading or queuing is printed and reported as onError code 22 with its message from
		// ErrorMessages, so callers get no exception. Failures of the transfer itself come later,
		// through case 2 or DeviceCallback.
		try {
			sendCommand(src, timeoutMillis);
		} catch (Exception e) {
			e.printStackTrace();
			onError(22, ErrorMessages.getMessage(22));
		}
	}

	/**
	 * Send command to the reader with selected overtime value
	 *
	 * @param src
	 * @param timeoutMillis
	 * @throws Exception
	 */
	protected void sendCommand(ByteSource src, int timeoutMillis)
			throws Exception {
		// Only queues the bytes; the send happens later on the communication thread, so returning
		// without an exception does not mean the device received them.
		sendBytes(src.read(), timeoutMillis);
	}

	/**
	 * Open the device
	 *
	 * @param commMode
	 * @param deviceInfo
	 * @param readerListener
	 */
	public synchronized void open(final CommunicationMode commMode,
								  final DeviceInfo deviceInfo,
								  final BasicReaderListeners.SessionCallback readerListener) {
		// Stored first so the session callbacks, including those of the audio path, reach this
		// listener.
		this.readerListener = readerListener;
		// getInstance picks the manager from the channel; deviceInfo must be non-null here, since
		// getChannel is called on it.
		communicationManager = CommunicationManagerBase.getInstance(deviceInfo.getChannel(),
				context);

		Log.e("AbstractReader",
				"openDevice channel = " + deviceInfo.getChannel());
		// The audio-jack channel takes its own path with loaded communication parameters and
		// message 7, and the mode and identifier are not used.
		if (deviceInfo.getChannel() == DeviceCommunicationChannel.AUDIOJACK) {
			openAudioDevice(deviceInfo, readerListener);
			return;
		}

		Message msg = Message.obtain();
		// Message.obtain leaves what at 0, so any mode other than duplex, including null, opens in
		// master-slave mode through case 0; duplex uses case 5.
		if (CommunicationMode.MODE_MASTERSLAVE == commMode)
			msg.what = 0;
		else if (CommunicationMode.MODE_DUPLEX == commMode)
			msg.what = 5;
		// The identifier travels in obj, and case 0 or 5 casts it to String for the manager's
		// open.
		if (deviceInfo != null)
			msg.obj = deviceInfo.getIdentifier();

		commHandler.sendMessage(msg);
	}

	/**
	 * Profile loaded on the calling thread in openAudioDevice; audioParam wraps it as the
	 * audio-jack parameter type that case 7 passes to the manager.
	 */
	private CommParams audioCommParam;
	private CommParameter audioParam;

	private synchronized void openAudioDevice(
			final DeviceInfo deviceInfo,
			final BasicReaderListeners.SessionCallback readerListener) {
		this.readerListener = readerListener;
		// Looks for a per-model profile on the SD card; for a model string M the path is the SD
		// card path followed by TestApp/M/M.xml.
		String path = new SDCard().getSDCardPath() + "TestApp/"
				+ ProductInfo.getModel() + "/" + ProductInfo.getModel()
				+ ".xml";
		// The file is tried only when external storage is mounted; if loadFromFile returns null,
		// or storage is not mounted, the bundled M15CommParams.xml resource is loaded instead.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))// 如果SD卡可用
		{
			audioCommParam = audioParamsLoader.loadFromFile(path);
			if (audioCommParam == null)
				audioCommParam = audioParamsLoader
						.loadFromResource("com/landicorp/robert/comm/setting/M15CommParams.xml");

		} else {
			Log.e("AbstractReader", "no sdcard");
			audioCommParam = audioParamsLoader
					.loadFromResource("com/landicorp/robert/comm/setting/M15CommParams.xml");
		}
		// audioParam is set only when a profile was loaded; otherwise it keeps its previous value,
		// which is null before the first successful load, and case 7 passes that value on.
		if (audioCommParam != null) {
			Log.e("AbstractReader", "openAudioDevice audioCommParam != null");
			audioParam = new CommParameter(audioCommParam,
					CommParameter.CommParamType.TYPE_AUDIOJACK);
		}

		// No obj is set, so case 7 hands the manager a null identifier together with audioParam.
		Message msg = Message.obtain();
		msg.what = 7;

		commHandler.sendMessage(msg);
	}

	/**
	 * Send bytes to the device.
	 *
	 * @param data
	 * @param timeoutMillis
	 */
	private void sendBytesMessage(List<Byte> data, int timeoutMillis) {
		// Message 2 carries the byte list in obj and the timeout in arg1; case 2 on the
		// communication thread sends them with deviceCallback.
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = data;
		msg.arg1 = timeoutMillis;
		commHandler.sendMessage(msg);

	}

	/**
	 * Return the connect state of the reader.
	 */
	public boolean isConnected() {
		// False before any open; afterwards the answer comes from the manager's isOpen, since
		// close keeps the manager reference.
		if (communicationManager == null) {
			return false;
		}
		return communicationManager.isOpen();
	}

	/**
	 * Close the reader
	 */
	public synchronized void close() {
		// Closing runs on the communication thread after any sends already queued; if init never
		// ran there is no handler and the call does nothing.
		Message msg = Message.obtain();
		msg.what = 4;
		if (commHandler != null) {
			commHandler.sendMessage(msg);
		}
	}

	/**
	 * Acts on msg.what on commThread: 0 and 5 open in master-slave or duplex mode, 7 opens the
	 * audio jack, 1 applies the data listener, 2 and 6 send bytes, 3 transfers a file and 4
	 * closes; other codes do nothing beyond the log line.
	 */
	private class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.e("AbstractReader", "msg.what = " + msg.what);
			int ret;
			switch (msg.what) {
				case 0:// 主从模式 open

					// Without a manager the open cannot happen, so the session is ended at once on
					// the main thread.
					if (communicationManager == null) {
						if (readerListener != null) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									readerListener.onSessionEnd();
								}
							});
						}
						return;
					}

					// Master-slave open passes only the identifier; deviceCallback is given per
					// send in case 2 instead. Zero starts the session, any other value ends it
					// with no error code.
					ret = communicationManager.open(
							(String) msg.obj);
					if (ret == 0) {
						if (readerListener != null) {
							mainHandler.post(new Runnable() {

								@Override
								public void run() {
									readerListener.onSessionStart();
								}
							});
						}
					} else {
						if (readerListener != null) {
							mainHandler.post(new Runnable() {

								@Override
								public void run() {
									readerListener.onSessionEnd();
								}
							});
						}
					}
					break;
				case 1:// 设置监听

					if (communicationManager != null) {
						communicationManager.cancelExchange();
					}

					if (dataListener != null) {
						mainHandler.post(new Runnable() {

							@Override
							public void run() {
								dataListener.onCallback();
							}
						});
					}
					break;
				case 2:// 发送数据
				{

					// The array is built only for the debug log; the manager gets the original
					// list.
					final byte[] sendd = ByteConverter
							.toByteArray((List<Byte>) msg.obj);

					if (debugEnabled) {
						Log.d("AbstractReader", "Send Data 2 M35:" + HexUtils.toHexString(sendd, sendd.length));
					}

					// Errors are raised on a new thread so the subclass's onError never runs on
					// the communication thread; code 16 is used when there is no manager, code 18
					// when sendData returns non-zero.
					if (communicationManager == null) {
						new Thread() {

							@Override
							public void run() {
								super.run();
								onError(16, ErrorMessages.getMessage(16));
							}
						}.start();
						return;
					}

					if (communicationManager != null) {
						int retCode;
						// msg.arg1 carries the timeout set in sendBytesMessage.
						retCode = communicationManager.sendData((List<Byte>) msg.obj,
								msg.arg1, deviceCallback);

						if (retCode != 0) {
							new Thread() {
								@Override
								public void run() {
									super.run();
									onError(18, ErrorMessages.getMessage(18));
								}
							}.start();
						}
					}
				}
				break;
				case 3:

					// Expects the path under the "filepath" key of the data bundle and a
					// transfer CommCallback in obj. With no manager the request is dropped silently.
					Bundle bundle = msg.getData();
					// If the key is absent, bundle.get returns null and that null path is passed
					// on.
					String filepath = (String) bundle.get("filepath");
					if (communicationManager != null) {
						// obj is cast to com.landicorp.liu.comm.api.CommCallback, not the
						// CommCallback type DeviceCallback implements, so any other object there
						// throws ClassCastException.
						communicationManager.transferFile(filepath,
								(com.landicorp.liu.comm.api.CommCallback) msg.obj);
					}
					break;
				case 4:// 关闭设备
					if (communicationManager != null) {
						// The manager reference is kept after closing, so a later send calls
						// sendData on the closed manager instead of taking the code 16 path.
						communicationManager.close();
					}
					break;
				case 5:// 双工模式 open
					if (communicationManager == null) {
						if (readerListener != null) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									readerListener.onSessionEnd();
								}
							});
						}
						return;
					}

					// Duplex open registers deviceCallback at open time along with the mode; the
					// result is handled as in case 0.
					ret = communicationManager.open(
							(String) msg.obj, deviceCallback,
							CommunicationMode.MODE_DUPLEX);
					if (ret == 0) {
						if (readerListener != null) {
							mainHandler.post(new Runnable() {

								@Override
								public void run() {
									readerListener.onSessionStart();
								}
							});
						}
					} else {
						if (readerListener != null) {
							mainHandler.post(new Runnable() {

								@Override
								public void run() {
									readerListener.onSessionEnd();
								}
							});
						}
					}
					break;
				case 6:// 发送数据
				{
					// Same conversion and logging as case 2, but the send has no callback and the
					// outcome goes to sendListener instead of onError.
					final byte[] sendd = ByteConverter
							.toByteArray((List<Byte>) msg.obj);
					if (debugEnabled) {
						Log.d("AbstractReader", "Send Data 2 M35:" + HexUtils.toHexString(sendd, sendd.length));
					}

					// Without a manager sendListener gets onProgressValue(16), the same code case
					// 2 reports; when sendListener is null nothing is reported at all.
					if (communicationManager == null) {
						if (sendListener != null) {
							new Thread() {

								@Override
								public void run() {
									super.run();
									sendListener
											.onProgressValue(16);
								}
							}.start();
						}
						return;
					}

					int retCode = communicationManager.sendData(
							(List<Byte>) msg.obj, msg.arg1);
					// A zero result gives onProgressStep and any other gives onProgressValue(18),
					// each on a new thread.
					if (retCode == 0) {
						if (sendListener != null) {
							new Thread() {
								@Override
								public void run() {
									super.run();
									sendListener.onProgressStep();
								}
							}.start();
						}
					} else {
						if (sendListener != null) {
							new Thread() {

								@Override
								public void run() {
									super.run();
									sendListener
											.onProgressValue(18);
								}
							}.start();
						}
					}
				}
				break;
				case 7:// 双工模式 open AudioJack

					if (communicationManager == null) {
						if (readerListener != null) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									readerListener.onSessionEnd();
								}
							});
						}
						return;
					}

					// msg.obj is null for this message, so open gets no identifier, only
					// audioParam, deviceCallback and duplex mode; success and failure map to
					// session start and end as in the other opens.
					ret = communicationManager.open(
							(String) msg.obj, audioParam,
							deviceCallback, CommunicationMode.MODE_DUPLEX);
					if (ret == 0) {
						if (readerListener != null) {
							mainHandler.post(new Runnable() {

								@Override
								public void run() {
									readerListener.onSessionStart();
								}
							});
						}
					} else {
						if (readerListener != null) {
							mainHandler.post(new Runnable() {

								@Override
								public void run() {
									readerListener.onSessionEnd();
								}
							});
						}
					}
					break;
			}
		}
	}

	/**
	 * Called when an error occurred.
	 *
	 * @param errorCode
	 * @param msg
	 */
	protected abstract void onError(int errorCode, String msg);

	/**
	 * Called when response data is received.
	 *
	 * @param data
	 */
	protected abstract void onReceive(byte[] data);

	/**
	 * Called, on a new thread, with the bytes that DeviceCallback.onReceive gets from the manager.
	 */
	protected abstract void onSendData(byte[] data);

	/**
	 * Called, on a new thread, when the manager reports onSendOk.
	 */
	protected abstract void onConnected();

	/**
	 * Called, on a new thread, when the manager reports onCancelOk.
	 */
	protected abstract void onDisconnected();

	/**
	 * Boxes each byte into a list, the form the manager's sendData takes; for {0x02, 0x1A} the
	 * list is [2, 26]. An empty array queues an empty list, and a null array throws
	 * NullPointerException before anything is queued.
	 */
	protected void sendBytes(byte[] data, int timeoutMillis) {

		List<Byte> dataList = new ArrayList<Byte>();
		for (int i = 0; i < data.length; i++) {
			dataList.add(Byte.valueOf(data[i]));
		}
		sendBytesMessage(dataList, timeoutMillis);
	}

	/**
	 * Received packets reach onReceive one at a time, in arrival order, on a single worker thread;
	 * the other callbacks each start a new thread. No callback here runs on the communication
	 * thread or the main thread.
	 */
	private class DeviceCallback implements CommCallback {
		/**
		 * init makes a new DeviceCallback on each call, so each init also brings a new executor
		 * with its own ordering.
		 */
		private final ExecutorService receiveExecutor = Executors.newSingleThreadExecutor();


		@Override
		public void onProgressData(final byte[] data) {
			// Logged on the thread that delivered the packet, before the packet is queued.
			if (debugEnabled) {
				Log.d("AbstractReader", "Recv Data from M35:" + HexUtils.toHexString(data, data.length));
			}

			receiveExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// Qualified so the outer class's abstract onReceive runs, not this callback's
					// own onReceive.
					AbstractReader.this.onReceive(data);
				}
			});

		}

		@Override
		public void onReceive(final byte[] data) {
			new Thread() {
				@Override
				public void run() {
					super.run();
					// Forwards to the outer onSendData; the callback has no method of that name,
					// so no qualifier is needed.
					onSendData(data);
				}
			}.start();
		}

		@Override
		public void onSendOk() {
			new Thread() {
				@Override
				public void run() {
					super.run();
					onConnected();
				}
			}.start();


		}

		@Override
		public void onCancelOk() {
			new Thread() {
				@Override
				public void run() {
					super.run();
					onDisconnected();
				}
			}.start();

		}

		@Override
		public void onError(final int arg0, final String arg1) {
			if (debugEnabled) {
				Log.e("arg0==", arg0 + "");
			}
			// Codes 20 and 21 also send a broadcast with action com.landicorp.bleBroadcast and
			// extra deviceState set to close, using the context from init; these codes still go on
			// to onError.
			if (arg0 == 20 || arg0 == 21) {
				Intent intent = new Intent();
				intent.setAction("com.landicorp.bleBroadcast");
				intent.putExtra("deviceState", "close");
				context.sendBroadcast(intent);
			}
			// Error codes 12 and 13 are not passed on
			if (arg0 == 12 || arg0 == 13) {
				return;
			}

			// Remaining codes reach the outer onError on a new thread, like the errors raised in
			// case 2.
			new Thread() {
				@Override
				public void run() {
					super.run();
					// Qualified so the outer abstract method runs rather than this callback's own
					// onError, which would call itself.
					AbstractReader.this.onError(arg0, arg1);
				}
			}.start();
		}

	}

}
