/*
 * Drives one card read on the reader through PosController and collects the outcome into a
 * SwipeResult. swipe wraps its arguments into SwipeParams and calls startSwipe, which resets the
 * reader, waits for a card, then branches on how the card was presented: magnetic and force-IC
 * cards go through readMagneticTrack, while chip and contactless cards run an EMV start, an EMV
 * data read and a card-detail read. Progress text goes through showMessage to the callback or a
 * toast on the main thread. swipeResult.error is overwritten at each stage, so it reflects the
 * last step that ran.
 */
package com.mf.mpos.pub.swiper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.mf.mpos.message.MessageComm;
import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.EmvTags;
import com.mf.mpos.pub.PosController;
import com.mf.mpos.pub.TlvItem;
import com.mf.mpos.pub.result.EmvDataResult;
import com.mf.mpos.pub.result.Frame;
import com.mf.mpos.pub.result.FrameRequest;
import com.mf.mpos.pub.result.TrackResult;
import com.mf.mpos.pub.result.EmvStartResult;
import com.mf.mpos.util.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class BaseSwiper implements Swiper {
    String logTag = "BaseSwiper";
    SwiperCallback callback = null;
    /**
     * Display names for transaction types, filled once in the constructor in the language
     * PosController.locale held at that time; a type that is not listed maps to null, and that
     * null is passed as the name to openCard.
     */
    HashMap<CommEnum.TRANSTYPE, String> transNames = new HashMap<>();

    public BaseSwiper(SwiperCallback callback) {
        if (PosController.locale.equals(Locale.ENGLISH)) {
            transNames.put(CommEnum.TRANSTYPE.FUNC_BALANCE, "Balance");
            transNames.put(CommEnum.TRANSTYPE.FUNC_SALE, "Sale");
            transNames.put(CommEnum.TRANSTYPE.FUNC_PREAUTH, "Preauth");
            transNames.put(CommEnum.TRANSTYPE.FUNC_AUTHSALE, "AuthSale");
            transNames.put(CommEnum.TRANSTYPE.FUNC_REFUND, "Refund");
            transNames.put(CommEnum.TRANSTYPE.FUNC_VOID_SALE, "VoidSale");
            transNames.put(CommEnum.TRANSTYPE.FUNC_VOID_PREAUTH, "VoidPreauth");
            transNames.put(CommEnum.TRANSTYPE.FUNC_VOID_AUTHSALE, "VoidAuthSale");
            transNames.put(CommEnum.TRANSTYPE.FUNC_VOID_REFUND, "VoidRefund");
        } else {
            transNames.put(CommEnum.TRANSTYPE.FUNC_BALANCE, "余额查询");
            transNames.put(CommEnum.TRANSTYPE.FUNC_SALE, "消费");
            transNames.put(CommEnum.TRANSTYPE.FUNC_PREAUTH, "预授权");
            transNames.put(CommEnum.TRANSTYPE.FUNC_AUTHSALE, "预授权完成");
            transNames.put(CommEnum.TRANSTYPE.FUNC_REFUND, "退货");
            transNames.put(CommEnum.TRANSTYPE.FUNC_VOID_SALE, "消费撤销");
            transNames.put(CommEnum.TRANSTYPE.FUNC_VOID_PREAUTH, "预授权撤销");
            transNames.put(CommEnum.TRANSTYPE.FUNC_VOID_AUTHSALE, "预授权完成撤销");
            transNames.put(CommEnum.TRANSTYPE.FUNC_VOID_REFUND, "撤销退货");
        }
        this.callback = callback;
    }

    /**
     * Leaves extra data empty, so the EMV read later goes through PosController.transact. When
     * PosController.manufacturerId is 9, PIN entry is forced on and the skip-PIN flag is set
     * whatever needPin was.
     */
    @Override
    public SwipeResult swipe(long transId, CommEnum.TRANSTYPE transType, int timeout, boolean needPin) {
        SwipeParams params = new SwipeParams();
        params.setTransId(transId);
        params.setTransType(transType);
        params.setTimeout(timeout);
        params.setNeedPin(needPin);
        params.setExtraData((List<byte[]>) null);
        if (PosController.manufacturerId == 9) {
            params.setSkipPin(true);
            params.setNeedPin(true);
        }
        return startSwipe(params);
    }

    /**
     * Each PosController step runs in sequence and its result decides the next; when the open-card
     * status is not NOERROR, only error is set and every card flag stays false.
     */
    public SwipeResult startSwipe(SwipeParams params) {
        long transId = params.getTransId();
        CommEnum.TRANSTYPE transType = params.getTransType();
        int timeout = params.getTimeout();
        boolean needPin = params.isNeedPin();
        Log.w(logTag, "StartCSwiper " + (int) PosController.manufacturerId);

        SwipeResult swipeResult = new SwipeResult();
        Frame result;
        long systemTime = 0;
        boolean bNeedAgain = false;
        showMessage(PosController.locale.equals(Locale.ENGLISH) ? "Resetting the card reader.." : "正在重置读卡器..");
        // The reader is reset once, before the wait loop, not on each retry.
        PosController.checkCard();
        // Prompts for a card again for as long as the reader reports a card check error with a
        // good communication status; there is no retry limit, and any other outcome ends the loop.
        do {
            bNeedAgain = false;
            showMessage(PosController.locale.equals(Locale.ENGLISH) ? "Please insert card or credit card.." : "请插卡或刷卡..");
            CommEnum.OPENCARDTYPE opencardtype = CommEnum.OPENCARDTYPE.MAG_IC_RFID;
            result = PosController.openCard(transNames.get(transType), transId, timeout, opencardtype, "");
            if (result.commRet.equals(CommEnum.COMMRET.NOERROR)) {
                if (result.swipeCardType.equals(CommEnum.SWIPECARDTYPE.CHECKERR)) {
                    bNeedAgain = true;
                }
            }
        } while (bNeedAgain);
        // Timing starts after a card was detected, so the logged duration covers reading the card,
        // not waiting for it.
        systemTime = System.currentTimeMillis();

        // The error starts from the communication status and, on success, is refined by the card
        // type.
        swipeResult.error = Error.COMMRET(result.commRet);
        if (result.commRet.equals(CommEnum.COMMRET.NOERROR)) {
            swipeResult.error = Error.SWIPECARDTYPE(swipeResult.error, result.swipeCardType);
            if (result.swipeCardType.equals(CommEnum.SWIPECARDTYPE.MAGCARD)) {
                swipeResult.isIcCard = false;
                swipeResult.isMagCard = true;
                swipeResult.isContactless = false;
                readMagneticTrack(needPin, swipeResult);
            } else if (result.swipeCardType.equals(CommEnum.SWIPECARDTYPE.ICCARD) || result.swipeCardType.equals(CommEnum.SWIPECARDTYPE.RFID)) {
                // Chip and contactless cards share one EMV path: the EMV start runs with e-cash
                // forbidden, full execution and forced online, and only a SUCC, ONLINE or ACCEPT
                // result goes on to read data.
                showMessage(PosController.locale.equals(Locale.ENGLISH) ? "Reading card, please don't pull out the card.." : "正在读卡，请勿拔卡..");
                // Cleared whenever EMV data cannot be read, including a FALLBACK or other
                // non-success start result; the reader status is then queried further down.
                boolean bCanReadEmvData = true;
                //刷IC卡
                EmvStartResult rslt = PosController.startEmvTransaction(transId, 0, transType, CommEnum.ECASHPERMIT.FORBIT, CommEnum.EMVEXECTYPE.FULL, CommEnum.FORCEONLINE.YES);
                // Set from the EMV start's own status. That commRet is also checked on the
                // next line.
                swipeResult.error = Error.COMMRET(rslt.commRet);
                if (rslt.commRet.equals(CommEnum.COMMRET.NOERROR)) {
                    if (rslt.emvResult.equals(CommEnum.STARTEMVRESULT.SUCC) || rslt.emvResult.equals(CommEnum.STARTEMVRESULT.ONLINE) || rslt.emvResult.equals(CommEnum.STARTEMVRESULT.ACCEPT)) {
                        if (result.swipeCardType.equals(CommEnum.SWIPECARDTYPE.RFID)) {
                            swipeResult.isIcCard = false;
                            swipeResult.isMagCard = false;
                            swipeResult.isContactless = true;
                        } else {
                            swipeResult.isIcCard = true;
                            swipeResult.isMagCard = false;
                            swipeResult.isContactless = false;
                        }
                        swipeResult.isFallback = false;

                        showMessage(PosController.locale.equals(Locale.ENGLISH) ? "Reading EMV data..." : "正在读取EMV数据..");
                        EmvDataResult rslt0 = null;
                        // With no extra data the terminal runs its transaction flow; otherwise the
                        // caller's byte arrays are sent and the reply is parsed instead.
                        if (params.getExtraData() == null || params.getExtraData().size() == 0) {
                            rslt0 = PosController.transact(transType, false);
                        } else {
                            rslt0 = PosController.sendDataAndParse(params.getExtraData(), false);
                        }
                        // IC data and random data are kept even when this read reports an error.
                        swipeResult.icData = rslt0.data;
                        swipeResult.icDataLen = rslt0.dataLen;
                        swipeResult.randomData = rslt0.randomData;
                        swipeResult.error = Error.COMMRET(rslt0.commRet);
                        if (!rslt0.commRet.equals(CommEnum.COMMRET.NOERROR)) {
                            bCanReadEmvData = false;
                        } else {
                            // Card details come from one of two sources: with a PIN required, the
                            // terminal info query returns binary fields that are hex-encoded here;
                            // without one, four EMV tags are requested and read out of the TLV
                            // reply.
                            if (needPin) {
                                showMessage(PosController.locale.equals(Locale.ENGLISH) ? "Reading IC card data.." : "正在读取IC卡数据..");
                                FrameRequest result1 = PosController.queryTerminalInfo();
                                // The query's status goes into the open-card frame, not into
                                // swipeResult.error, so a failed query leaves the error from the
                                // EMV data read and the card fields unset.
                                result.commRet = (result1.commRet);
                                if (result.commRet == CommEnum.COMMRET.NOERROR) {
                                    swipeResult.panSn = ByteUtils.toHexString(result1.panSequence, result1.panSequence.length * 2, 0, true);
                                    swipeResult.pan = ByteUtils.toHexString(result1.pan, result1.pan.length * 2, 0, true);
                                    swipeResult.expiry = ByteUtils.toHexString(result1.expiryDate, result1.expiryDate.length * 2, 0, true);
                                    swipeResult.track2 = ByteUtils.toHexString(result1.track2, result1.track2.length * 2, 0, true);
                                    // The length counts hex characters, two per byte.
                                    swipeResult.track2Len = swipeResult.track2.length();
                                }
                            } else {
                                List<byte[]> emvTagList = new ArrayList<>();
                                emvTagList.add(EmvTags.TAG_PAN_SN);
                                emvTagList.add(EmvTags.TAG_PAN);
                                emvTagList.add(EmvTags.TAG_TRACK2);
                                emvTagList.add(EmvTags.TAG_EXPIRY);
                                rslt0 = PosController.sendData(emvTagList);
                                result.commRet = (rslt0.commRet);
                                if (result.commRet == CommEnum.COMMRET.NOERROR) {
                                    Vector<TlvItem> tags = new Vector<TlvItem>();
                                    ByteUtils.parseTlv(tags, rslt0.data, rslt0.dataLen);
                                    // Any exception while walking the tags is swallowed, keeping
                                    // whichever fields were set before it.
                                    try {
                                        for (TlvItem tlvData : tags) {
                                            if (tlvData.isTag(EmvTags.TAG_PAN_SN)) {
                                                swipeResult.panSn = tlvData.getValue();
                                            } else if (tlvData.isTag(EmvTags.TAG_PAN)) {
                                                swipeResult.pan = tlvData.getValue();
                                            } else if (tlvData.isTag(EmvTags.TAG_EXPIRY)) {
                                                swipeResult.expiry = tlvData.getValue();
                                            } else if (tlvData.isTag(EmvTags.TAG_TRACK2)) {
                                                swipeResult.track2 = tlvData.getValue();
                                                swipeResult.track2Len = swipeResult.track2.length();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        //ignore
                                    }

                                    // Expiry is replaced by what PosController.extractValue
                                    // returns for the tag's expiry and track2.
                                    swipeResult.expiry = PosController.extractValue(swipeResult.expiry, swipeResult.track2);
                                }
                            }
                        }
                    } else {
                        bCanReadEmvData = false;
                    }
                    // REJECT and FAIL mark the whole read as failed; FALLBACK instead marks the
                    // card as fallback and reads the magnetic stripe, whose status then sets
                    // error.
                    if (!rslt.emvResult.equals(CommEnum.STARTEMVRESULT.REJECT) && !rslt.emvResult.equals(CommEnum.STARTEMVRESULT.FAIL)) {
                        if (rslt.emvResult.equals(CommEnum.STARTEMVRESULT.FALLBACK)) {
                            swipeResult.isFallback = true;
                            readMagneticTrack(needPin, swipeResult);
                        }
                    } else {
                        swipeResult.error = Error.FAIL;
                    }
                    // Only queries the reader status; its result is not used here.
                    if (!bCanReadEmvData) {//未能读取EMV数据
                        PosController.getStatus();
                    }
                }
            } else if (result.swipeCardType.equals(CommEnum.SWIPECARDTYPE.FORCEIC)) {
                // A force-IC result still reads the magnetic track, and isForceIc stays set
                // alongside whatever that read returns.
                swipeResult.isForceIc = true;
                readMagneticTrack(needPin, swipeResult);
            }
        }
        long currentTime = System.currentTimeMillis();
        long duration = currentTime - systemTime;
        Log.w("MessageComm", String.format("StartCSwiper t=%d ", duration));
        return swipeResult;
    }

    /**
     * Posts to the main looper because the callback or toast may touch the UI; when
     * MessageComm.context is null nothing is shown, not even through the callback.
     */
    public void showMessage(final String message) {
        if (MessageComm.context != null) {  // 在非主线程中修改UI, 需要在主线程中修改
            Handler handler = new Handler(MessageComm.context.getMainLooper());
            handler.post(new Runnable() {
                @SuppressLint("ShowToast")
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onMessage(message);
                    } else
                        Toast.makeText(MessageComm.context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Requests combined track data with or without PIN according to needPin, and an unmasked PAN;
     * error is overwritten by this read's status, and card fields are copied only on success.
     * isIcCard is cleared, while isMagCard, isFallback and isForceIc keep what the caller set.
     */
    void readMagneticTrack(boolean needPin, SwipeResult swipeResult) {
        showMessage(PosController.locale.equals(Locale.ENGLISH) ? "Reading magnetic stripe card information.." : "正在读取磁条卡信息..");
        TrackResult rslt = PosController.readTrack(needPin ? CommEnum.READCARDTRACK.COMBINED : CommEnum.READCARDTRACK.COMBINED_N, CommEnum.PANMASK.NOMASK);
        swipeResult.error = Error.COMMRET(rslt.commRet);
        if (rslt.commRet.equals(CommEnum.COMMRET.NOERROR)) {
            swipeResult.isIcCard = false;
            swipeResult.pan = rslt.pan;
            swipeResult.expiry = rslt.expiry;
            // The service code arrives as bytes and is converted to text; the other fields are
            // copied as given.
            swipeResult.serviceCode = ByteUtils.bytesToString(rslt.serviceCode);
            swipeResult.track2 = rslt.track2;
            swipeResult.track3 = rslt.track3;
            swipeResult.track2Len = rslt.track2Len;
            swipeResult.track3Len = rslt.track3Len;
            swipeResult.randomData = rslt.randomData;
        }
    }
}
