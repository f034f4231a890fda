/*
 * Collects the callback interfaces and value enums the reader code delivers its results through.
 * Nearly every listener extends ReaderStatusListener and declares one event method. Many also add
 * a default onSuccess with the same parameters that just forwards to that event method, so a
 * caller can report a result through onSuccess while implementers write only the specific method.
 * The enums carry the values some callbacks deliver: battery level, print state, card type, master
 * key query result and qPBOC start outcome. Callback2, SessionCallback and ProgressCallback stand
 * alone and extend nothing.
 */
package com.landicorp.mpos.reader;

import com.landicorp.mpos.reader.model.CardData;
import com.landicorp.mpos.reader.model.CardDetectResult;
import com.landicorp.mpos.reader.model.DeviceCapabilities;
import com.landicorp.mpos.reader.model.KeyDataResult;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.TerminalInfo;
import com.landicorp.mpos.reader.model.VersionInfo;

/**
 * Members of an interface are implicitly public and static, so every nested type here is
 * referenced as BasicReaderListeners.Name and needs no enclosing instance.
 */
public interface BasicReaderListeners {

    //listener interface
    interface Callback2 {
        /**
         * Callback2 has no supertype and this single method, so unlike the listeners below it can
         * be written as a lambda whatever ReaderStatusListener declares.
         */
        void onCallback();
    }
    /**
     * Adds no methods, so it carries only what ReaderStatusListener declares; the same holds for
     * the pin request, card info and save listeners just below.
     */
    interface PrintLineListener extends ReaderStatusListener{
    }
    interface PinRequestListener extends ReaderStatusListener{
    }
    interface CardInfoListener extends ReaderStatusListener{
    }
    interface LockListener extends ReaderStatusListener{
        /**
         * Declared abstract rather than defaulted, so every implementer must write its own
         * onSuccess; there is no event method here for it to forward to.
         */
        void onSuccess();
    }
    interface SaveListener extends ReaderStatusListener{
    }
    interface ResponseListener extends ReaderStatusListener{
        void onResponse(byte[] responseData);
    }
    public enum CryptType {
        CRYPT_A,
        CRYPT_B
    }
    interface ApduListener extends ReaderStatusListener{
        void onApdu(byte[] data);
    }
    interface ThreeStringListener extends ReaderStatusListener{
        void onResult(String first,String second,String third);
        /**
         * Passes the three strings unchanged and in the same order, so overriding onResult alone
         * is enough; an implementer that overrides this default instead means onResult is never
         * reached through it.
         */
        default void onSuccess(String first, String second, String third) {
            onResult(first, second, third);
        }
    }
    /**
     * Holds one interface per constant and has no combined values, unlike WaitCardType further
     * down.
     */
    public enum CardType{
        MAGNETIC_CARD,
        IC_CARD,
        RF_CARD
    }
    /**
     * Constants run from no battery up to full, so ordinal() and compareTo rise with charge level;
     * keep any new constant in that order if levels are compared that way.
     */
    public enum DeviceElectricity {
        /**
         * 没有电池
         */
        BAD_BATTERY,
        /**
         * 需要充电
         */
        NEED_CHARGE,
        /**
         * 电池电量低，可以操作，注意给机器充电
         */
        LOW_BATTERY,
        /**
         * 电量正常可以正常操作，不许施充电
         */
        NORMAL_BATTERY,
        /**
         * 电池电量高，可以操作
         */
        HIGH_BATTERY,
        /**
         * 电池电量满
         */
        FULL_BATTERY
    }
    /**
     * Delivered with a key index through MasterKeyQueryListener.
     */
    public enum QuerryMasterKeyResult {
        HAS_MATERKEY,//有主密钥
        NO_MASTERKEY;//没有主密钥

    }
    /**
     * Handed to QpbocStartListener as its first argument, with the five string arguments arriving
     * in the same call.
     */
    public enum QpbocStartTrade {
        OFFLINE_APPROVE,//脱机批准
        OFFLINE_REFUSE,//脱机拒绝
        TURN_ONLINE,//联机交易
        TURN_PAYOFF,//转轨交易
        FAILURE;//交易失败
    }
    /**
     * Passed to PrintStateListener; its LOW_BATTERY is a different constant from
     * DeviceElectricity.LOW_BATTERY, so the two cannot be compared or swapped.
     */
    public enum PrintState{
        /**
         * 正常
         */
        PRINT_NORMAL,         //正常
        /**
         * 缺纸
         */
        OUT_OF_PAPER,         //缺纸
        /**
         * 打印机忙
         */
        PRINT_BUSY,           //打印机忙
        /**
         * 无响应
         */
        NOT_RESPONSE,         //无响应
        /**
         * 打印错误
         */
        PRINT_ERROR,          //打印错误
        /**
         * 打印电池电量低
         */
        LOW_BATTERY,          //电池电量低
        /**
         * 无电池
         */
        NO_BATTERY            //无电池
    }
    interface ConnectListener extends ReaderStatusListener{
        void onConnect();
    }
    interface CompleteListener extends ReaderStatusListener{
        void onComplete();
    }
    interface DataReceivedListener extends ReaderStatusListener{
        void onDataReceived(byte[] data);
        /**
         * The default passes the same array reference it receives, so changes the implementer
         * makes to the bytes are visible to the caller.
         */
        default void onSuccess(byte[] data) {
            onDataReceived(data);
        }
    }
    interface CancelListener extends ReaderStatusListener{
        void onCancel();
        /**
         * A plain onSuccess call is reported as onCancel, so a finished cancel request and a
         * cancel event reach one handler.
         */
        default void onSuccess() {
            onCancel();
        }
    }
    interface TimeoutListener extends ReaderStatusListener{
        void onTimeout();
        /**
         * Success and timeout share onTimeout through this default, so the handler alone cannot
         * tell which one happened.
         */
        default void onSuccess() {
            onTimeout();
        }
    }
    interface ResetListener extends ReaderStatusListener{
        void onReset();
        default void onSuccess() {
            onReset();
        }
    }
    interface OpenListener extends ReaderStatusListener{
        void onOpen();
    }
    interface CloseListener extends ReaderStatusListener{
        void onClose();
    }
    interface KeyDataListener extends ReaderStatusListener{
        void onKeyData(byte[] data);
    }
    interface FinishListener extends ReaderStatusListener{
        void onFinish();
    }
    interface StateChangeListener extends ReaderStatusListener{
        /**
         * The boolean carries the new link state, so one method reports both connecting and
         * disconnecting.
         */
        void onStateChanged(boolean connected);
    }
    interface PowerOnListener extends ReaderStatusListener{
        void onPowerOn();
    }
    interface PowerOffListener extends ReaderStatusListener{
        void onPowerOff();
        default void onSuccess() {
            onPowerOff();
        }
    }
    interface SwipeListener extends ReaderStatusListener{
        void onSwipe();
        default void onSuccess() {
            onSwipe();
        }
    }
    interface InsertListener extends ReaderStatusListener{
        void onInsert();
    }
    interface RemoveListener extends ReaderStatusListener{
        void onRemove();
    }
    interface ProgressListener extends ReaderStatusListener {
        void onProgress();

        /**
         * onProgress takes no value, so success reported through this default carries no figure;
         * ProgressCallback further down has onProgressValue for that.
         */
        default void onSuccess() {
            onProgress();
        }
    }
    interface ErrorListener extends ReaderStatusListener{
        void onError();
    }
    interface DoneListener extends ReaderStatusListener{
        void onDone();
    }
    interface MessageListener extends ReaderStatusListener{
        void onMessage(String message);
        /**
         * As with the other forwarding defaults, overriding onSuccess instead of onMessage means
         * onMessage is not reached through it.
         */
        default void onSuccess(String message) {
            onMessage(message);
        }
    }
    interface StartListener extends ReaderStatusListener{
        void onStart();
        default void onSuccess() {
            onStart();
        }
    }
    interface ResultDataListener extends ReaderStatusListener{
        void onResultData(byte[] data);
    }
    interface WaitListener extends ReaderStatusListener{
        void onWait();
    }
    interface SuccessListener extends ReaderStatusListener{
        /**
         * Here onSuccess is itself the abstract event method, not a forwarding default, so nothing
         * else is called when it fires.
         */
        void onSuccess();
    }
    interface FailureListener extends ReaderStatusListener{
        void onFailure();
    }
    interface RetryListener extends ReaderStatusListener{
        void onRetry();
    }
    interface ReadyListener extends ReaderStatusListener{
        void onReady();
    }
    interface BusyListener extends ReaderStatusListener{
        void onBusy();
    }
    interface EmvCompleteListener extends ReaderStatusListener{
        void onEmvComplete(MPosEMVCompleteResult result);
        /**
         * The EMV complete, continue and process listeners all pass their result object through
         * untouched, so a null result reaches the implementer as is.
         */
        default void onSuccess(MPosEMVCompleteResult result) {
            onEmvComplete(result);
        }
    }
    interface EmvContinueListener extends ReaderStatusListener{
        void onEmvContinue(MPosEMVContinueTradeResult result);
        default void onSuccess(MPosEMVContinueTradeResult result) {
            onEmvContinue(result);
        }
    }
    interface EmvProcessListener extends ReaderStatusListener{
        void onEmvProcess(MPosEMVProcessResult result);
        default void onSuccess(MPosEMVProcessResult result) {
            onEmvProcess(result);
        }
    }
    interface EmvStartListener extends ReaderStatusListener{
        void onEmvStart();
        default void onSuccess() {
            onEmvStart();
        }
    }
    interface EmvTextListener extends ReaderStatusListener{
        void onEmvText(String text);
    }
    interface EmvDataListener extends ReaderStatusListener{
        void onEmvData(byte[] data);
    }
    interface EmvDoneListener extends ReaderStatusListener{
        void onEmvDone();
    }
    interface SelectAppListener extends ReaderStatusListener{
        /**
         * Takes the same MPosSelectApplicationResult as SelectAppResultListener further down; the
         * two differ only in the event method name.
         */
        void onSelectApplication(MPosSelectApplicationResult result);
        default void onSuccess(MPosSelectApplicationResult result) {
            onSelectApplication(result);
        }
    }
    interface OnlineDataListener extends ReaderStatusListener{
        void onOnlineData(byte[] data);
    }
    interface AmountListener extends ReaderStatusListener{
        void onAmount(String amount);
    }
    interface TradeInfoListener extends ReaderStatusListener{
        /**
         * The value delivered is a DeviceCapabilities object, the same type whatever the trade.
         */
        void onTradeInfo(DeviceCapabilities info);
        default void onSuccess(DeviceCapabilities info) {
            onTradeInfo(info);
        }
    }
    interface BatteryListener extends ReaderStatusListener{
        /**
         * Each report carries exactly one DeviceElectricity constant.
         */
        void onBatteryChanged(DeviceElectricity level);
        default void onSuccess(DeviceElectricity level) {
            onBatteryChanged(level);
        }
    }
    interface CardDataListener extends ReaderStatusListener{
        void onCardData(CardData data);
        default void onSuccess(CardData data) {
            onCardData(data);
        }
    }
    interface ReadResultListener extends ReaderStatusListener{
        void onReadResult(CardDetectResult result);
        default void onSuccess(CardDetectResult result) {
            onReadResult(result);
        }
    }
    interface PlainDataListener extends ReaderStatusListener{
        void onPlainData(byte[] data);
    }
    interface CountListener extends ReaderStatusListener{
        /**
         * The int is forwarded unchanged, zero and negative values included; no range is checked
         * here.
         */
        void onCount(int count);
        default void onSuccess(int count) {
            onCount(count);
        }
    }
    interface PanListener extends ReaderStatusListener{
        void onPan(String pan);
        default void onSuccess(String pan) {
            onPan(pan);
        }
    }
    interface TrackListener extends ReaderStatusListener{
        void onTrack(String track);
        default void onSuccess(String track) {
            onTrack(track);
        }
    }

    interface PrintStateListener extends ReaderStatusListener{
        void onPrintState(PrintState result);
        default void onSuccess(PrintState result) {
            onPrintState(result);
        }
    }
    interface PrintTextListener extends ReaderStatusListener{
        void onPrintText(String lineText);
    }
    interface ImageListener extends ReaderStatusListener{
        void onImage(byte[] image);
    }
    interface ExpiryListener extends ReaderStatusListener{
        void onExpiry(String dateTime);
    }
    interface DeviceInfoListener extends ReaderStatusListener{
        void onDeviceInfo(TerminalInfo deviceInfo);
        default void onSuccess(TerminalInfo deviceInfo) {
            onDeviceInfo(deviceInfo);
        }
    }
    interface CardDetailListener extends ReaderStatusListener{
        /**
         * All four values arrive as strings, so parsing the time and amount falls to the
         * implementer; the default keeps the order orderTime, orderAmount, cardCode, ledgerNO.
         */
        void onCardDetail(String orderTime,String orderAmount,String cardCode,String ledgerNO);
        default void onSuccess(String orderTime, String orderAmount, String cardCode, String ledgerNO) {
            onCardDetail(orderTime, orderAmount, cardCode, ledgerNO);
        }
    }
    interface VersionListener extends ReaderStatusListener{
        void onVersion(VersionInfo version);
        default void onSuccess(VersionInfo version) {
            onVersion(version);
        }
    }
    interface KeyInfoListener extends ReaderStatusListener{
        /**
         * No onSuccess default is given, so callers must invoke onKeyInfo directly with all three
         * strings.
         */
        void onKeyInfo(String sn,String IPEKver,String symmetricVer);
    }
    interface SerialListener extends ReaderStatusListener{
        void onSerial(String sn);
    }
    interface BlockListener extends ReaderStatusListener{
        /**
         * The length travels apart from the array, so implementers should read it rather than
         * assume block.length holds the same count.
         */
        void onBlock(byte[] block,int length);
        default void onSuccess(byte[] block, int length) {
            onBlock(block, length);
        }
    }
    interface ChecksumListener extends ReaderStatusListener{
        void onChecksum(byte[] checkSum);
        default void onSuccess(byte[] checkSum) {
            onChecksum(checkSum);
        }
    }
    interface CalibrateListener extends ReaderStatusListener{
        void onCalibrate();
    }
    interface ScanListener extends ReaderStatusListener{
        void onScan();
    }
    interface ReadListener extends ReaderStatusListener{
        void onRead();
    }
    interface WriteListener extends ReaderStatusListener{
        void onWrite();
    }
    interface EraseListener extends ReaderStatusListener{
        void onErase();
    }
    interface LoadListener extends ReaderStatusListener{
        void onLoad();
    }
    interface UnlockListener extends ReaderStatusListener{
        void onUnlock();
    }
    interface ClearListener extends ReaderStatusListener{
        void onClear();
    }
    interface UpdateListener extends ReaderStatusListener{
        void onUpdate();
    }
    /**
     * Two abstract methods and no supertype, so it needs a class or anonymous class rather than a
     * lambda.
     */
    interface SessionCallback {
        void onSessionStart();
        void onSessionEnd();
    }
    interface SignListener extends ReaderStatusListener{
        void onSign(byte[] signature);
    }
    interface PrintStartListener extends ReaderStatusListener{
        void onPrintStart();
    }
    interface PrintEndListener extends ReaderStatusListener{
        void onPrintEnd();
    }
    interface StatusTextListener extends ReaderStatusListener{
        void onStatusText(String text);
    }
    interface PaperListener extends ReaderStatusListener{
        /**
         * Success is reported here as onPaperOut, so a plain onSuccess call and an out-of-paper
         * event reach the same handler.
         */
        void onPaperOut();
        default void onSuccess() {
            onPaperOut();
        }
    }
    interface QpbocStartListener extends ReaderStatusListener{
        /**
         * Six arguments in a fixed order; the default below repeats that order, so adding or
         * reordering a parameter must be done in both signatures.
         */
        void onQpbocStart(QpbocStartTrade qpbocStartTrade,String field55,String tag82,String ata,String amount,String tip);
        default void onSuccess(QpbocStartTrade qpbocStartTrade, String field55, String tag82, String ata, String amount, String tip) {
            onQpbocStart(qpbocStartTrade, field55, tag82, ata, amount, tip);
        }
    }
    interface MasterKeyQueryListener extends ReaderStatusListener{
        /**
         * keyIndex is a boxed Byte and may be null, so implementers must check it before unboxing.
         */
        void onMasterKeyQuery(QuerryMasterKeyResult result, Byte keyIndex);
        default void onSuccess(QuerryMasterKeyResult result, Byte keyIndex) {
            onMasterKeyQuery(result, keyIndex);
        }
    }
    interface TextListener extends ReaderStatusListener{
        /**
         * Same shape as MessageListener but with no onSuccess default.
         */
        void onText(String message);
    }
    interface KeyDataResultListener extends ReaderStatusListener{
        void onKeyResult(KeyDataResult result);
        default void onSuccess(KeyDataResult result) {
            onKeyResult(result);
        }
    }
    interface RandomListener extends ReaderStatusListener{
        void onRandom(byte[] data);
    }
    interface EncryptListener extends ReaderStatusListener{
        void onEncrypt(byte[] data);
    }
    interface DecryptListener extends ReaderStatusListener{
        /**
         * As with onBlock, the length is given apart from the array.
         */
        void onDecrypt(byte[] data,int length);
    }
    interface MacListener extends ReaderStatusListener{
        void onMac();
    }
    interface VerifyListener extends ReaderStatusListener{
        void onVerify(byte[] data);
    }
    interface ReaderReadyListener extends ReaderStatusListener{
        void onReaderReady();
    }
    interface ResponseDataListener extends ReaderStatusListener{
        void onResponseData(byte[] data);
    }
    interface ErrorMessageListener extends ReaderStatusListener{
        void onErrorMessage(String message);
    }
    /**
     * Stands alone with two methods, onProgressStep for a step with no figure and onProgressValue
     * for a number; no range for the value is fixed here.
     */
    interface ProgressCallback {
        void onProgressStep();
        void onProgressValue(int value);
    }
    interface ExitListener extends ReaderStatusListener{
        void onExit();
    }
    interface PauseListener extends ReaderStatusListener{
        void onPause();
    }
    interface ResumeListener extends ReaderStatusListener{
        void onResume();
    }
    interface StopListener extends ReaderStatusListener{
        void onStop();
        default void onSuccess() {
            onStop();
        }
    }
    interface AbortListener extends ReaderStatusListener{
        void onAbort();
    }
    interface ConfirmListener extends ReaderStatusListener{
        void onConfirm();
    }
    interface RejectListener extends ReaderStatusListener{
        void onReject();
    }
    interface SelectAppResultListener extends ReaderStatusListener{
        void onSelectAppResult(MPosSelectApplicationResult result);
        default void onSuccess(MPosSelectApplicationResult result) {
            onSelectAppResult(result);
        }
    }
    interface ApproveListener extends ReaderStatusListener{
        void onApprove();
    }
    interface DeclineListener extends ReaderStatusListener{
        void onDecline();
    }
    interface SkipListener extends ReaderStatusListener{
        void onSkip();
    }
    interface NotifyListener extends ReaderStatusListener{
        void onNotify(String message);
    }
    /**
     * Implementers must supply both onCardType and onMessage (the reader's prompt text while it
     * waits), so this interface cannot be a lambda.
     */
    interface CardTypeListener extends ReaderStatusListener{
        void onCardType(CardType cardType);
        void onMessage(String message);

        /**
         * Only the card type has a forwarding default; onMessage has none and must be called
         * directly.
         */
        default void onSuccess(CardType cardType) {
            onCardType(cardType);
        }
    }
    interface ReadCardListener extends ReaderStatusListener{
        void onReadCard();
    }
    interface WriteCardListener extends ReaderStatusListener{
        void onWriteCard();
    }
    interface EjectListener extends ReaderStatusListener{
        void onEject();
    }
    interface PairListener extends ReaderStatusListener{
        /**
         * Both arrays arrive in one call, so one result can carry pair data and error data
         * together, and nothing here stops either from being null.
         */
        void onPair(byte[] pairData,byte[] errorData);
        default void onSuccess(byte[] pairData, byte[] errorData) {
            onPair(pairData, errorData);
        }
    }
    /**
     * Includes combined values such as MAGNETIC_IC_CARD and MAGNETIC_IC_CARD_RFCARD, which
     * CardType cannot express.
     */
    public enum WaitCardType{
        /**
         * 磁卡卡
         */
        MAGNETIC_CARD,
        /**
         * IC卡
         */
        IC_CARD,
        /**
         * 磁卡和IC卡
         */
        MAGNETIC_IC_CARD,
        /**
         * 非接触
         */
        RF_CARD,
        /**
         *磁条卡,IC卡和非接触
         */
        MAGNETIC_IC_CARD_RFCARD
    }

}
