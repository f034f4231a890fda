/*
 * Runs device requests one at a time over an event bus. Each queued RequestData is framed by
 * PackageUtils, posted as a write and tracked by a BehaviorSubject whose events doNext handles.
 * Write-done, ACK and response events arriving on background threads move that subject forward.
 * ACK timeouts, write failures and error ACKs resend the request up to TRY_TIMES times. When the
 * subject completes or the request is given up, a RespondData is posted and the next queued
 * request starts, so setPackageUtils must be called before any request arrives.
 */
package com.melvelia.oaf.datahub.session;

import com.melvelia.common.ByteUtils;
import com.melvelia.common.LogUtils;
import com.melvelia.oaf.datahub.aio.RSSI;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.oaf.datahub.protocol.RequestData;
import com.melvelia.oaf.datahub.protocol.RespondData;
import com.melvelia.org.fenvivio.EventRSSI;
import com.melvelia.org.fenvivio.EventRead;
import com.melvelia.org.fenvivio.EventWrite;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.AsyncSubject;
import rx.subjects.BehaviorSubject;

public class Session {
	/**
	 * Used with TimeUnit.SECONDS, so the subject rebuilt for an ACK after an error times out after
	 * 30 seconds.
	 */
	private final int SESSION_TIMEOUT_MS = 30;
	/**
	 * Per-attempt ACK wait, recomputed in processHead from the request's timeout.
	 */
	private int REQUEST_ACK_TIMEOUT_MS = 2000;
	/**
	 * Request timeout in milliseconds; the main subject errors when no event arrives within it.
	 */
	private int insovertime;
	private final int TRY_TIMES = 3;

	private PackageUtils packageUtils;

	// debug
	private int step;
	private long data_time, ack_time;
	private enum LocalEvent {START, WAIT_ACK, WAIT_DATA, WAIT_ACK_ERROR, SEND_ACK_ERROR, SEND_ACK}

	private byte[] instruction;
	private byte[] params;
	private byte[] respond;
	private byte[] respondcode;

	/**
	 * has_try_send counts the sends of the current request. request_reentered rises on each data
	 * write and falls on each ACK, but it is only tracked.
	 */
	private int has_try_send, request_reentered;
	/**
	 * State subject of the current request; null until the first request arrives and replaced on
	 * each attempt.
	 */
	private BehaviorSubject<LocalEvent> subject;
	private Subscription subscription;
	/**
	 * Completed when the matching ACK arrives, otherwise its timeout resends the request; it is
	 * recreated on each data write.
	 */
	private AsyncSubject<LocalEvent> receive_ack_timeout = AsyncSubject.create();

	/**
	 * Frame pid in 0..255. It advances after an ACK is sent, on give-up and on timeout, so a late
	 * reply to an earlier request is dropped by the pid check.
	 */
	private int pid = 0;
	
	private RSSI rssi;

	// queued requests are handled one at a time
	private volatile boolean processing = false;
	/**
	 * Guarded by this object's monitor together with processing; processHead polls it.
	 */
	private LinkedList<RequestData> fifo = new LinkedList<RequestData>();

	/**
	 * Wraps after 255: 255 becomes 0, and any other value is incremented by one.
	 */
	private synchronized void addPid() {
		  if(pid >= 0xFF) {
			        pid = 0;
			    } else {
				        pid ++;
				    }
		}

	/**
	 * Clears per-request state so that an earlier response is not reported for the next
	 * instruction.
	 */
	private void doInit() {
		has_try_send = 0;
		step = 0;
		request_reentered = 0;
		instruction = new byte[0];
		params = new byte[0];
		respond = new byte[0];
		respondcode = new byte[0];
	}


	/**
	 * START frames and posts the request, and WAIT_ACK stamps the time. WAIT_DATA turns that stamp
	 * into the ACK delay and queries RSSI, but only when an RSSI source is set. SEND_ACK and
	 * SEND_ACK_ERROR reply to the device.
	 */
	private void doNext(LocalEvent evt) {
		switch (evt) {
		case START:
			byte[] ret = packageUtils.genRequestData(getPid(), instruction, params);

			LogUtils.debug("[{}]. send data: \n{}", step++,
					ByteUtils.byteArray2HexStringWithSpace(ret));

			EventBus.getDefault().post(new EventWrite.Data2Write(ret, EventWrite.TYPE.Data));
			break;

		case WAIT_ACK:
			ack_time = System.currentTimeMillis();
			break;

		case WAIT_DATA:
			if(rssi!=null) {
				ack_time = System.currentTimeMillis() - ack_time;
				rssi.getRSSI();
			}
			break;
		case SEND_ACK:
			sendACK(true);
			break;
		case SEND_ACK_ERROR:
			sendACK(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Each call is one attempt. Beyond TRY_TIMES it posts an empty RespondData, advances the pid
	 * and moves on to the next request. Otherwise a fresh subject starts at START, and RxJava's
	 * timeout errors if insovertime ms pass before the first event or between events; that also
	 * posts an empty RespondData and moves on.
	 */
	private void doProcess() {
		has_try_send++;

		LogUtils.debug("doProcess pid {}, {}th times.", getPid(), has_try_send);

		// give up after TRY_TIMES attempts and report an empty response
		if (has_try_send > TRY_TIMES) {
			addPid();
			EventBus.getDefault().post(
					new RespondData(instruction, new byte[0], new byte[0]));
			has_try_send = 0;

			if(subject!=null) subject.onCompleted();
			processHead();
			return;
		}

		subject = BehaviorSubject.create(LocalEvent.START);

		subject.asObservable().timeout(insovertime, TimeUnit.MILLISECONDS).subscribe(new Action1<LocalEvent>() {
			@Override
			public void call(LocalEvent event) {
				LogUtils.trace("doNext:{}.", event);
				doNext(event);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				LogUtils.error("onError {}.", throwable.toString());
				if (throwable instanceof TimeoutException) {
					// Completing the ACK timer stops its timeout from resending a request that has
					// already been abandoned.
					receive_ack_timeout.onCompleted();
					has_try_send = 0;
					addPid();
					EventBus.getDefault().post(
							new RespondData(instruction, new byte[0],
									new byte[0]));
					processHead();
				}
			}
		}, new Action0() {
			@Override
			public void call() {
				LogUtils.debug("onComplete.");

                         LogUtils.debug("Session instruction={},",instruction);
			LogUtils.debug("Session respond={},",respond);
									
				// respond and respondcode are empty unless a response frame was saved for this request.
				EventBus.getDefault().post(
						new RespondData(instruction, respond, respondcode));

				processHead();
			}
		});

	}

	/**
	 * Cast to byte for framing: pid 200 becomes (byte)−56, which received_data[7] & 0xff turns
	 * back into 200.
	 */
	private synchronized byte getPid() {
		  return (byte)pid;
	}
	
	/**
	 * Takes the next queued request under the lock; an empty queue clears processing so that the
	 * next RequestData restarts the loop.
	 */
	private void processHead() {
		RequestData message;
		synchronized (this) {
			message = fifo.poll();
			if (message == null) {
				processing = false;
				return;
			}

			processing = true;
		}
		doInit();

		instruction = message.getInstruction();
		params = message.getParams();
		insovertime = message.getInsovertime();

		// long timeouts are split across the ACK retries
		if(insovertime>3 * 1000 && insovertime!=10 * 1000) {
			REQUEST_ACK_TIMEOUT_MS = insovertime / 3;
		} else {
			REQUEST_ACK_TIMEOUT_MS = insovertime;
		}

		LogUtils.debug("[{}]. receive Event: RequestData:{}.", step++,
				Arrays.toString(instruction));
		doProcess();
	}

	/**
	 * Enqueues the request and starts processing only when idle; setting processing under the same
	 * lock stops two callers from both starting processHead.
	 */
	public void onEventBackgroundThread(RequestData event) {
		boolean start;
		synchronized (this) {
			fifo.add(event);

			start = subject == null || processing == false;
			if (start) {
				processing = true;
			}
		}
		if (start) {
			processHead();
		}
	}

	/**
	 * Completes the current subject, which posts whatever response is saved and starts the next
	 * request.
	 */
	public void onEventBackgroundThread(EventRead.L1ReadCancel event) {
		subject.onCompleted();
	}

	/**
	 * Frames shorter than 10 bytes, or whose pid byte differs from the current pid, are dropped. A
	 * matching ACK stops the ACK timer, then either resends on a status other than '00' or waits
	 * for data. A matching response frame is verified and answered with an ACK, and its data and
	 * code are saved for completion.
	 */
	public void onEventBackgroundThread(EventRead.L1ReadDone event) {

		byte[] received_data = event.getData();

		LogUtils.debug("receive msg package = \n{}",
				ByteUtils.byteArray2HexStringWithSpace(received_data));

		if(received_data.length < 10){
			return;
		}
		if (pid != (received_data[7] & 0xff)) {
			LogUtils.error("pid {},recv pid {},recv err pid",pid,received_data[7]);
			return;
		}

		byte tx_type = received_data[4];
		if (tx_type == PackageUtils.MESSAGETYPE_ACK) {
			if (instruction[0] != received_data[5]
					|| instruction[1] != received_data[6]) {
				return;
			}

			LogUtils.debug("[{}]. receive ack: \n{}", step++,
					ByteUtils.byteArray2HexStringWithSpace(received_data));
			LogUtils.debug("[{}]. end receive ack timer completed", step++);
			receive_ack_timeout.onCompleted();
			EventBus.getDefault().post(new EventWrite.CancelWrite());
			request_reentered--;

			LogUtils.debug("Received ACK Status: {} {}", (char) received_data[8],
					(char) received_data[9]);

			// the device rejected the request, send it again
			if (received_data[8] != PackageUtils.ERROR_SUCCESS[0]
					|| received_data[9] != PackageUtils.ERROR_SUCCESS[1]) {
				subject.onError(new RuntimeException("Receive ACK Error Status, try send again:"
						+ has_try_send));
				doProcess();
				return;
			}

			// Setting the count to the limit makes any later doProcess call, from a pending retry,
			// give up instead of sending again.
			has_try_send = TRY_TIMES;
			if (subscription != null && !subscription.isUnsubscribed()) {
				LogUtils.debug("\u53d6\u6d88\u91cd\u53d1");
				subscription.unsubscribe();
			}

			// close device has no response data
			if (instruction[0] == PackageUtils.CMD_MANAGE_CLOSEDEVICE[0]
					&& instruction[1] == PackageUtils.CMD_MANAGE_CLOSEDEVICE[1]) {
				subject.onCompleted();
				return;
			}

			subject.onNext(LocalEvent.WAIT_DATA);
		} else if (tx_type == PackageUtils.MESSAGETYPE_RESPONSE) {
			if (received_data[5] != instruction[0]
					|| received_data[6] != instruction[1]) {
				LogUtils.error("recv err cmd");
				return;
			}

			if (!packageUtils.verifyFrame_new(received_data)) {
				LogUtils.error("verifyFrame err");
				subject.onNext(LocalEvent.SEND_ACK_ERROR);
			} else {
				// the previous subject already failed, so a new one is needed to send the ACK
				if (subject.hasThrowable()) {
					// Its 30-second timeout calls doProcess, and its completion posts the response
					// just as the main subject would.
					subject = BehaviorSubject.create(LocalEvent.SEND_ACK);
					subject.asObservable().timeout(SESSION_TIMEOUT_MS,
							TimeUnit.SECONDS).subscribe(new Action1<LocalEvent>() {
						@Override
						public void call(LocalEvent event) {
							doNext(event);
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							LogUtils.error("onError {}.", throwable.toString());
							if (throwable instanceof TimeoutException) {
								doProcess();
							}
						}
					}, new Action0() {
						@Override
						public void call() {
							LogUtils.debug("onComplete.");
							
							LogUtils.debug("Session instruction={},",instruction);
							LogUtils.debug("Session respond={},",respond);
							
							EventBus.getDefault().post(
									new RespondData(instruction, respond, respondcode));

							processHead();
						}
					});
				} else {
					subject.onNext(LocalEvent.SEND_ACK);
				}

            
				// Saved for the completion handler, which posts them in a RespondData.
				saveRespondData(packageUtils.extractRespondData(received_data));
				saveRespondCode(packageUtils.extractRespondcode(received_data));
			}
		}
	}

	private void saveRespondData(byte[] respond) {
		this.respond = respond;
	}

	private void saveRespondCode(byte[] respondcode) {
		this.respondcode = respondcode;
	}

	/**
	 * Replies with the current pid and then advances it, so the next request uses a new pid.
	 */
	private void sendACK(boolean success) {
		byte[] result = packageUtils.newRespondFrameACK_waitcmd(instruction, getPid(), success);
		addPid();
		
		LogUtils.debug("send ACK: \n{}.",
				ByteUtils.byteArray2HexStringWithSpace(result));

		EventBus.getDefault().post(new EventWrite.Data2Write(result, EventWrite.TYPE.Ack));
	}

	/**
	 * A data write arms the ACK timer, while an ACK write completes the subject and ends the
	 * exchange.
	 */
	public void onEventBackgroundThread(EventWrite.L2WriteDone event) {
		LogUtils.debug("[{}]. receive Event: L2WriteDone", step++);

		switch (event.type) {
		case Data:
			
			request_reentered++;

			// insure only one subject throw onNext
			if(subject.hasValue() && subject.getValue() == LocalEvent.WAIT_DATA) {
				break;
			}
			
			subject.onNext(LocalEvent.WAIT_ACK);

			// The timer is replaced on each write; on timeout it fails the subject and calls
			// doProcess for another attempt.
			if (has_try_send <= TRY_TIMES) {
				LogUtils.debug("[{}]. start receive ack timer: {}ms", step++,
						REQUEST_ACK_TIMEOUT_MS);

				// no ACK within the timeout: send the request again
				receive_ack_timeout = AsyncSubject.create();
				receive_ack_timeout.asObservable().timeout(REQUEST_ACK_TIMEOUT_MS,TimeUnit.MILLISECONDS)
				.subscribe(new Action1<LocalEvent>() {
					@Override
					public void call(LocalEvent localEvent) {

					}
				},new Action1<Throwable>() {
					@Override
					public void call(Throwable localEvent) {
						subject.onError(new RuntimeException(
										"Receive ACK timeout, try send again:"
												+ has_try_send));
						doProcess();
					}
				});
			} else {
				LogUtils.debug("[{}]. had receive ack ok, or last try!", step++);
			}

			break;
		case Ack:
			subject.onCompleted();
			break;
		default:
			break;
		}
	}

	public void onEventBackgroundThread(EventWrite.L2WriteFail event) {
		LogUtils.debug("[{}]. receive Event: L2WriteFail, onCompleted", step++);

		// write failed, retry after a short delay
		subject.onError(new RuntimeException("L2WriteFail, try send again:"
				+ has_try_send));

		// Kept so that a later successful ACK can cancel this pending resend.
		subscription = Observable.timer(200, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
							@Override
							public void call(Long aLong) {
								doProcess();
							}
						});

	}

	/**
	 * Maps RSSI to (r+100)*2, so −70 becomes 60, and logs it beside the last ACK delay.
	 */
	public void onEventMainThread(EventRSSI event) {
		int rssi = (event.getRssi() + 100) * 2;

		LogUtils.debug("{}/{}", ack_time, rssi);
	}

	public void setPackageUtils(PackageUtils packageUtils) {
		this.packageUtils = packageUtils;
	}

	/**
	 * Clears the pid, the queue and the processing flag; the current subject is left as it is.
	 */
	public void reSetMpos() {
		pid = 0;
		processing = false;
		fifo = new LinkedList<RequestData>();
		LogUtils.debug("reset Mpos restart!");
	}

	/**
	 * With an RSSI source set, WAIT_DATA records the ACK delay and requests a reading.
	 */
	public void setRssi(RSSI rssi) {
		this.rssi = rssi;
	}
}
