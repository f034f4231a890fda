/*
 * Wraps the one shared MPosReader in callback methods for waiting for a card, selecting an
 * application, running the EMV trade, handling the host reply, querying the terminal and managing
 * the session. Each method builds a request object, hands it to the reader, and turns the reader's
 * listener into the caller's listener, so results come back through callbacks rather than return
 * values. The EMV steps chain reader calls inside callbacks: startTransaction runs a checksum and
 * then continueEmvTrade, and processOnlineResponse runs sendDol and then completeEmv. connect
 * creates the preferences store that reset clears, so reset has nothing to clear until connect has
 * run.
 */
package com.landicorp.android.mpos.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.landicorp.android.mpos.reader.request.RequestBuilder;
import com.landicorp.android.mpos.reader.model.DeviceInfo2;
import com.landicorp.android.mpos.reader.model.OnlineDataProcessResult;
import com.landicorp.android.mpos.reader.model.OnlineRequest;
import com.landicorp.android.mpos.reader.model.StartPBOCResult;
import com.landicorp.android.mpos.reader.model.TradeRequest;
import com.landicorp.mpos.reader.AbstractReader;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.mpos.reader.MPosReader;
import com.landicorp.mpos.reader.model.CardHolderValidationStep;
import com.landicorp.mpos.reader.model.CardHolderVerification;
import com.landicorp.mpos.reader.model.CardInfo;
import com.landicorp.mpos.reader.model.DOLType;
import com.landicorp.mpos.reader.model.EmvDataSet;
import com.landicorp.mpos.reader.model.EmvTradeData;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.TerminalInfo;
import com.landicorp.mpos.reader.model.TradeResultData;
import com.landicorp.mpos.reader.model.TradeStartData;
import com.landicorp.mpos.util.TlvItem;
import com.landicorp.mpos.util.TlvUtils;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.util.DataConverter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 读卡器的操作类，为外部提供了操作读卡器的接口函数。
 */
@SuppressLint("CommitPrefEdits")
public class ReaderController {
	/**
	 * Created by getInstance and, once non-null, never replaced, so contexts passed to later
	 * getInstance calls are ignored.
	 */
	private static ReaderController instance;
	protected MPosReader reader;
	boolean busy = false;
	String deviceName = null;
	private Context context;
	private SharedPreferences preferences;
	/**
	 * 获取ReaderController实例
	 * @param context
	 *            上下文。
	 * @return ReaderController实例，创建失败时为null。
	 */
	synchronized public static ReaderController getInstance(Context context) {
		// Returns the existing controller even when a different context is passed; the first
		// context wins.
		if (null != instance) {
			return instance;
		}
		// Any exception from building the reader is swallowed and reported as a null return, so
		// callers must check for null.
		try {
			instance = new ReaderController(context);
		} catch (Exception e) {
			instance = null;
		}
		return instance;
	}

	private ReaderController(Context context) {
		this.context = context;
		// If the MPosReader instance is not an AbstractReader, this cast throws, and getInstance
		// turns that into null.
		reader = MPosReader.getInstance();
		((AbstractReader) reader).init(context);
	}

	/**
	 * With a trade request, it first asks the reader for a checksum over a newly built EMV data
	 * set, then continues the trade with online PIN as the cardholder method. With null, it skips
	 * the checksum and continues at once. onStartPboc receives the response data, and extra holds
	 * the checksum bytes only on the checksum path.
	 */
	public void startTransaction(TradeRequest tradeRequest, final StartPbocListener listener) {
		if(tradeRequest!=null) {
			// The trade type is cut to its low byte, so 0x131 becomes 0x31; the amount goes
			// through DataConverter before it is packed.
			EmvDataSet dataSet = RequestBuilder.build(
                    (byte)0x01,
                    (byte)0x00,
                    (byte)(int)tradeRequest.getTradeType(),
                    DataConverter.convert(tradeRequest.getAmount()),
                    tradeRequest.getTradeData()
                    );
			reader.calculateChecksum(dataSet, new BasicReaderListeners.ChecksumListener() {

                @Override
                public void onStatus(int status, String message) {
                    // Status 36355 is not passed on as a failure: the trade continues as on the
                    // null-request path, with no checksum bytes in the result. Every other status
                    // is forwarded and ends the flow.
                    if (status == 36355) {
                        CardHolderVerification emvContinueCommand = new CardHolderVerification();
                        emvContinueCommand.setStep(CardHolderValidationStep.COMPLETE);
                        emvContinueCommand.setAuthType(MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH);
                        reader.continueEmvTrade(emvContinueCommand, new BasicReaderListeners.EmvContinueListener() {

                            @Override
                            public void onStatus(int status, String message) {
                                listener.onStatus(status, message);
                            }

                            @Override
                            public void onEmvContinue(MPosEMVContinueTradeResult processResult) {
                                StartPBOCResult result = new StartPBOCResult();
                                result.setExtra(null);
                                result.setData(processResult.getResponseData());
                                listener.onStartPboc(result);
                            }
                        });
                    }
                    else{
                        listener.onStatus(status, message);
                    }
                }

                @Override
                public void onChecksum(final byte[] extra) {
                    // The three continue blocks differ only in extra, so a change to the step or
                    // the auth type must be made in all three.
                    CardHolderVerification emvContinueCommand = new CardHolderVerification();
                    emvContinueCommand.setStep(CardHolderValidationStep.COMPLETE);
                    emvContinueCommand.setAuthType(MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH);
                    reader.continueEmvTrade(emvContinueCommand, new BasicReaderListeners.EmvContinueListener() {

                        @Override
                        public void onStatus(int status, String message) {
                            listener.onStatus(status, message);
                        }

                        @Override
                        public void onEmvContinue(MPosEMVContinueTradeResult processresult) {
                            StartPBOCResult result = new StartPBOCResult();
                            // extra is the checksum handed to the enclosing onChecksum callback.
                            result.setExtra(extra);
                            result.setData(processresult.getResponseData());
                            listener.onStartPboc(result);
                        }
                    });

                }
            });
		}
		else{
            CardHolderVerification emvContinueCommand = new CardHolderVerification();
            emvContinueCommand.setStep(CardHolderValidationStep.COMPLETE);
            emvContinueCommand.setAuthType(MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH);
			reader.continueEmvTrade(emvContinueCommand, new BasicReaderListeners.EmvContinueListener() {

				@Override
				public void onStatus(int status, String message) {
					listener.onStatus(status, message);
				}

				@Override
				public void onEmvContinue(MPosEMVContinueTradeResult processresult) {
					StartPBOCResult result = new StartPBOCResult();
					result.setExtra(null);
					result.setData(processresult.getResponseData());
					listener.onStartPboc(result);
				}
			});
		}
	}

	/**
	 * Hands the host reply to the card. The reader is first sent the response-DOL tag list, and
	 * only when it reports progress is the reply parsed and EMV completion run. request must be
	 * non-null; listener may be null, in which case all results are dropped.
	 */
	public void processOnlineResponse(final OnlineRequest request, final OnlineDataListener listener) {
		final TradeResultData op = new TradeResultData();
		// Reads the reply fields up front, so reassigning them on the caller's request after this
		// call does not change what onProgress uses.
		final OnlineRequest copy = new OnlineRequest();
		copy.setResponseCode(request.getResponseCode());
		copy.setOnlineData(request.getOnlineData());

		// Standard EMV data-element tags, written as hex strings, requested for the response DOL.
		List<String> tags = new ArrayList<String>();
		tags.add("9F33");
		tags.add("95");
		tags.add("9F37");
		tags.add("9F1E");
		tags.add("9F10");

		tags.add("9F26");
		tags.add("9F36");
		tags.add("82");
		tags.add("9F1A");
		tags.add("9A");
		reader.sendDol(DOLType.RESPONSE_DOL, tags, new BasicReaderListeners.ProgressListener() {
			@Override
			public void onStatus(int status, String message) {
				if (listener != null) {
					listener.onStatus(status, message);
				}
			}

			@Override
			public void onProgress() {
				Hashtable<String, TlvItem> map = TlvUtils.parse(copy.getOnlineData());
				// 91: 发卡行认证数据，末两字节作为授权响应码
				TlvItem tlv91 = map.get("91");
				// A tag 91 value shorter than 2 bytes is ignored, and the host response code is
				// used instead. For a 10-byte value, the whole value becomes issuer authentication
				// data and bytes 8 and 9 become the authorization response code.
				if (tlv91 != null && tlv91.getValue() != null && tlv91.getValue().length >= 2) {
					byte[] isda = tlv91.getValue();
					op.setIssuerAuthData(isda);
					byte[] apcd = new byte[2];
					System.arraycopy(isda, isda.length - 2, apcd, 0, 2);
					op.setAuthResponseCode(apcd);
				}
				else{
					op.setAuthResponseCode(copy.getResponseCode());
				}
				// Issuer scripts in tags 71 and 72 are passed on only when present; a missing tag
				// leaves its field unset.
				TlvItem tlv71 = map.get("71");
				if (tlv71 != null) {
					op.setIssuerScript71(tlv71.getValue());
				}
				TlvItem tlv72 = map.get("72");
				if (tlv72 != null) {
					op.setIssuerScript72(tlv72.getValue());
				}

				reader.completeEmv(op, new BasicReaderListeners.EmvCompleteListener() {
					@Override
					public void onStatus(int status, String message) {
						if (listener != null) {
							listener.onStatus(status, message);
						}
					}

					@Override
					public void onEmvComplete(MPosEMVCompleteResult completeResult) {
						OnlineDataProcessResult result = new OnlineDataProcessResult();
						result.setData(completeResult.getResponseData());
						// An AC other than these three leaves the option at the result's default.
						if (completeResult.getAc().compareTo(MPosEMVCompleteResult.AC.AC_APPROVE) == 0) {
							result.setOption(OnlineDataProcessResult.OnlineDataProcessOption.APPROVE);
						} else if (completeResult.getAc().compareTo(MPosEMVCompleteResult.AC.AC_DENIAL) == 0) {
							result.setOption(OnlineDataProcessResult.OnlineDataProcessOption.DENIAL);
						} else if (completeResult.getAc().compareTo(MPosEMVCompleteResult.AC.IC_TRADE_FAILED) == 0) {
							result.setOption(OnlineDataProcessResult.OnlineDataProcessOption.IC_TRADE_FAILED);
						}
						if (listener != null) {
							listener.onOnlineDataProcessed(result);
						}
					}
				});
			}
		});
	}

	/**
	 * Copies the device request into TradeStartData and asks the reader to select an application.
	 * getChannel must be non-null because it is unboxed; a null forceOnline keeps the
	 * TradeStartData default.
	 */
	public void selectApplication(DeviceInfo2 deviceInfo, final BasicReaderListeners.EmvProcessListener listener) {
		TradeStartData data = new TradeStartData();
		data.setTransType(deviceInfo.getTransType());
		data.setAmount(deviceInfo.getAmount());
		data.setCurrency(deviceInfo.getCurrency());
		data.setTerminalId(deviceInfo.getTerminalId());
		data.setMerchantId(deviceInfo.getMerchantId());
		if (deviceInfo.getForceOnline() != null) {
			data.setForceOnline(deviceInfo.getForceOnline().booleanValue());
		}
		data.setTimeout(deviceInfo.getTimeout());
		data.setFlags(deviceInfo.getFlags());
		data.setChannel(deviceInfo.getChannel().byteValue());

		reader.selectApplication(data, new BasicReaderListeners.SelectAppResultListener() {
			@Override
			public void onStatus(int status, String message) {
				listener.onStatus(status, message);
			}

			@Override
			public void onSelectAppResult(MPosSelectApplicationResult result) {
				// Any selection outcome other than complete is reported as status 65535, and
				// onEmvProcess is not called.
				if (result.getSelectApplication() != MPosSelectApplicationResult.SelectApplication.SELECT_COMPLETE) {
					listener.onStatus(65535, "MEV交易失败");
					return;
				}
				// Selection fields travel in slots with other names: priority index in service
				// code, AID in card number, issuer code in track 1, label in expiry date, language
				// code in track 2 and app version in cardholder name. Callers must read them by
				// this mapping.
				MPosEMVProcessResult processResult = new MPosEMVProcessResult();
				processResult.setServiceCode(result.getPriorityIndex());
				processResult.setCardNumber(result.getAid());
				processResult.setTrack1Data(result.getIssuerCode());
				processResult.setExpiryDate(result.getApplicationLabel());
				processResult.setTrack2Data(result.getLanguageCode());
				processResult.setCardholderName(result.getAppVersion());
				listener.onEmvProcess(processResult);
			}
		});
	}

	/**
	 * 开启读卡器等待刷卡。
	 * @param wct
	 *            - 指定要等待的卡类型。
	 * @param timeout
	 *            超时时间。
	 * @param listener
	 *            接收卡类型结果的监听。
	 */
	public void waitForCard(BasicReaderListeners.WaitCardType wct, String icMessage, String rfMessage, int timeout, BasicReaderListeners.CardTypeListener listener) {
		reader.waitForCard(wct, icMessage, rfMessage, timeout, listener);
	}

	/**
	 * Asks the reader for card information with card mode 1, track flag 0 and read flag 1; the
	 * data comes back on the given listener.
	 */
	public void configureReader(BasicReaderListeners.TrackListener listener) {
		CardInfo info = new CardInfo();
		info.setCardMode((byte) 1);
		info.setTrackFlag((byte) 0);
		info.setReadFlag((byte) 1);
		reader.readCardInfo(info, listener);
	}
	
	public void getTerminalInfo(final BasicReaderListeners.DeviceInfoListener listener, int timeout){
        // Wraps the caller's listener only to forward both callbacks; timeout goes to the reader
        // unchanged.
        reader.getDeviceInfo(new BasicReaderListeners.DeviceInfoListener() {
            @Override
            public void onStatus(int status, String message) {
                listener.onStatus(status, message);
            }

            @Override
            public void onDeviceInfo(TerminalInfo info) {
                listener.onDeviceInfo(info);
            }
        },timeout);

	}

	/**
	 * Sends a raw EMV trade command built from fixed codes (type 1, command 0x60, sub 0, seq 1);
	 * the reply arrives on the version listener.
	 */
	public void queryKeyStatus(BasicReaderListeners.VersionListener listener) {
		EmvTradeData data = new EmvTradeData();
		data.setTypeCode((byte) 1);
		data.setCommandCode((byte) 0x60);
		data.setSubCode((byte) 0);
		data.setSeq((byte) 1);
		reader.sendEmvTrade(data, listener);

	}

	/**
	 * 复位时清除已保存的设备信息，再回调外部监听。
	 * 
	 * @param listener
	 */
	public void reset(final BasicReaderListeners.Callback2 listener) {
		((AbstractReader) reader).setDataListener(new BasicReaderListeners.Callback2() {
			@Override
			public void onCallback() {
				// Runs when the reader fires its data listener, not when reset is called.
				// preferences stays null until connect has run, and commit writes synchronously.
				if(preferences!=null){
					preferences.edit().clear().commit();
				}
				// The caller is notified even when there was nothing to clear.
				listener.onCallback();
			}
		});
	}

	/**
	 * Stores the device name and address for channels other than the audio jack, then opens the
	 * session. The pending edits are committed only when the session starts, so a session that
	 * never starts leaves earlier saved values as they were.
	 */
	public void connect(CommunicationManagerBase.CommunicationMode bluetooth, DeviceInfo deviceInfo,
			final BasicReaderListeners.SessionCallback callback) {
		// reset relies on this field to find the store it clears.
		preferences = context.getSharedPreferences(
				"com.landicorp.com", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		// An audio-jack device adds no edits, so the commit changes nothing and values saved by an
		// earlier session remain.
		if (deviceInfo.getChannel().compareTo(CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK) != 0) {
			editor.putString("MacName", deviceInfo.getName());
			editor.putString("MacAddress", deviceInfo.getAddress());
		}
		((AbstractReader) reader).open(bluetooth, deviceInfo,
				new BasicReaderListeners.SessionCallback() {
					@Override
					public void onSessionStart() {
						editor.commit();
						callback.onSessionStart();
					}

					@Override
					public void onSessionEnd() {
						// Session end is forwarded without touching the stored values.
						callback.onSessionEnd();
					}
				});
	}

	public boolean isConnected() {
		return reader.isConnected();
	}

	public void disconnect() {
		reader.close();
	}

}
