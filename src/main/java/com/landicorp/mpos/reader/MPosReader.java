/*
 * Drives a card terminal as a single shared reader object: each request method stores a listener,
 * sets commandId and sends a frame built by commandBuilder. The transport then calls onReceive,
 * onError, onDisconnected or onSendData. onReceive wraps the frame as an ApduResponse.
 * dispatchResponse checks the two status bytes, decodes the TLV tags expected for the pending
 * commandId and calls that command's listener; dispatchError sends a code and message to the same
 * listener. commandId is one shared field, so each reply or error goes to whatever command was set
 * most recently when it arrives.
 */
package com.landicorp.mpos.reader;

import android.util.Log;

import com.landicorp.mpos.reader.model.DOLType;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.CardData;
import com.landicorp.mpos.reader.model.TradeStartData;
import com.landicorp.mpos.reader.model.EmvDataSet;
import com.landicorp.mpos.reader.model.CardDetectResult;
import com.landicorp.mpos.reader.model.TradeResultData;
import com.landicorp.mpos.reader.model.KeyDataResult;
import com.landicorp.mpos.reader.model.ErrorMessages;
import com.landicorp.mpos.reader.model.EmvTradeData;
import com.landicorp.mpos.reader.model.VersionInfo;
import com.landicorp.mpos.reader.model.CardInfo;
import com.landicorp.mpos.reader.model.TerminalInfo;
import com.landicorp.mpos.reader.model.DeviceCapabilities;
import com.landicorp.mpos.reader.model.CardHolderVerification;
import com.landicorp.mpos.reader.model.ApduResponse;
import com.landicorp.mpos.util.HexUtils;
import com.landicorp.mpos.util.TlvItem;
import com.landicorp.mpos.util.TlvUtils;

import java.io.UnsupportedEncodingException;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds one pending commandId at a time. Every reply and error is matched against it by exact long
 * comparison in dispatchResponse and dispatchError, so a request method must set the id before it
 * sends anything.
 */
public class MPosReader extends AbstractReader {
	/**
	 * Static, so every caller shares it through getCharset. The reply decoders below name their
	 * charsets ("gbk", "US-ASCII", "GB2312") directly and do not read this field.
	 */
	private static String charsetName = "GBK";

	/**
	 * Filled lazily by getInstance. It is public and static, so code can also assign it directly
	 * without going through getInstance.
	 */
	public static MPosReader instance;

	/**
	 * Built during field initialisation by calling the overridable factory. A subclass override
	 * therefore runs before that subclass's own field initialisers have run.
	 */
	public CommandFactory commandBuilder = createCommandBuilder();

	/**
	 * Hook for supplying the frame builder; it returns a new CommandFactory on each call and is
	 * called once per reader, to fill commandBuilder.
	 */
	public CommandFactory createCommandBuilder(){
		return new CommandFactory();
	}

	public static String getCharset(){
		return charsetName;
	}

	/**
	 * Synchronised on the class, so two first callers cannot both construct a reader. If the
	 * constructor throws, instance is reset to null and null is returned, and the next call tries
	 * again.
	 */
	public static synchronized MPosReader getInstance(){
		if (instance != null)
			return instance;
		try{
			instance = new MPosReader();
			return instance;
		}catch (Exception e){
			instance = null;
		}
		return instance;
	}

	/**
	 * Routes an error code to the listener registered for the pending commandId. The message text
	 * always comes from ErrorMessages, keyed by the code. If no branch matches the id, or the
	 * matching listener is null, the error is dropped without any trace except the debug log.
	 */
	public void dispatchError(int errorCode) {
		if (debugEnabled){
			Log.e("BasicReader", "error mCommandId=" + this.commandId + "error code = " + errorCode);
		}
		String errorMessage = ErrorMessages.getMessage(errorCode);
		// Checked before any per-command routing: when a timeout listener is set, code 36369 goes
		// to it whatever command is pending, and no command listener hears about it.
		if ((this.timeoutErrorListener != null) && (errorCode == 36369)){
			this.timeoutErrorListener.onTimeout();
			return;
		}
		if (this.commandId == 1095216660480L){
			if (this.statusListener != null)
				this.statusListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095216791552L){
			if (this.capabilitiesListener != null)
				this.capabilitiesListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095216857088L){
			if (this.serialNumberListener != null)
				this.serialNumberListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095216857344L){
			if (this.cancelListener != null)
				this.cancelListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095216922624L){
			if (this.cardDataListener != null)
				this.cardDataListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095216922625L){
			if (this.cardDetectListener != null)
				this.cardDetectListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095217053696L){
			if (this.keyDataListener != null)
				this.keyDataListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095233437696L){
			if (this.readyListener != null)
				this.readyListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095233503232L){
			if (this.cardTypeListener != null)
				this.cardTypeListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095233568768L){
			if (this.pinListener != null)
				this.pinListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095250280448L){
			if (this.panListener != null)
				this.panListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095250214912L){
			if (this.panListener2 != null){
				this.panListener2.onError(errorCode, errorMessage);
			}
			return;
		}
		// Two different command ids report to the same checksumListener; the reply side reads tag
		// FF4D for both.
		if (this.commandId == 1095267057664L){
			if (this.checksumListener == null){
				return;
			}
			this.checksumListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095267188736L){
			if (this.checksumListener == null){
				return;
			}
			this.checksumListener.onError(errorCode, errorMessage);
			return;
		}
		// Branches in this else-if chain do not return. Control falls through to the independent
		// checks that follow, which compare against other ids, so a matched listener is still
		// notified only once.
		if (this.commandId == 1095283769344L){
			if (this.powerOffListener != null)
				this.powerOffListener.onError(errorCode, errorMessage);
		}
		else if (this.commandId == 1095283769600L){
			if (this.swipeListener != null)
				this.swipeListener.onError(errorCode, errorMessage);
		}
		else if (this.commandId == 1095283769856L){
			if (this.pinPromptListener != null)
				this.pinPromptListener.onError(errorCode, errorMessage);
		}
		else if (this.commandId == 1095283770112L){
			if (this.timeoutListener != null)
				this.timeoutListener.onError(errorCode, errorMessage);
		}
		else if (this.commandId == 1095283770368L){
			if (this.inputListener != null)
				this.inputListener.onError(errorCode, errorMessage);
		}
		else if (this.commandId == 1095300546560L){
			// Both this id and the next one report to emvStartListener, so that listener cannot
			// tell which of the two requests failed.
			if (this.emvStartListener == null){
				return;
			}
			this.emvStartListener.onError(errorCode, errorMessage);
		}
		else if (this.commandId == 1095300547072L){
			if (this.emvStartListener == null){
				return;
			}
			this.emvStartListener.onError(errorCode, errorMessage);
		}
		else if (this.commandId == 1095384432640L){
			if (this.beepListener != null)
				this.beepListener.onError(errorCode, errorMessage);
		}
		else if (this.commandId == 1095384498176L){
			if (this.keyPressListener != null)
				this.keyPressListener.onError(errorCode, errorMessage);
		}
		else if (this.commandId == 1095384498177L){
			if (this.powerListener != null)
				this.powerListener.onError(errorCode, errorMessage);
		}
		else if (this.commandId == 1095384563712L){
			if (this.batteryListener != null)
				this.batteryListener.onError(errorCode, errorMessage);
		}
		else if (this.commandId == 1095401209856L){
			// Errors for this command id, and for the two other bare-return ids further down, are
			// intentionally routed nowhere.
			return;
		}
		if (this.commandId == 1097565470720L){
			if (this.keyStateListener != null)
				this.keyStateListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097565536256L){
			if (this.keyDataWithIndexListener != null)
				this.keyDataWithIndexListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095401275392L){
			if (this.printStateListener != null)
				this.printStateListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095401340928L){
			return;
		}
		if (this.commandId == 1095401406464L){
			if (this.printListener != null)
				this.printListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095401472000L){
			return;
		}
		if (this.commandId == 1095468384256L){
			if (this.paperListener != null)
				this.paperListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095468318720L){
			if (this.extraDataListener != null)
				this.extraDataListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095468449792L){
			if (this.paperOutListener != null)
				this.paperOutListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097380921344L){
			if (this.startListener != null)
				this.startListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097381576704L){
			if (this.resetListener != null)
				this.resetListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097381642240L){
			if (this.stopListener != null)
				this.stopListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097380986880L){
			if (this.ledListener != null)
				this.ledListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097381511168L){
			if (this.lcdListener != null)
				this.lcdListener.onError(errorCode, errorMessage);
			return;
		}
		// One command id serves two requests. sleepListener takes precedence, and qrListener hears
		// the error only while sleepListener is null.
		if (this.commandId == 1097381052416L){
			if (this.sleepListener != null){
				this.sleepListener.onError(errorCode, errorMessage);
				return;
			}
			if (this.qrListener != null)
				this.qrListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097381117952L){
			if (this.motorListener != null)
				this.motorListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097381183488L){
			if (this.buzzerListener != null)
				this.buzzerListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097381249024L){
			if (this.lockListener != null)
				this.lockListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097381380096L){
			if (this.progressListener != null)
				this.progressListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097381445632L){
			if (this.dataBytesListener != null)
				this.dataBytesListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097381969920L){
			if (this.selectAppListener2 != null)
				this.selectAppListener2.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097382035456L){
			if (this.selectAppSimpleListener != null)
				this.selectAppSimpleListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097382100992L){
			if (this.emvProcessListener != null)
				this.emvProcessListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097382166528L){
			if (this.emvContinueListener != null)
				this.emvContinueListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097382232064L){
			if (this.emvCompleteListener != null)
				this.emvCompleteListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097382297600L){
			if (this.cardCloseListener != null)
				this.cardCloseListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097531982080L){
			if (this.cardPowerOnListener != null)
				this.cardPowerOnListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097531982336L){
			if (this.cardResetListener != null)
				this.cardResetListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097531982592L){
			if (this.cardRemoveListener != null)
				this.cardRemoveListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097531982593L){
			if (this.cardInsertListener != null)
				this.cardInsertListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097532047360L){
			if (this.signatureListener != null)
				this.signatureListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097532112896L){
			if (this.checksumBytesListener != null)
				this.checksumBytesListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097532178688L){
			if (this.checksumListener2 != null)
				this.checksumListener2.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097532178432L){
			if (this.dateListener != null)
				this.dateListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097532244224L){
			if (this.hardwareListener != null)
				this.hardwareListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097532243968L){
			if (this.textListener != null)
				this.textListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097548693504L){
			if (this.masterKeyListener != null)
				this.masterKeyListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097548759040L){
			if (this.bytesListener != null)
				this.bytesListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097548824576L){
			if (this.voidListener != null)
				this.voidListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1097548890112L){
			if (this.bytesListener2 != null){
				this.bytesListener2.onError(errorCode, errorMessage);
			}
			return;
		}
		if (this.commandId == 1097548955648L){
			if (this.commandDoneListener == null){
				return;
			}
			this.commandDoneListener.onError(errorCode, errorMessage);
			return;
		}
		// These ids are compared exactly; -255 and -1 below are sentinel ids that some request
		// methods set instead of a device command value.
		if (this.commandId == 1097532043008L){
			if (this.resultListener != null){
				this.resultListener.onError(errorCode, errorMessage);
			}
			return;
		}
		if (this.commandId == -255L){
			if (this.fallbackListener != null){
				this.fallbackListener.onError(errorCode, errorMessage);
			}
			return;
		}
		if (this.commandId == 1095367655424L){
			if (this.cardDetectCallbackListener == null){
				return;
			}
			this.cardDetectCallbackListener.onError(errorCode, errorMessage);
			return;
		}
		if (this.commandId == 1095367655424L){
			if (this.cardDetectCallbackListener == null){
				return;
			}
			this.cardDetectCallbackListener.onError(errorCode, errorMessage);
			return;
		}
		// For the device-info id, trackListener wins over deviceInfoListener; only one of the two
		// receives the error.
		if (this.commandId == 1095216988416L){
			if (this.trackListener != null){
				this.trackListener.onError(errorCode, errorMessage);
			}
			else if (this.deviceInfoListener != null){
				this.deviceInfoListener.onError(errorCode, errorMessage);
			}

			return;
		}
		if (this.commandId == 1095216988160L){
			if (this.magneticListener != null)
				this.magneticListener.onError(errorCode, errorMessage);
			return;
		}
		// From here on, branches return only when their listener is present. With a null listener,
		// control continues through the remaining checks, none of which compares equal to the same
		// id, so the error is dropped.
		if (this.commandId == 1097383018496L){
			if (this.qpbocStartListener != null){
				this.qpbocStartListener.onError(errorCode, errorMessage);
				return;
			}
		}
		if (this.commandId == 1097383084032L){
			if (this.cardInfoCallbackListener != null){
				this.cardInfoCallbackListener.onError(errorCode, errorMessage);
				return;
			}
		}
		if (this.commandId == 1097383149568L){
			if (this.cardRemoveCallback != null){
				this.cardRemoveCallback.onError(errorCode, errorMessage);
				return;
			}
		}
		if (this.commandId == 1097383280640L){
			if (this.cardCloseCallback != null){
				this.cardCloseCallback.onError(errorCode, errorMessage);
				return;
			}
		}
		if (this.commandId == 1097383215104L){
			if (this.balanceListener != null){
				this.balanceListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 280976794058752L){
			if (this.pinEntryListener != null){
				this.pinEntryListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 280976794124288L){
			if (this.commandDoneListener != null){
				this.commandDoneListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 280968271233024L){
			if (this.sigListener != null){
				this.sigListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 280414153342976L){
			if (this.idListener != null){
				this.idListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == -1L){
			if (this.rawListener != null){
				this.rawListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 4287430656L){
			if (this.keyInitListener != null){
				this.keyInitListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 4287430912L){
			if (this.keyLoadListener != null){
				this.keyLoadListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 4279304192L){
			if (this.versionBytesListener != null){
				this.versionBytesListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 1095501873152L){
			if (this.fileListener != null){
				this.fileListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 1097532440576L){
			if (this.qrTextListener != null){
				this.qrTextListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 1097532506112L){
			if (this.qrStringListener != null){
				this.qrStringListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 1095485095936L){
			if (this.tripleDataListener != null){
				this.tripleDataListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 1095485161472L){
			if (this.clearListener != null){
				this.clearListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 1095485227008L){
			if (this.dataStringListener != null){
				this.dataStringListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 1095485292544L){
			if (this.ledOnListener != null){
				this.ledOnListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 1095485358080L){
			if (this.buzzerOnListener != null){
				this.buzzerOnListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 1095485423616L){
			if (this.motorOnListener != null){
				this.motorOnListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 1095485489152L){
			if (this.lockOnListener != null){
				this.lockOnListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 1095485554688L){
			if (this.resetDeviceListener != null){
				this.resetDeviceListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 1097565470976L){
			if (this.keyInputListener != null){
				this.keyInputListener.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == 1095486144512L){
			if (this.bytesListener3 != null){
				this.bytesListener3.onError(errorCode, errorMessage);
				return;
			}
		}

		if (this.commandId == -7731711L){
			this.rawBytesListener.onError(errorCode, errorMessage);
			return;
		}

		if (this.commandId == 1095486210048L){
			this.sleepCallback.onError(errorCode, errorMessage);
			return;
		}

		if (this.commandId == -7731712L){
			this.wakeListener.onError(errorCode, errorMessage);
			return;
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		dispatchError(errorCode);
	}

	@Override
	public void onConnected(){
		if (debugEnabled)
			Log.d("BasicReader", "Send ok");
	}

	@Override
	public void onDisconnected(){
		dispatchError(0x3);
	}

	@Override
	public void onReceive(byte[] data){
		// dispatchResponse reads two status bytes, so shorter frames fail with code 19 for the
		// pending command. So do frames that buildRawCommand cannot turn into an ApduResponse.
		if (data.length < 2){
			dispatchError(19);
			return;
		}
		ApduResponse responseData = this.commandBuilder.buildRawCommand(data);
		if (responseData == null){
			dispatchError(19);
			return;
		}
		dispatchResponse(responseData);
	}

	@Override
	public void onSendData(byte[] data) {
		if (this.commandId == 1095233503232L){
			// The table is rebuilt on each call. Keys are uppercase hex strings, and the values
			// are Chinese prompt texts.
			Dictionary dict = new Hashtable();
			dict.put("CE01", "请刷卡");
			dict.put("CE02", "请确认卡号");
			dict.put("CE03", "请输入密码");
			dict.put("CE04", "不支持的指令");
			dict.put("CE05", "非法参数");
			dict.put("CE06", "Data域内容有误");
			dict.put("CE07", "Le不为0");
			dict.put("CE08", "用户操作超时");
			dict.put("CE09", "用户取消操作");
			dict.put("CE0A", "请重刷");
			dict.put("CE10", "请插卡");
			dict.put("CE11", "请刷卡或插入IC卡");
			dict.put("CE12", "请插入IC卡");
			dict.put("CE13", "请刷卡或插入IC卡,设备电量低,请及时充电!");

			// The whole array becomes hex and is uppercased before lookup, so lowercase hex output
			// still matches. For example, bytes CE 03 become "CE03". A code missing from the table
			// gives null, which is passed on as the message.
			String cardType = HexUtils.toHexString(data, data.length);
			String cardTypeDesc = (String)dict.get(cardType.toUpperCase());
			this.cardTypeListener.onMessage(cardTypeDesc);
		}
	}

	/**
	 * The listener and command id are set before sending so that an early reply or error finds
	 * them. 60000 is passed as the timeout, which getDeviceInfo's seconds-times-1000 call shows is
	 * in milliseconds. If building or sending throws, error 22 goes to cardTypeListener through
	 * the id just set.
	 */
	public synchronized void waitForCard(BasicReaderListeners.WaitCardType waitCardType, String firstText, String secondText, int number, BasicReaderListeners.CardTypeListener cardTypeListener){
		this.cardTypeListener = cardTypeListener;
		this.commandId = 1095233503232L;
		try{
			sendCommand(this.commandBuilder.buildWaitCardCommand(waitCardType, firstText, secondText, number), 60000);
		}catch (Exception e){
			e.printStackTrace();
			dispatchError(22);
		}
	}

	// 获取设备信息; tipType is the timeout in seconds (FF06), so the exchange waits as long
	public synchronized void getDeviceInfo(BasicReaderListeners.DeviceInfoListener deviceInfoListener, int tipType){
		this.deviceInfoListener = deviceInfoListener;

		// The id is set before the send so that the reply branch can decode FF02, FF2D and the
		// other terminal tags. Exceptions here are only printed, so the listener is not told about
		// a failed send.
		this.commandId = 1095216988416L;
		try{
			// The timeout argument scales seconds to milliseconds; for example, tipType 30 gives
			// 30000.
			sendCommand(this.commandBuilder.buildDisplayCommand(0x63, tipType), tipType * 1000);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends a DOL list built from the given type; the reply only signals
	 * progressListener.onSuccess. No explicit timeout is passed, and build failures are printed
	 * without notifying the listener.
	 */
	public synchronized void sendDol(DOLType dol, List<String> list, BasicReaderListeners.ProgressListener progressListener){
		this.progressListener = progressListener;
		this.commandId = 1097381380096L;
		try{
			sendCommand(this.commandBuilder.buildDolCommand(dol, list));
			return;
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Turns a framed reply into a listener callback. Any status word other than success becomes
	 * the error code. Otherwise the branch for commandId parses the TLV data, looking tags up by
	 * uppercase hex string, and validates required tags. Malformed or missing data is reported as
	 * code 19 through dispatchError, which reaches the same command's listener.
	 */
	public void dispatchResponse(ApduResponse response){
		if (debugEnabled){
			Log.e("BasicReader", "SW1:" + Integer.toHexString(0xFF & response.getSw1()) + " SW2:" + Integer.toHexString(0xFF & response.getSw2()));
		}

		// 0x9000 is the success status word
		int statusCode = (0xFF & response.getSw1()) * 256 + (0xFF & response.getSw2());
		// Masking with 0xFF undoes Java's sign extension of bytes. For example, SW1 0x6A and SW2
		// 0x82 give 106*256+130 = 27266, and that raw value is what listeners receive as the error
		// code.
		if (statusCode != 36864){
			dispatchError(statusCode);
			return;
		}

		if (debugEnabled){
			Log.e("BasicReader", "mCommandId=" + this.commandId);
		}
		if (this.commandId == 1095216660480L){
			if (this.statusListener != null)
				this.statusListener.onSuccess();
			return;
		}
		// The capabilities reply is decoded by onCardInfo from tag FF2F.
		if (this.commandId == 1095216791552L){
			onCardInfo(response.getData());
			return;
		}
		if (this.commandId == 1095216857088L){
			// The serial number is the whole data field read as ASCII. The encoding failure path
			// reports 19 straight to this listener rather than through dispatchError.
			if (this.serialNumberListener != null){
				try{
					String serialNumber = new String(response.getData(), "US-ASCII");
					this.serialNumberListener.onSuccess(serialNumber);
					return;
				}
				catch (UnsupportedEncodingException e){
					e.printStackTrace();
					this.serialNumberListener.onError(19, ErrorMessages.getMessage(19));
				}
			}
			return;
		}
		if (this.commandId == 1095216857344L){
			if (this.cancelListener != null)
				this.cancelListener.onSuccess();
			return;
		}
		if (this.commandId == 1095216922624L){
			// Decodes the optional device tags into a CardData via parseDeviceInfo; absent tags
			// leave their fields at their defaults.
			if (this.cardDataListener != null){
				CardData card = parseDeviceInfo(response.getData());
				this.cardDataListener.onSuccess(card);
			}
			return;
		}
		if (this.commandId == 1095216922625L){
			if (this.cardDetectListener != null){
				this.cardDetectListener.onSuccess();
			}
			return;
		}
		if (this.commandId == 1095217053696L){
			if (this.keyDataListener != null)
				this.keyDataListener.onKeyData(response.getData());
			return;
		}
		if (this.commandId == 1095233437696L){
			if (this.readyListener != null)
				this.readyListener.onReady();
			return;
		}
		if (this.commandId == 1095233503232L){
			// FF4E must be exactly one byte: 1 gives MAGNETIC_CARD, 2 gives IC_CARD and 4 gives
			// RF_CARD. Any other byte or length, or a missing FF4E, is reported as 19 directly to
			// the listener. A null data field goes through dispatchError instead, and it reaches
			// the same listener. For example, FF4E = 02 gives IC_CARD.
			if (this.cardTypeListener == null){
				return;
			}
			Hashtable tlvDatas;
			TlvItem item;
			if (response.getData() != null){
				tlvDatas = TlvUtils.parse(response.getData());

				item = (TlvItem)tlvDatas.get("FF4E");

				if (item != null){
					if (item.getLength() == 1){
						byte cardType = item.getValue()[0];
						if (cardType == 2){
							this.cardTypeListener.onSuccess(BasicReaderListeners.CardType.IC_CARD);
							return;
						}
						else if (cardType == 1){
							this.cardTypeListener.onSuccess(BasicReaderListeners.CardType.MAGNETIC_CARD);
							return;
						}
						else if (cardType == 4) {
							this.cardTypeListener.onSuccess(BasicReaderListeners.CardType.RF_CARD);
							return;
						}
					}
					this.cardTypeListener.onError(19, ErrorMessages.getMessage(19));
					return;
				}
				this.cardTypeListener.onError(19, ErrorMessages.getMessage(19));
				return;
			}
			dispatchError(19);
			return;
		}
		if (this.commandId == 1095233568768L){
			if (this.pinListener != null)
				this.pinListener.onSuccess();
			return;
		}
		if (this.commandId == 1095250280448L){
			// The PAN is tag FF4F shown as hex; for example, bytes 62 22 give "6222". A reply with
			// no data field still succeeds, with an empty PAN, while data lacking FF4F is error
			// 19.
			if (this.panListener != null){
				Hashtable tlvDatas;
				TlvItem item;
				String pan;
				pan = "";
				if (response.getData() != null){
					tlvDatas = TlvUtils.parse(response.getData());

					item = (TlvItem)tlvDatas.get("FF4F");
					if (item == null){
						dispatchError(19);
						return;
					}
					pan = HexUtils.toHexString(item.getValue());
				}

				this.panListener.onSuccess(pan);
			}
			return;
		}
		if (this.commandId == 1095250214912L){
			if (this.panListener2 != null){
				this.panListener2.onSuccess();
			}

			return;
		}
		if (this.commandId == 1095267057664L){
			// The checksum is the raw FF4D value. Both a null data field and a missing tag are
			// error 19.
			if (this.checksumListener == null){
				return;
			}
			if (response.getData() == null){
				dispatchError(19);
				return;
			}
			Hashtable tlvDatas = TlvUtils.parse(response.getData());
			TlvItem item = (TlvItem)tlvDatas.get("FF4D");
			if (item == null){
				dispatchError(19);
				return;
			}
			this.checksumListener.onSuccess(item.getValue());
			return;
		}

		if (this.commandId == 1095267188736L){
			if (this.checksumListener == null){
				return;
			}
			if (response.getData() == null){
				dispatchError(19);
				return;
			}
			Hashtable tlvDatas = TlvUtils.parse(response.getData());
			TlvItem item = (TlvItem)tlvDatas.get("FF4D");
			if (item == null){
				dispatchError(19);
				return;
			}
			this.checksumListener.onSuccess(item.getValue());
			return;
		}
		// Like the error side, this else-if chain does not return after a match. It falls through
		// to checks that compare other ids, so nothing else fires.
		if (this.commandId == 1095283769344L){
			if (this.powerOffListener != null)
				this.powerOffListener.onSuccess();
		}
		else if (this.commandId == 1095283769600L){
			if (this.swipeListener != null)
				this.swipeListener.onSuccess();
		}
		else if (this.commandId == 1095283769856L){
			if (this.pinPromptListener != null)
				this.pinPromptListener.onSuccess();
		}
		else if (this.commandId == 1095283770112L){
			if (this.timeoutListener != null)
				this.timeoutListener.onSuccess();
		}
		else if (this.commandId == 1095283770368L){
			if (this.inputListener != null)
				this.inputListener.onSuccess();
		}
		else if (this.commandId == 1095300546560L){
			if (this.emvStartListener == null){
				return;
			}
			this.emvStartListener.onSuccess();
		}
		else if (this.commandId == 1095300547072L){
			if (this.emvStartListener == null){
				return;
			}
			this.emvStartListener.onSuccess();
		}
		else if (this.commandId == 1095384432640L){
			if (this.beepListener != null)
				this.beepListener.onSuccess();
		}
		else if(this.commandId == 1095367655424L){
			if (this.cardDetectCallbackListener != null){
				byte[] tlvDatas = response.getData();
				Hashtable card;
				CardDetectResult cardDetectResult= new CardDetectResult();
				if (tlvDatas != null){
					card = TlvUtils.parse(response.getData());
					TlvItem item = (TlvItem)card.get("FF31");
					if (item == null){
						dispatchError(19);
						return;
					}
					if (item.getValue()[0] == 0x0d){
						cardDetectResult.setCode0D(true);
					}else if (item.getValue()[0] == 0x1b){
						cardDetectResult.setCode1B(true);
					}else{
						cardDetectResult.setOtherCode(true);
					}
					this.cardDetectCallbackListener.onSuccess(cardDetectResult);
				}
				else{
					dispatchError(19);
					return;
				}
			}
			return;
		}
		else if (this.commandId == 1095216988160L){
			if (this.magneticListener != null)
				this.magneticListener.onSuccess();
			return;
		}
		else if(this.commandId == 1095216988416L){
			byte[] tlvDatas = response.getData();
			Hashtable data;
			String merchantName ="";
			String shopCode = "";
			String cardTypeDesc = "";
			String signText = "";
			byte[] signData = null;

			try{
				if (tlvDatas != null){
					data  = TlvUtils.parse(response.getData());
					TlvItem merchantNameItem = (TlvItem)data.get("FF02");
					TlvItem eMerchantNameItem = (TlvItem)data.get("FF2D");
					TlvItem shopCodeItem = (TlvItem)data.get("FF52");
					TlvItem cardTypeDescItem = (TlvItem)data.get("FF51");
					TlvItem signDataItem = (TlvItem)data.get("FF53");
					TlvItem eSignDataItem = (TlvItem)data.get("DF01");
					String merchantEnName;
					String deviceName;

					if (merchantNameItem != null){
						merchantEnName = new String(merchantNameItem.getValue(), "US-ASCII");
						deviceName = merchantEnName;
					}
					else{
						deviceName = "";
						merchantEnName = "";
					}

					if (eMerchantNameItem != null){
						merchantName = new String(eMerchantNameItem.getValue(), "US-ASCII");
						deviceName = merchantName + merchantEnName;
					}

					if (shopCodeItem != null){
						shopCode = new String(shopCodeItem.getValue(), "GB2312");
					}

					if (cardTypeDescItem != null){
						cardTypeDesc = new String(cardTypeDescItem.getValue(), "US-ASCII");
					}

					if (signDataItem != null){
						signText = new String(signDataItem.getValue(), "US-ASCII");
					}

					if (eSignDataItem != null){
						signData = eSignDataItem.getValue();
					}

					TerminalInfo deviceInfo2 = new TerminalInfo();
					deviceInfo2.setMerchantName(merchantName);
					deviceInfo2.setMerchantEnName(merchantEnName);
					deviceInfo2.setCardTypeDesc(cardTypeDesc);
					deviceInfo2.setShopCode(shopCode);
					deviceInfo2.setSignData(signData);
					deviceInfo2.setSignText(signText);

					if (this.deviceInfoListener != null){
						this.deviceInfoListener.onSuccess(deviceInfo2);
					}

					this.trackListener.onSuccess(deviceName);
					return;
				}
				else{
					dispatchError(19);
					return;
				}
			}
			catch (Exception e){
			}
			return;
		}
		else if (this.commandId == 1095384498176L){
			if (this.keyPressListener != null)
				this.keyPressListener.onSuccess();
			return;
		}
		else if (this.commandId == 1095384498177L){
			if (this.powerListener != null)
				this.powerListener.onSuccess();
			return;
		}
		else if (this.commandId == 1095384563712L){
			// FF54 must be exactly one byte. Values 0 to 5 map from BAD_BATTERY up to
			// FULL_BATTERY, and any other byte keeps the BAD_BATTERY default; for example, 03
			// gives NORMAL_BATTERY. A null data field or a bad FF54 is error 19.
			byte[] tlvDatas = response.getData();
			Hashtable data;
			BasicReaderListeners.DeviceElectricity result = BasicReaderListeners.DeviceElectricity.BAD_BATTERY;
			if (tlvDatas != null){
				data = TlvUtils.parse(response.getData());
				TlvItem item = (TlvItem)data.get("FF54");
				if ((item == null) || (item.getValue() == null) || (item.getValue().length != 1)){
					dispatchError(19);
					return;
				}else{
					byte electricity = item.getValue()[0];
					if (electricity == 0)
						result = BasicReaderListeners.DeviceElectricity.BAD_BATTERY;
					else if (electricity == 1)
						result = BasicReaderListeners.DeviceElectricity.NEED_CHARGE;
					else if (electricity == 2)
						result = BasicReaderListeners.DeviceElectricity.LOW_BATTERY;
					else if (electricity == 3)
						result = BasicReaderListeners.DeviceElectricity.NORMAL_BATTERY;
					else if (electricity == 4)
						result = BasicReaderListeners.DeviceElectricity.HIGH_BATTERY;
					else if (electricity == 5){
						result = BasicReaderListeners.DeviceElectricity.FULL_BATTERY;
					}

				}

			}
			else
			{
				dispatchError(19);
				return;
			}

			if (this.batteryListener != null){
				this.batteryListener.onSuccess(result);
			}
		}
		else if (this.commandId == 1095401209856L){
			return;
		}
		// The key-state reply carries nothing to decode; success alone is reported.
		if (this.commandId == 1097565470720L){
			if (this.keyStateListener != null)
				this.keyStateListener.onSuccess();
			return;
		}

		if (this.commandId == 1097565470976L){
			// The key input reply passes FF47's raw bytes to keyInputListener.
			Hashtable data;

			data = TlvUtils.parse(response.getData());
			TlvItem item = (TlvItem)data.get("FF47");

			if (this.keyInputListener != null)
				this.keyInputListener.onSuccess(item.getValue());
			return;
		}

		if (this.commandId == 1097565536256L){
			// FF48 supplies the key bytes and FF78 the index. For example, an FF78 byte 0x33
			// yields index 3.
			Hashtable data;

			data = TlvUtils.parse(response.getData());
			TlvItem keyItem = (TlvItem)data.get("FF48");
			TlvItem indexItem = (TlvItem)data.get("FF78");

			// the index arrives as an ASCII digit
			if (this.keyDataWithIndexListener != null)
				this.keyDataWithIndexListener.onSuccess(keyItem.getValue(), indexItem.getValue()[0] - 0x30);
			return;
		}

		if (this.commandId == 1095401275392L){
			// FF37 must be one byte. Values 0 to 6 map in order from PRINT_NORMAL to NO_BATTERY,
			// and any other byte keeps the PRINT_NORMAL default; for example, 01 gives
			// OUT_OF_PAPER.
			byte[] tlvDatas = response.getData();
			Hashtable data;
			BasicReaderListeners.PrintState result = BasicReaderListeners.PrintState.PRINT_NORMAL;
			if (tlvDatas != null){
				data = TlvUtils.parse(response.getData());
				TlvItem item = (TlvItem)data.get("FF37");
				if ((item == null) || (item.getValue() == null) || (item.getValue().length != 1)){
					dispatchError(19);
					return;
				}
				else{
					byte printState = item.getValue()[0];
					if (printState == 0)
						result = BasicReaderListeners.PrintState.PRINT_NORMAL;
					else if (printState == 1)
						result = BasicReaderListeners.PrintState.OUT_OF_PAPER;
					else if (printState == 2)
						result = BasicReaderListeners.PrintState.PRINT_BUSY;
					else if (printState == 3)
						result = BasicReaderListeners.PrintState.NOT_RESPONSE;
					else if (printState == 4)
						result = BasicReaderListeners.PrintState.PRINT_ERROR;
					else if (printState == 5)
						result = BasicReaderListeners.PrintState.LOW_BATTERY;
					else if (printState == 6){
						result = BasicReaderListeners.PrintState.NO_BATTERY;
					}
				}
			}
			else
			{
				dispatchError(19);
				return;
			}

			if (this.printStateListener != null){
				this.printStateListener.onSuccess(result);
			}
		}
		else if (this.commandId == 1095401340928L){
			return;
		}
		else if (this.commandId == 1095401406464L){
			if (this.printListener != null)
				this.printListener.onSuccess();
			return;
		}
		else if (this.commandId == 1095401472000L){
			return;
		}
		else if (this.commandId == 1095468384256L){
			if (this.paperListener != null)
				this.paperListener.onSuccess();
			return;
		}
		else if (this.commandId == 1095468318720L){
			// The reply must carry FF5E, whose raw bytes go to extraDataListener; the check is
			// done in onFF5EData.
			onFF5EData(response.getData());
			return;
		}
		else if (this.commandId == 1095468449792L){
			if (this.paperOutListener != null)
				this.paperOutListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097380921344L){
			if (this.startListener != null)
				this.startListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097381576704L){
			if (this.resetListener != null)
				this.resetListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097381642240L){
			if (this.stopListener != null)
				this.stopListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097380986880L){
			if (this.ledListener != null)
				this.ledListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097381511168L){
			if (this.lcdListener != null)
				this.lcdListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097381052416L){
			// The same id serves the sleep request and the QR request. The sleep listener wins;
			// otherwise qrListener gets FF36's bytes, or null when FF36 is absent.
			if (this.sleepListener != null){
				this.sleepListener.onSuccess();
				return;
			}
			if (this.qrListener != null){
				byte[] transactionNumber = null;
				Hashtable data = TlvUtils.parse(response.getData());
				TlvItem item = (TlvItem)data.get("FF36");
				if (item != null){
					transactionNumber = item.getValue();
				}
				this.qrListener.onSuccess(transactionNumber);
			}
			return;
		}
		else if (this.commandId == 1097381117952L){
			if (this.motorListener != null)
				this.motorListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097381183488L){
			if (this.buzzerListener != null)
				this.buzzerListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097381249024L){
			if (this.lockListener != null)
				this.lockListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097381380096L){
			if (this.progressListener != null)
				this.progressListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097381445632L){
			if (this.dataBytesListener != null)
				this.dataBytesListener.onSuccess(response.getData());
			return;
		}
		else if (this.commandId == 1097383149568L){
			this.cardRemoveCallback.onSuccess();
			return;
		}
		else if (this.commandId == 1097383280640L){
			this.cardCloseCallback.onSuccess();
			return;
		}
		else if (this.commandId == 1097383215104L){
			// FF77 is rendered as hex and then parsed as a decimal integer, so the device must
			// send decimal digits. For example, 00 01 23 45 gives "00012345" and then 12345. A
			// reply without FF77 is error 19.
			if (response.getData() != null){
				Hashtable data = TlvUtils.parse(response.getData());
				if ((data != null) && (data.get("FF77") != null)){
					String balance = HexUtils.toHexString(((TlvItem)data.get("FF77")).getValue());
					this.balanceListener.onSuccess(Integer.parseInt(balance));
					return;
				}
			}
			dispatchError(19);
			return;
		}
		else if (this.commandId == 1097383018496L){
			// FF71 must be one byte: 0 gives OFFLINE_APPROVE, 1 OFFLINE_REFUSE, 2 TURN_ONLINE,
			// 0xFD (-3) TURN_PAYOFF and 0xFF (-1) FAILURE; any other byte is error 19. Every other
			// tag is optional and falls back to an empty string.
			if (this.qpbocStartListener == null){
				return;
			}
			if (response.getData() != null){
				Hashtable data = TlvUtils.parse(response.getData());
				TlvItem returnItem = (TlvItem)data.get("FF71");
				TlvItem afterBalanceItem = (TlvItem)data.get("FF56");
				TlvItem trackTwoItem = (TlvItem)data.get("FF03");
				TlvItem trackThreeItem = (TlvItem)data.get("57");
				TlvItem cardSeqItem = (TlvItem)data.get("5F34");
				TlvItem aidItem = (TlvItem)data.get("5F24");

				if ((returnItem != null) && (returnItem.getValue() != null) && (returnItem.getValue().length == 1)){
					BasicReaderListeners.QpbocStartTrade returnResult = BasicReaderListeners.QpbocStartTrade.FAILURE;
					if (returnItem.getValue()[0] == 0)
						returnResult = BasicReaderListeners.QpbocStartTrade.OFFLINE_APPROVE;
					else if (returnItem.getValue()[0] == 1)
						returnResult = BasicReaderListeners.QpbocStartTrade.OFFLINE_REFUSE;
					else if (returnItem.getValue()[0] == 2)
						returnResult = BasicReaderListeners.QpbocStartTrade.TURN_ONLINE;
					else if (returnItem.getValue()[0] == -3)
						returnResult = BasicReaderListeners.QpbocStartTrade.TURN_PAYOFF;
					else if (returnItem.getValue()[0] == -1)
						returnResult = BasicReaderListeners.QpbocStartTrade.FAILURE;
					else if (returnItem.getValue()[0] == -1)
						dispatchError(21);
					else{
						dispatchError(19);
						return;
					}

					// FF56 is passed on as hex. FF03 and 57 are decoded with the platform default
					// charset, since new String is called without a charset name.
					String afterBalance = "";
					if ((afterBalanceItem != null) && (afterBalanceItem.getValue() != null)){
						afterBalance = HexUtils.toHexString(afterBalanceItem.getValue());
					}

					String trackTwo = "";
					if ((trackTwoItem != null) && (trackTwoItem.getValue() != null)){
						trackTwo = new String(trackTwoItem.getValue());
					}

					String trackThree = "";
					if ((trackThreeItem != null) && (trackThreeItem.getValue() != null)){
						trackThree = new String(trackThreeItem.getValue());
					}

					// "000" is the sequence reported when the card sends no 5F34.
					String cardNoSeq = "000";
					if ((cardSeqItem != null) && (cardSeqItem.getValue() != null)){
						cardNoSeq = new String(cardSeqItem.getValue());
					}

					String aid = "";
					if ((aidItem != null) && (aidItem.getValue() != null)){
						aid = new String(aidItem.getValue());
					}

					this.qpbocStartListener.onSuccess(returnResult, afterBalance, trackTwo, trackThree, cardNoSeq, aid);
					return;
				}
			}
			dispatchError(19);
			return;
		}
		else if (this.commandId == 1097383084032L){
			// Builds a KeyDataResult. When FF74 is present, its value is itself parsed as TLV, and
			// the hex of the inner tags 9A, 9F21 and 5F2A is stored as the transaction date, time
			// and currency code. FF74's raw bytes are also kept.
			if (response.getData() != null){
				Hashtable data = TlvUtils.parse(response.getData());
				if (data != null){
					TlvItem panAfterItem = (TlvItem)data.get("FF74");
					TlvItem trackTwoItem = (TlvItem)data.get("FF03");
					TlvItem aidItem = (TlvItem)data.get("5F24");
					TlvItem trackThreeItem = (TlvItem)data.get("9F02");
					TlvItem cardSequenceItem = (TlvItem)data.get("5F34");
					TlvItem qpbocTrackThreeItem = (TlvItem)data.get("DF03");

					KeyDataResult result = new KeyDataResult();
					if ((panAfterItem != null) && (panAfterItem.getValue() != null)){
						Hashtable panData = TlvUtils.parse(response.getData());
						result.setFF74Data(panAfterItem.getValue());
						Hashtable panAfterData = TlvUtils.parse(((TlvItem)panData.get("FF74")).getValue());
						String pan = "";
						String cardSeqNo = "";
						String qpbocTrack = "";
						if ((panAfterData.containsKey("9A")) && (panAfterData.get("9A") != null) && (((TlvItem)panAfterData.get("9A")).getValue() != null)){
							pan = HexUtils.toHexString(((TlvItem)panAfterData.get("9A")).getValue());
						}

						if ((panAfterData.containsKey("9F21")) && (panAfterData.get("9F21") != null) && (((TlvItem)panAfterData.get("9F21")).getValue() != null)){
							cardSeqNo = HexUtils.toHexString(((TlvItem)panAfterData.get("9F21")).getValue());
						}

						if ((panAfterData.containsKey("5F24")) && (((TlvItem)panAfterData.get("5F24")).getValue() != null)){
							HexUtils.toHexString(((TlvItem)panAfterData.get("5F24")).getValue());
						}

						if ((panAfterData.containsKey("5F2A")) && (((TlvItem)panAfterData.get("5F2A")).getValue() != null)){
							qpbocTrack = HexUtils.toHexString(((TlvItem)panAfterData.get("5F2A")).getValue());
						}

						result.setTransactionDate(pan);
						result.setTransactionTime(cardSeqNo);
						result.setCurrencyCode(qpbocTrack);
					}

					// Outer tags: FF03 (default charset) is track two, 9F02 hex the amount, 5F24
					// hex the expiry, 5F34 text the PAN sequence and DF03 raw bytes. Each is set
					// only when present.
					if ((trackTwoItem != null) && (trackTwoItem.getValue() != null)) result.setTrackTwo(new String(trackTwoItem.getValue()));
					if ((trackThreeItem != null) && (trackThreeItem.getValue() != null)) result.setAmount(HexUtils.toHexString(trackThreeItem.getValue()));
					if ((aidItem != null) && (aidItem.getValue() != null)) result.setExpiryDate(HexUtils.toHexString(aidItem.getValue()));
					if ((cardSequenceItem != null) && (cardSequenceItem.getValue() != null)) result.setPanSequenceNumber(new String(cardSequenceItem.getValue()));
					if ((qpbocTrackThreeItem != null) && (qpbocTrackThreeItem.getValue() != null)) result.setDF03Data(qpbocTrackThreeItem.getValue());
					this.cardInfoCallbackListener.onSuccess(result);
					return;
				}
			}
			dispatchError(19);
			return;
		}
		else if (this.commandId == 1097381969920L){
			// FF71 must be one byte. 0xA0 (-96) means selection is complete, and the card tags are
			// copied out into the fields ReaderController passes on: FF03 (the PAN) as the AID,
			// 57 as the label (hex) and language code (text), 5F20 as the preferred name, 5F34 as
			// the issuer code and FF40 as the app version. 0xFE (-2) reports fallback with no
			// other data. 0xFF (-1) is error 21.
			// Any other value, or a missing FF71, is error 19. Each tag is optional, and a failed
			// decode leaves only that one field unset.
			if (this.selectAppListener2 == null){
				return;
			}
			MPosSelectApplicationResult result = new MPosSelectApplicationResult();
			if (response.getData() != null){
				Hashtable userEMVTags = TlvUtils.parse(response.getData());

				TlvItem returnItem = (TlvItem)userEMVTags.get("FF71");
				if ((returnItem != null) && (returnItem.getValue() != null) && (returnItem.getValue().length == 1)){
					if (returnItem.getValue()[0] == -96){
						userEMVTags.keySet().size();
						result.setSelectApplication(MPosSelectApplicationResult.SelectApplication.SELECT_COMPLETE);
						result.setCandidates((List) null);

						TlvItem tradeTypeItem = (TlvItem)userEMVTags.get("FF03");
						if ((tradeTypeItem != null) && (tradeTypeItem.getValue() != null)) {
							try{
								result.setAid(new String(tradeTypeItem.getValue(), "gbk"));
							}catch (Exception e){
							}
						}
						TlvItem item = (TlvItem)userEMVTags.get("57");
						if ((item != null) && (item.getValue() != null)){
							try{
								String trackThreeData = HexUtils.toHexString(item.getValue());
								result.setLanguageCode(new String(item.getValue(), "gbk"));
								result.setApplicationLabel(trackThreeData);
							}catch (Exception e){
							}
						}
						TlvItem panItem = (TlvItem)userEMVTags.get("5F20");
						if ((panItem != null) && (panItem.getValue() != null)){
							try{
								result.setPreferredName(new String(panItem.getValue(), "gbk"));
							}catch (Exception e){
							}
						}
						TlvItem aidItem = (TlvItem)userEMVTags.get("5F24");
						if ((aidItem != null) && (aidItem.getValue() != null)){
							try{
								String aid = new String(aidItem.getValue(), "gbk");
								// Only the first four characters of 5F24 are kept; for example,
								// "251231" gives "2512". A value shorter than four characters
								// throws inside the try, and the expiry is left unset.
								result.setExpiryDate(aid != null ? aid.substring(0, 4) : aid);
							}catch (Exception e){
							}
						}
						TlvItem icCardSeqItem = (TlvItem)userEMVTags.get("5F34");
						if ((icCardSeqItem != null) && (icCardSeqItem.getValue() != null)){
							try{
								result.setIssuerCode(new String(icCardSeqItem.getValue(), "gbk"));
							}catch (Exception e){
							}
						}
						item = (TlvItem)userEMVTags.get("FF40");
						if ((item != null) && (item.getValue() != null)){
							try{
								result.setAppVersion(HexUtils.toHexString(item.getValue(), item.getValue().length));
							}catch (Exception e){
							}
						}
						this.selectAppListener2.onSuccess(result);
						return;
					}
					if (returnItem.getValue()[0] == -2){
						result.setSelectApplication(MPosSelectApplicationResult.SelectApplication.IC_CARD_FALLBACK);
						result.setCandidates((List) null);
						this.selectAppListener2.onSuccess(result);
						return;
					}
					if (returnItem.getValue()[0] == -1){
						dispatchError(21);
						return;
					}
				}
			}
			dispatchError(19);
			return;
		}
		else if (this.commandId == 1097382035456L){
			// Lighter variant of application selection. 0xA0 counts as SELECT_COMPLETE only when
			// FF71 is the sole tag; for example, a reply holding FF71 and one more tag gives
			// SELECT_MANUAL. 0xFE gives fallback and 0xFF error 21; anything else is 19.
			if (this.selectAppSimpleListener == null){
				return;
			}
			MPosSelectApplicationResult result = new MPosSelectApplicationResult();
			if (response.getData() != null){
				Hashtable userEMVTags = TlvUtils.parse(response.getData());

				TlvItem returnItem = (TlvItem)userEMVTags.get("FF71");
				if ((returnItem != null) && (returnItem.getValue() != null) && (returnItem.getValue().length == 1)){
					if (returnItem.getValue()[0] == -96)
					{
						result.setSelectApplication(userEMVTags.keySet().size() == 1 ? MPosSelectApplicationResult.SelectApplication.SELECT_COMPLETE : MPosSelectApplicationResult.SelectApplication.SELECT_MANUAL);
						result.setCandidates((List) null);
						this.selectAppSimpleListener.onSuccess(result);
						return;
					}if (returnItem.getValue()[0] == -2){
						result.setSelectApplication(MPosSelectApplicationResult.SelectApplication.IC_CARD_FALLBACK);
						result.setCandidates((List) null);
						this.selectAppSimpleListener.onSuccess(result);
						return;
					}if (returnItem.getValue()[0] == -1){
						dispatchError(21);
						return;
					}
				}
			}
			dispatchError(19);
			return;
		}
		else if (this.commandId == 1097382100992L){
			// After 0xA0, FF6C must be one byte: 0 gives WITHOUT_ONLINE_PIN, 1 ONLINE_PIN_AUTH, 2
			// OFFLINE_PIN_AUTH and 5 CREDENTIAL_AUTH; anything else is error 19. FF03 is required
			// as the ASCII trade number. Tags 57, 5F20, 5F24, 5F34 and FF40 are optional, and each
			// is filled only when it decodes.
			if (this.emvProcessListener == null){
				return;
			}
			MPosEMVProcessResult result = new MPosEMVProcessResult();
			if (response.getData() != null){
				Hashtable userEMVTags = TlvUtils.parse(response.getData());
				TlvItem returnItem = (TlvItem)userEMVTags.get("FF71");

				if ((returnItem != null) && (returnItem.getValue() != null) && (returnItem.getValue().length == 1)){
					if (returnItem.getValue()[0] == -96)
					{
						if (response.getData() != null){
							MPosEMVProcessResult.CardHolderAuthentication method;

							TlvItem iccDataItem = (TlvItem)userEMVTags.get("FF6C");
							if ((iccDataItem != null) && (iccDataItem.getValue() != null) && (iccDataItem.getValue().length == 1)){
								if (iccDataItem.getValue()[0] == 0)
									method = MPosEMVProcessResult.CardHolderAuthentication.WITHOUT_ONLINE_PIN;
								else if (iccDataItem.getValue()[0] == 1)
									method = MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH;
								else if (iccDataItem.getValue()[0] == 2)
									method = MPosEMVProcessResult.CardHolderAuthentication.OFFLINE_PIN_AUTH;
								else if (iccDataItem.getValue()[0] == 5)
									method = MPosEMVProcessResult.CardHolderAuthentication.CREDENTIAL_AUTH;
								else{
									dispatchError(19);
									method = null;
									return;
								}

							}
							else
							{
								dispatchError(19);
								method = null;
								return;
							}

							TlvItem tradeNumberItem = (TlvItem)userEMVTags.get("FF03");

							TlvItem item = (TlvItem)userEMVTags.get("57");
							if ((item != null) && (item.getValue() != null)){
								try{
									String trackThreeData = HexUtils.toHexString(item.getValue());

									result.setTrack2EquivalentText(new String(item.getValue(), "gbk"));
									result.setTrack2EquivalentHex(trackThreeData);
								}catch (Exception e){
								}
							}

							item = (TlvItem)userEMVTags.get("5F20");
							if ((item != null) && (item.getValue() != null)){
								try{
									result.setCardholderName(new String(item.getValue(), "gbk"));
								}catch (Exception e){
								}
							}

							item = (TlvItem)userEMVTags.get("5F24");
							if ((item != null) && (item.getValue() != null)){
								try{
									String aid = new String(item.getValue(), "gbk");
									result.setExpiryDate(aid != null ? aid.substring(0, 4) : aid);
								}catch (Exception e){
								}
							}

							item = (TlvItem)userEMVTags.get("5F34");
							if ((item != null) && (item.getValue() != null)){
								try{
									result.setPanSequenceNumber(new String(item.getValue(), "gbk"));
								}catch (Exception e){
								}
							}

							// The optional fields are filled before this check. If FF03 is
							// missing, the partly built result is discarded and only error 19 is
							// reported.
							if (tradeNumberItem == null){
								dispatchError(19);
								return;
							}
							String tradeNumber;
							// US-ASCII is a charset every Java platform must support, so the catch
							// branch reports 19 only if decoding still fails.
							try{
								tradeNumber = new String(tradeNumberItem.getValue(), "US-ASCII");
							}catch (UnsupportedEncodingException e){
								e.printStackTrace();
								dispatchError(19);
								tradeNumber = null;
							}

							item = (TlvItem)userEMVTags.get("FF40");
							if ((item != null) && (item.getValue() != null)){
								try{
									result.setFF40Data(HexUtils.toHexString(item.getValue(), item.getValue().length));
								}catch (Exception e){
								}
							}

							result.setCardHolderAuth(method);
							result.setTradeNumber(tradeNumber);
							this.emvProcessListener.onSuccess(result);
							return;
						}
					}
					else if (returnItem.getValue()[0] == -2){
						// 0xFE reports fallback with no other fields; 0xFF is error 21, and any
						// other first byte or a missing FF71 falls to 19.
						result.setCardHolderAuth(MPosEMVProcessResult.CardHolderAuthentication.IC_FALL_BACK);
						this.emvProcessListener.onSuccess(result);
						return;
					}
					else if (returnItem.getValue()[0] == -1){
						dispatchError(21);
						return;
					}
				}
			}
			dispatchError(19);
			return;
		}
		else if (this.commandId == 1097382166528L){
			// FF71 0 gives APPROVE and 2 ONLINE_REQUEST; both need FF56. FF71 1 gives DENIAL with
			// nothing more. 0xFF is error 21, and 0xA0, any other byte, or approve/online without
			// FF56 end in error 19.
			if (this.emvContinueListener == null){
				return;
			}
			MPosEMVContinueTradeResult result = new MPosEMVContinueTradeResult();
			if (response.getData() != null){
				Hashtable tlvDatas = TlvUtils.parse(response.getData());
				TlvItem item = (TlvItem)tlvDatas.get("FF71");
				if ((item != null) && (item.getValue() != null) && (item.getValue().length == 1)){
					byte itemValue = item.getValue()[0];
					if (itemValue == 0){
						MPosEMVContinueTradeResult.EMVContinueTradeOption option = MPosEMVContinueTradeResult.EMVContinueTradeOption.APPROVE;
						item = (TlvItem)tlvDatas.get("FF56");
						if ((item != null) && (item.getValue() != null)){
							// the payload is FF56 without its first byte
							byte[] afterBalance = new byte[item.getValue().length - 1];
							System.arraycopy(item.getValue(), 1, afterBalance, 0, item.getValue().length - 1);
							result.setOption(option);
							result.setResponseData(item.getValue());
							result.setAfterBalance(afterBalance);
							this.emvContinueListener.onSuccess(result);
							return;
						}
					}
					else if (itemValue == 1){
						result.setOption(MPosEMVContinueTradeResult.EMVContinueTradeOption.DENIAL);
						this.emvContinueListener.onSuccess(result);
						return;
					}
					else if (itemValue == 2)
					{
						MPosEMVContinueTradeResult.EMVContinueTradeOption option = MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST;
						item = (TlvItem)tlvDatas.get("FF56");
						if ((item != null) && (item.getValue() != null)){
							byte[] afterBalance = new byte[item.getValue().length - 1];
							System.arraycopy(item.getValue(), 1, afterBalance, 0, item.getValue().length - 1);
							result.setOption(option);
							result.setAfterBalance(afterBalance);
							result.setResponseData(item.getValue());
							this.emvContinueListener.onSuccess(result);
							return;
						}
					}else if (itemValue != -96){
						if (itemValue == -1){
							dispatchError(21);
							return;
						}
					}
				}
			}
			dispatchError(19);
			return;
		}
		else if (this.commandId == 1097382232064L){
			// FF71 0 gives AC_APPROVE and 1 AC_DENIAL; both need FF56, split as in the
			// continue-trade branch, or the result is error 19. Any other one-byte value is still
			// delivered as success, with IC_TRADE_FAILED and no balance.
			if (this.emvCompleteListener == null){
				return;
			}
			MPosEMVCompleteResult result = new MPosEMVCompleteResult();
			if (response.getData() != null){
				Hashtable tlvDatas = TlvUtils.parse(response.getData());
				TlvItem item = (TlvItem)tlvDatas.get("FF71");
				byte[] afterBalance;
				if ((item != null) && (item.getValue() != null) && (item.getValue().length == 1)){
					if (item.getValue()[0] == 0){
						MPosEMVCompleteResult.AC ac = MPosEMVCompleteResult.AC.AC_APPROVE;
						item = (TlvItem)tlvDatas.get("FF56");
						if ((item != null) && (item.getValue() != null)){
							afterBalance = new byte[item.getValue().length - 1];
							System.arraycopy(item.getValue(), 1, afterBalance, 0, item.getValue().length - 1);
							result.setAc(ac);
							result.setAfterBalance(afterBalance);
							result.setResponseData(item.getValue());
							this.emvCompleteListener.onSuccess(result);
							return;
						}
						dispatchError(19);
						return;
					}
					else if (item.getValue()[0] == 1){
						MPosEMVCompleteResult.AC ac = MPosEMVCompleteResult.AC.AC_DENIAL;
						item = (TlvItem)tlvDatas.get("FF56");
						if ((item != null) && (item.getValue() != null)){
							afterBalance = new byte[item.getValue().length - 1];
							System.arraycopy(item.getValue(), 1, afterBalance, 0, item.getValue().length - 1);
							result.setAc(ac);
							result.setAfterBalance(afterBalance);
							result.setResponseData(item.getValue());
							this.emvCompleteListener.onSuccess(result);
							return;
						}
						dispatchError(19);
						return;
					}
					else{
						result.setAc(MPosEMVCompleteResult.AC.IC_TRADE_FAILED);
						this.emvCompleteListener.onSuccess(result);
						return;
					}
				}
			}
			dispatchError(19);
			return;
		}
		else if (this.commandId == 1097382297600L){
			if (this.cardCloseListener != null)
				this.cardCloseListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097531982080L){
			if (this.cardPowerOnListener != null)
				this.cardPowerOnListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097531982336L){
			if (this.cardResetListener != null)
				this.cardResetListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097531982592L){
			if (this.cardRemoveListener != null)
				this.cardRemoveListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097531982593L){
			if (this.cardInsertListener != null)
				this.cardInsertListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097532047360L){
			// The signature result is FF0E's raw bytes; a missing tag or a null data field is
			// error 19.
			if (this.signatureListener == null){
				return;
			}
			if (response.getData() != null){
				Hashtable tlvDatas = TlvUtils.parse(response.getData());
				TlvItem item = (TlvItem)tlvDatas.get("FF0E");
				if (item != null){
					this.signatureListener.onSuccess(item.getValue());
					return;
				}
			}
			dispatchError(19);
			return;
		}
		else if (this.commandId == 1097532112896L){
			// FF07 feeds three listeners in a fixed priority. checksumBytesListener takes it
			// alone. Otherwise pinDataListener gets it with FF40, or pinBlockListener gets it with
			// FF78 parsed as decimal text; for example, "12" gives 12. If FF07 is present but none
			// of these applies, nothing is reported.
			if ((this.checksumBytesListener == null) && (this.pinDataListener == null) && (this.pinBlockListener == null)){
				return;
			}
			if (response.getData() != null){
				Hashtable tlvDatas = TlvUtils.parse(response.getData());
				TlvItem item = (TlvItem)tlvDatas.get("FF07");
				TlvItem panItem = (TlvItem)tlvDatas.get("FF40");
				TlvItem pinBlockItem = (TlvItem)tlvDatas.get("FF78");
				if (item != null){
					if (this.checksumBytesListener != null){
						this.checksumBytesListener.onSuccess(item.getValue());
						return;
					}
					if ((panItem != null) && (this.pinDataListener != null)){
						this.pinDataListener.onSuccess(item.getValue(), panItem.getValue());
						return;
					}
					if ((pinBlockItem != null) && (this.pinBlockListener != null)){
						String indexText = new String(pinBlockItem.getValue());
						this.pinBlockListener.onSuccess(item.getValue(), Integer.parseInt(indexText));
						return;
					}
					return;
				}
			}
			dispatchError(19);
			return;
		}
		else if ((this.commandId == 1097532178688L) || (this.commandId == 1097532375040L)){
			handleCardData(response.getData());
			return;
		}else if (this.commandId == 1097532178432L){
			handleTradeTags(response.getData());
			return;
		}else if (this.commandId == 1097532244224L){
			handleFF0F(response.getData());
			return;
		}if (this.commandId == 1097532243968L){
			handleFF03(response.getData());
			return;
		}if (this.commandId == 1097532178432L){
			handleTradeTags(response.getData());
			return;
		}
		else if (this.commandId == 1097548693504L){
			if (this.masterKeyListener == null){
				return;
			}
			if ((response.getData() != null) && (response.getData().length > 0)){
				if (-1 != response.getData()[0]){
					this.masterKeyListener.onSuccess(BasicReaderListeners.QuerryMasterKeyResult.HAS_MATERKEY, Byte.valueOf(response.getData()[0]));
				}
				else{
					this.masterKeyListener.onSuccess(BasicReaderListeners.QuerryMasterKeyResult.NO_MASTERKEY, null);
				}
				return;
			}
			dispatchError(19);
			return;
		}
		else if (this.commandId == 1097548759040L){
			if (this.bytesListener != null)
				this.bytesListener.onSuccess(response.getData());
			return;
		}
		else if (this.commandId == 1097548824576L){
			if (this.voidListener != null)
				this.voidListener.onSuccess();
			return;
		}
		else if (this.commandId == 1097548890112L){
			if (this.bytesListener2 != null){
				this.bytesListener2.onSuccess(response.getData());
			}
		}
		else if (this.commandId == 1097548955648L){
			if (this.commandDoneListener == null){
				return;
			}
			this.commandDoneListener.onSuccess();
		}
		if (this.commandId == 280976794058752L){
			// The PIN reply is FF78's bytes shown as hex. A null data field ends silently without
			// notifying the listener.
			if (response.getData() != null){
				Hashtable tlvDatas = TlvUtils.parse(response.getData());
				TlvItem pinItem = (TlvItem)tlvDatas.get("FF78");
				this.pinEntryListener.onSuccess(HexUtils.toHexString(pinItem.getValue()));
			}

			return;
		}

		if (this.commandId == 280976794124288L){
			if (this.commandDoneListener == null){
				return;
			}
			this.commandDoneListener.onSuccess();
			return;
		}

		if (this.commandId == 280968271233024L){
			// The signature bytes come from FF73; when the tag or the data field is absent,
			// nothing is reported.
			if (response.getData() != null){
				Hashtable tlvDatas = TlvUtils.parse(response.getData());
				TlvItem sigItem = (TlvItem)tlvDatas.get("FF73");
				if (sigItem != null){
					this.sigListener.onSuccess(sigItem.getValue());
				}
			}

			return;
		}

		if (this.commandId == 1097532964864L){
			// Same FF73 decoding as the previous branch, but it reports to signatureListener2 for
			// a different command id.
			if (response.getData() != null){
				Hashtable tlvDatas = TlvUtils.parse(response.getData());
				TlvItem sigItem = (TlvItem)tlvDatas.get("FF73");
				if (sigItem != null){
					this.signatureListener2.onSuccess(sigItem.getValue());
				}
			}

			return;

		}

		if (this.commandId == 280414153342976L){
			// The id text is FF31 read as ASCII, or an empty string when the tag is absent.
			if (response.getData() != null){
				Hashtable tlvDatas = TlvUtils.parse(response.getData());
				TlvItem idItem = (TlvItem)tlvDatas.get("FF31");
				String id = "";
				if (idItem != null){
					try {
						id = new String(idItem.getValue(), "US-ASCII");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				this.idListener.onSuccess(id);
			}

			return;
		}

		if (this.commandId == 1097532043008L){
			// The data is parsed, but nothing from it is passed on; the listener only learns that
			// the command succeeded.
			if ((this.resultListener == null) || (response.getData() == null)){
				return;
			}
			TlvUtils.parse(response.getData());

			this.resultListener.onSuccess();
		}

		// The int literal -255 is widened to long for this comparison, so it matches the -255L
		// used on the error side.
		if (this.commandId == -255){
			if (this.fallbackListener != null){
				this.fallbackListener.onSuccess();
			}
		}


		if (this.commandId == 4287430656L){
			if (this.keyInitListener != null){
				this.keyInitListener.onSuccess();
			}
			return;
		}

		if (this.commandId == 4287430912L){
			if (this.keyLoadListener != null){
				this.keyLoadListener.onSuccess();
			}
			return;
		}

		if (this.commandId == 4279304192L){
			// The version reply passes FF35's raw bytes on.
			if (response.getData() != null){
				Hashtable tlvDatas = TlvUtils.parse(response.getData());
				TlvItem item = (TlvItem)tlvDatas.get("FF35");
				this.versionBytesListener.onSuccess(item.getValue());
			}
			return;
		}

		if (this.commandId == -1L){
			// For the -1 sentinel id, the whole data field is handed over as one hex string,
			// without TLV parsing.
			if (response.getData() != null){
				this.rawListener.onSuccess(HexUtils.toHexString(response.getData()));
			}
			return;
		}

		// handleFF35 decodes the file reply and reports error 19 when FF35 is missing.
		if (this.commandId == 1095501873152L){
			handleFF35(response.getData());
			return;
		}

		if (this.commandId == 1097532440576L){
			// FF40 is shown as hex, or an empty string when absent. A null data field reports 19
			// directly, with a fixed Chinese message instead of the ErrorMessages text.
			if (this.qrTextListener != null){
				if (response.getData() != null){
					Hashtable tlvDatas = TlvUtils.parse(response.getData());
					String str = "";
					if ((tlvDatas != null) && (tlvDatas.containsKey("FF40"))){
						str = HexUtils.toHexString(((TlvItem)tlvDatas.get("FF40")).getValue());
					}

					this.qrTextListener.onSuccess(str);
				}
				else{
					this.qrTextListener.onError(19, "tlv解析错误");
				}
			}

			return;
		}

		if (this.commandId == 1097532506112L){
			// Same shape as the previous branch, but it reads FF07.
			if (this.qrStringListener != null){
				if (response.getData() != null){
					Hashtable tlvDatas = TlvUtils.parse(response.getData());
					String str = "";
					if ((tlvDatas != null) && (tlvDatas.containsKey("FF07"))){
						str = HexUtils.toHexString(((TlvItem)tlvDatas.get("FF07")).getValue());
					}

					this.qrStringListener.onSuccess(str);
				}
				else{
					this.qrStringListener.onError(19, "tlv解析错误");
				}
			}
			return;
		}

		if (this.commandId == 1095485095936L){
			// DF30, DF31 and DF32 become three hex strings, each empty when its tag is missing; a
			// null data field yields three empty strings.
			if (this.tripleDataListener != null){
				String track1Data = "";
				String track2Data = "";
				String track3Data = "";
				if (response.getData() != null){
					Hashtable tagData = TlvUtils.parse(response.getData());
					if ((tagData != null) && (tagData.containsKey("DF30"))){
						track1Data = HexUtils.toHexString(((TlvItem)tagData.get("DF30")).getValue());
					}

					if ((tagData != null) && (tagData.containsKey("DF31"))){
						track2Data = HexUtils.toHexString(((TlvItem)tagData.get("DF31")).getValue());
					}

					if ((tagData != null) && (tagData.containsKey("DF32"))){
						track3Data = HexUtils.toHexString(((TlvItem)tagData.get("DF32")).getValue());
					}
				}

				this.tripleDataListener.onSuccess(track1Data, track2Data, track3Data);
				return;
			}
		}

		if (this.commandId == 1095485161472L){
			if (this.clearListener != null){
				this.clearListener.onSuccess();
			}
			return;
		}

		if (this.commandId == 1095485227008L){
			// DF38 is delivered as a hex string, empty when the tag is absent.
			if (this.dataStringListener != null){
				String disData = "";
				if (response.getData() != null){
					Hashtable tagData = TlvUtils.parse(response.getData());
					if ((tagData != null) && (tagData.containsKey("DF38"))){
						disData = HexUtils.toHexString(((TlvItem)tagData.get("DF38")).getValue());
					}
				}
				this.dataStringListener.onSuccess(disData);
			}
			return;
		}

		if (this.commandId == 1095485292544L){
			if (this.ledOnListener != null){
				this.ledOnListener.onSuccess();
			}
			return;
		}

		if (this.commandId == 1095485358080L){
			if (this.buzzerOnListener != null){
				this.buzzerOnListener.onSuccess();
			}
			return;
		}

		if (this.commandId == 1095485423616L){
			if (this.motorOnListener != null){
				this.motorOnListener.onSuccess();
			}
			return;
		}

		if (this.commandId == 1095485489152L){
			if (this.lockOnListener != null){
				this.lockOnListener.onSuccess();
			}
			return;
		}

		if (this.commandId == 1095485554688L){
			if (this.resetDeviceListener != null){
				this.resetDeviceListener.onSuccess();
			}
			return;
		}

		if (this.commandId == 1095486144512L){
			// Unlike the string variant, DF38 is delivered here as raw bytes, and null stands in
			// when the tag is absent.
			if (this.bytesListener3 != null){
				byte[] disData = null;
				if (response.getData() != null){
					Hashtable tagData = TlvUtils.parse(response.getData());
					if ((tagData != null) && (tagData.containsKey("DF38"))){
						disData = ((TlvItem)tagData.get("DF38")).getValue();
					}
				}
				this.bytesListener3.onSuccess(disData);
			}
			return;
		}

		if (this.commandId == 1095486210048L){
			this.sleepCallback.onSuccess();
			return;
		}

		// FF10's raw bytes are delivered, or null when the tag or the data field is missing.
		if (this.commandId == -7731712L){
			if (this.wakeListener != null){
				byte[] data = null;
				if (response.getData() != null){
					Hashtable tagData = TlvUtils.parse(response.getData());
					if ((tagData != null) && (tagData.containsKey("FF10")))
						data = ((TlvItem)tagData.get("FF10")).getValue();
				}
				this.wakeListener.onSuccess(data);
			}
			return;
		}

		if (this.commandId == -7731711L){
			if (this.rawBytesListener != null){
				byte[] data = null;
				if (response.getData() != null){
					Hashtable tagData = TlvUtils.parse(response.getData());
					if ((tagData != null) && (tagData.containsKey("FF10")))
						data = ((TlvItem)tagData.get("FF10")).getValue();
				}
				this.rawBytesListener.onSuccess(data);
			}
			return;
		}
	}

	/**
	 * A zero-length FF35 value is reported as an empty string. Otherwise the full value is shown
	 * as hex; for example, 0A 1B gives "0A1B" or its lowercase form, depending on HexUtils.
	 */
	private void handleFF35(byte[] data){
		Hashtable tags = TlvUtils.parse(data);
		TlvItem item = (TlvItem)tags.get("FF35".toUpperCase());
		if (item == null){
			dispatchError(19);
			return;
		}

		if (item.getValue().length == 0){
			this.fileListener.onSuccess("");

			return;
		}

		String msg = HexUtils.toHexString(item.getValue(), item.getValue().length);
		this.fileListener.onSuccess(msg);
	}

	/**
	 * Returns without any callback when extraDataListener is null. Otherwise FF5E is required, and
	 * its raw bytes are delivered.
	 */
	private void onFF5EData(byte[] data){
		if (this.extraDataListener == null)
			return;
		Hashtable tags = TlvUtils.parse(data);
		TlvItem item = (TlvItem)tags.get("FF5E".toUpperCase());
		if (item == null){
			dispatchError(19);
			return;
		}
		this.extraDataListener.onSuccess(item.getValue());
	}

	/**
	 * Builds a DeviceCapabilities object from tag FF2F for capabilitiesListener; a missing FF2F is
	 * error 19.
	 */
	private void onCardInfo(byte[] data){
		if (this.capabilitiesListener == null){
			return;
		}
		Hashtable tags = TlvUtils.parse(data);
		TlvItem item = (TlvItem)tags.get("FF2F".toUpperCase());
		if (item == null){
			dispatchError(19);
			return;
		}
		DeviceCapabilities capabilities = new DeviceCapabilities(item.getValue());
		this.capabilitiesListener.onSuccess(capabilities);
	}

	/**
	 * Sends the cardholder-verification outcome; the reply is decoded by the FF71/FF56 branch for
	 * this id. Listener and id are set before sending, and build failures are only printed.
	 */
	public synchronized void continueEmvTrade(CardHolderVerification holderVerification, BasicReaderListeners.EmvContinueListener emvContinueListener)
	{
		this.emvContinueListener = emvContinueListener;
		this.commandId = 1097382166528L;
		try{
			sendCommand(this.commandBuilder.buildCardHolderCommand(holderVerification));
			return;
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Starts the trade and waits up to 60000 ms; the reply arrives in the selectAppListener2
	 * branch, with its 0xA0/0xFE/0xFF handling.
	 */
	public synchronized void selectApplication(TradeStartData tradeStart, BasicReaderListeners.SelectAppResultListener listener){
		this.selectAppListener2 = listener;
		this.commandId = 1097381969920L;
		try{
			sendCommand(this.commandBuilder.buildTradeStartCommand(tradeStart), 60000);
			return;
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * FF0B, FF0C and FF0D are all required and are read in that order as ASCII. The first missing
	 * tag stops decoding with error 19, so the listener gets either all three strings or nothing.
	 */
	private void handleTradeTags(byte[] data)
	{
		if (this.dateListener == null){
			return;
		}
		Hashtable tags = TlvUtils.parse(data);
		String textFF0B;
		String textFF0C;
		String textFF0D;
		try
		{
			TlvItem item = (TlvItem) tags.get("FF0B".toUpperCase());
			if (item == null){
				dispatchError(19);
				return;
			}
			textFF0B = new String(item.getValue(), "US-ASCII");

			item = (TlvItem) tags.get("FF0C".toUpperCase());
			if (item == null){
				dispatchError(19);
				return;
			}
			textFF0C = new String(item.getValue(), "US-ASCII");

			item = (TlvItem) tags.get("FF0D".toUpperCase());
			if (item == null){
				dispatchError(19);
				return;
			}
			textFF0D = new String(item.getValue(), "US-ASCII");
		}
		catch (UnsupportedEncodingException e){
			e.printStackTrace();
			dispatchError(19);
			return;
		}
		this.dateListener.onSuccess(textFF0B, textFF0C, textFF0D);
	}

	/**
	 * Allows 90000 ms for the reply. The result comes back in FF07, and because this sets
	 * checksumBytesListener, that listener takes priority over the PIN listeners in the reply
	 * branch.
	 */
	public synchronized void calculateChecksum(EmvDataSet inputData, BasicReaderListeners.ChecksumListener chsum){
		this.checksumBytesListener = chsum;
		this.commandId = 1097532112896L;
		try{
			sendCommand(this.commandBuilder.buildEmvDataCommand(inputData), 90000);
			return;
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends the host's trade result; the reply goes through the FF71 0/1/other branch to
	 * emvCompleteListener.
	 */
	public synchronized void completeEmv(TradeResultData tradeResult, BasicReaderListeners.EmvCompleteListener emvCompleteListener){
		this.emvCompleteListener = emvCompleteListener;
		this.commandId = 1097382232064L;
		try{
			sendCommand(this.commandBuilder.buildTradeResultCommand(tradeResult));
			return;
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The listener is stored as cardDetailListener, so handleCardData delivers a VersionInfo for
	 * this request rather than calling checksumListener2.
	 */
	public synchronized void sendEmvTrade(EmvTradeData cardData, BasicReaderListeners.VersionListener listener){
		this.cardDetailListener = listener;
		this.commandId = 1097532178688L;
		try{
			sendCommand(this.commandBuilder.buildEmvTradeCommand(cardData));
			return;
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The reply is decoded by handleFF03, which requires tag FF03 and delivers it as ASCII text.
	 */
	public synchronized void readCardInfo(CardInfo cardInfo, BasicReaderListeners.TrackListener listener){
		this.textListener = listener;
		this.commandId = 1097532243968L;
		try{
			sendCommand(this.commandBuilder.buildCardInfoCommand(cardInfo));
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Collects optional fields: 5F24 as ASCII text, and FF23, FF24 and FF25 as hex. DF01 then
	 * replaces the flow number. FF08 replaces the device sequence and sets the position to an
	 * empty string. If both the sequence and the position are still null, the reply is error 19.
	 */
	private void handleCardData(byte[] data)
	{
		if ((this.checksumListener2 == null) && (this.cardDetailListener == null)){
			return;
		}

		Hashtable userTags = TlvUtils.parse(data);
		String termianlMessage = null;
		String flowNumber = null;
		String deviceSequence = null;
		String devicePosition = null;
		String trackSeq = null;

		try{
			TlvItem item = (TlvItem)userTags.get("5F24".toUpperCase());

			if (item != null)
				termianlMessage = new String(item.getValue(), "US-ASCII");
			else{
				termianlMessage = null;
			}
			item = (TlvItem)userTags.get("FF23".toUpperCase());
			if (item != null)
				flowNumber = HexUtils.toHexString(item.getValue(), item.getValue().length);
			else{
				flowNumber = null;
			}
			item = (TlvItem)userTags.get("FF24".toUpperCase());
			if (item != null)
				deviceSequence = HexUtils.toHexString(item.getValue(), item.getValue().length);
			else{
				deviceSequence = null;
			}
			item = (TlvItem)userTags.get("FF25".toUpperCase());
			if (item != null)
				devicePosition = HexUtils.toHexString(item.getValue(), item.getValue().length);
			else{
				devicePosition = null;
			}

			item = (TlvItem)userTags.get("DF01");
			if (item != null) {
				flowNumber = HexUtils.toHexString(item.getValue());
			}

			item = (TlvItem)userTags.get("FF08".toUpperCase());
			if (item != null){
				deviceSequence = HexUtils.toHexString(item.getValue(), item.getValue().length);
				devicePosition = "";
			}

			item = (TlvItem)userTags.get("FF40".toUpperCase());
			if (item != null){
				trackSeq = HexUtils.toHexString(item.getValue(), item.getValue().length);
			}
			if ((deviceSequence == null) && (devicePosition == null)){
				dispatchError(19);
				return;
			}
		}
		catch (Exception e){
			e.printStackTrace();
			dispatchError(19);
			return;
		}
		// cardDetailListener takes precedence; checksumListener2 is used only when it is null, and
		// it receives the values in the order flow, sequence, position, message.
		if (this.cardDetailListener != null){
			VersionInfo cardInfo = new VersionInfo();
			cardInfo.setTerminalMessage(termianlMessage);
			cardInfo.setFlowNumber(flowNumber);
			cardInfo.setDeviceSequence(deviceSequence);
			cardInfo.setDevicePosition(devicePosition);
			cardInfo.setTrackSeq(trackSeq);
			this.cardDetailListener.onSuccess(cardInfo);
			return;
		}

		this.checksumListener2.onSuccess(flowNumber, deviceSequence, devicePosition, termianlMessage);
	}

	/**
	 * Returns quietly when no textListener is set. Otherwise FF03 must be present, and it is
	 * passed on as ASCII text.
	 */
	private void handleFF03(byte[] data){
		if (this.textListener == null)
			return;
		try
		{
			Hashtable tags = TlvUtils.parse(data);
			TlvItem item = (TlvItem)tags.get("FF03".toUpperCase());
			if (item == null){
				dispatchError(19);
				return;
			}
			String msg = new String(item.getValue(), "US-ASCII");

			this.textListener.onSuccess(msg);
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
			dispatchError(19);
		}
	}

	/**
	 * Returns quietly without hardwareListener. Otherwise FF0F is required and is delivered as a
	 * hex string built over the full value length.
	 */
	private void handleFF0F(byte[] data){
		if (this.hardwareListener == null)
			return;
		Hashtable tags = TlvUtils.parse(data);
		TlvItem item = (TlvItem)tags.get("FF0F".toUpperCase());
		if (item == null){
			dispatchError(19);
			return;
		}

		String msg = HexUtils.toHexString(item.getValue(), item.getValue().length);

		this.hardwareListener.onSuccess(msg);
	}

	/**
	 * Every tag is optional, and an absent tag leaves its CardData field untouched. Text tags are
	 * read as ASCII, and a decoding failure only prints and skips that field. FF1C is used only
	 * when it is exactly one byte.
	 */
	private CardData parseDeviceInfo(byte[] data){
		CardData cardData = new CardData();
		Hashtable userEMVTags = TlvUtils.parse(data);
		TlvItem item;
		item = (TlvItem)userEMVTags.get("FF1C".toUpperCase());
		if ((item != null) && (item.getValue() != null) && (item.getValue().length == 1)){
			cardData.machineBrand = item.getValue()[0];
		}

		item = (TlvItem)userEMVTags.get("FF21".toUpperCase());
		if (item != null){
			try{
				cardData.tagFF21 = new String(item.getValue(), "US-ASCII");
			}catch (UnsupportedEncodingException e){
				e.printStackTrace();
			}
		}

		item = (TlvItem)userEMVTags.get("FF22".toUpperCase());
		if (item != null){
			try{
				cardData.tagFF22 = new String(item.getValue(), "US-ASCII");
			}catch (UnsupportedEncodingException e){
				e.printStackTrace();
			}
		}

		item = (TlvItem)userEMVTags.get("FF26".toUpperCase());
		if (item != null){
			try{
				if (item.getValue() != null){
					cardData.tagFF26 = new String(item.getValue(), "US-ASCII");
				}
			}catch (UnsupportedEncodingException e){
				e.printStackTrace();
			}
		}
		item = (TlvItem)userEMVTags.get("FF27".toUpperCase());
		if (item != null){
			try{
				cardData.tagFF27 = new String(item.getValue(), "US-ASCII");
			}catch (UnsupportedEncodingException e){
				e.printStackTrace();
			}
		}
		item = (TlvItem)userEMVTags.get("FF28".toUpperCase());
		if (item != null){
			try {
				cardData.tagFF28 = new String(item.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		item = (TlvItem)userEMVTags.get("FF2A".toUpperCase());
		if (item != null){
			try {
				cardData.tagFF2A = new String(item.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		item = (TlvItem)userEMVTags.get("FF53".toUpperCase());
		if (item != null){
			try {
				cardData.tagFF53 = HexUtils.toHexString(item.getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		item = (TlvItem)userEMVTags.get("FF76".toUpperCase());
		if (item != null){
			try {
				cardData.tagFF76 = new String(item.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		item = (TlvItem)userEMVTags.get("FF29".toUpperCase());
		if (item != null){
			try {
				cardData.tagFF29 = new String(item.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		item = (TlvItem)userEMVTags.get("FF1E".toUpperCase());
		if (item != null){
			try {
				cardData.tagFF1E = new String(item.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// FF69, and FF6A further down, are kept as raw byte arrays rather than decoded.
		item = (TlvItem)userEMVTags.get("FF69");
		if (item != null) {
			cardData.tagFF69 = item.getValue();
		}

		item = (TlvItem)userEMVTags.get("DF01");
		TlvItem backCodeItem = null;
		if (userEMVTags.containsKey("DF37")){
			backCodeItem = (TlvItem)userEMVTags.get("DF37");
		}
		// DF37 takes precedence over DF01
		if (item != null){
			cardData.backCode = HexUtils.toHexString(item.getValue());
		}
		if (backCodeItem != null){
			cardData.backCode = HexUtils.toHexString(backCodeItem.getValue());
		}
		item = (TlvItem)userEMVTags.get("FF6A");
		if (item != null) {
			cardData.tagFF6A = item.getValue();
		}

		item = (TlvItem)userEMVTags.get("FF2F".toUpperCase());
		if ((item != null) && (item.getValue() != null) && (item.getValue().length > 0)) {
			cardData.capabilities = new DeviceCapabilities(item.getValue());
		}

		item = (TlvItem)userEMVTags.get("FF30".toUpperCase());
		if ((item != null) && (item.getValue() != null) && (item.getValue().length > 0)) {
			// Only FF30's first byte is kept, as a signed decimal string; for example, 0x85
			// becomes "-123" because Java bytes are signed.
			cardData.tagFF30 = String.valueOf(item.getValue()[0]);
		}

		item = (TlvItem)userEMVTags.get("FF1F".toUpperCase());
		if (item != null){
			try {
				cardData.tagFF1F = new String(item.getValue(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return cardData;
	}
}
