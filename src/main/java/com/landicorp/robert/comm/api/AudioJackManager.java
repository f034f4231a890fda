/*
 * Singleton that runs request and response exchanges with a device over the headset audio jack,
 * turning controller events into CommCallback calls. open first resets everything and opens the
 * controller with up to three attempts. It then starts a callback HandlerThread and blocks on the
 * shared lock until onParameter confirms the device or 12 seconds pass; sendData and
 * cancelExchange need that successful open first. Controller events (onSend, onData, onMessage,
 * onCancel, onError) move a State machine under the same lock and queue results to the
 * CallbackHandler, so user callbacks run only on that thread. In master-slave mode one exchange
 * runs at a time and replies that come before the send acknowledgement are buffered, while duplex
 * mode accepts events in any open, non-closing state. close asks the device to shut down and waits
 * for onShutdown when it can, then release tears down the controller, timer and callback thread.
 */
package com.landicorp.robert.comm.api;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.landicorp.liu.comm.api.ExchangeCallback;
import com.landicorp.robert.comm.adapter.AudioCommAdapter;
import com.landicorp.robert.comm.adapter.CommAdapterBase;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.control.CCommController;
import com.landicorp.robert.comm.control.CCommControllerEx;
import com.landicorp.robert.comm.control.CommLogger;
import com.landicorp.robert.comm.frame.FrameRequest;
import com.landicorp.robert.comm.param.CommParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioJackManager extends CommunicationManagerBase implements CommAdapterBase.Listener<CommParams>, CCommController.CommControllerListener {

    private Context context = null;
    private CCommController controller = null;

    private CommCallback callback = null;

    // SYNCHRONIZERS
    private boolean waiting = false;
    /**
     * Monitor guarding state, opened, the buffers, timer and handler, and the object that open and
     * close wait on; waitForResponse sets the waiting flag and notifyWaiter clears it, and
     * lock.wait releases the monitor so controller events can get in meanwhile.
     */
    private Object lock = new Object();
    /**
     * Set true only by onParameter while open is waiting; the event handlers ignore the controller
     * while it is false, and release clears it.
     */
    private boolean opened = false;
    private AudioJackListener listener = null;

    /**
     * Single pending exchange timeout: scheduleTimeout replaces it and cancelTimer drops it, so at
     * most one timeout task is live.
     */
    private Timer timer = null;
    private AudioCommAdapter adapter = null;

    /**
     * Messages that arrive in master-slave mode before the send acknowledgement; onSend replays
     * them in order after onSendOk.
     */
    private List<byte[]> messageList = new ArrayList<byte[]>();
    /**
     * Data reply that arrives before the acknowledgement; onData keeps only the newest, and
     * sendData clears both buffers.
     */
    private List<byte[]> dataList = new ArrayList<byte[]>();

    /**
     * Starts as duplex but every open overwrites it, and the short open overloads choose
     * master-slave.
     */
    private CommunicationMode mode = CommunicationMode.MODE_DUPLEX;
    private State state = State.STATE_CLOSED;

    /**
     * Posts results to the callback thread; it is null after release, which makes every post site
     * skip.
     */
    private CallbackHandler handler = null;
    private HandlerThread thread = null;

    private static AudioJackManager instance = null;
    
    /**
     * Exchange phase: open goes CLOSED to OPENING to IDLE, sendData sets SENDING, the
     * acknowledgement in onSend sets RECVING, and a data reply, error or master-slave timeout
     * returns to IDLE; cancelExchange uses CANCELING and close uses CLOSING.
     */
    private enum State {
    	STATE_CLOSED,
    	STATE_OPENING,
    	STATE_IDLE,
        STATE_SENDING,
        STATE_RECVING,
        STATE_CANCELING,
        STATE_CLOSING,
    }
    
    /**
     * Returns the existing instance even when a different context is passed; the first call with a
     * non-null context creates it, and a null context before that yields null.
     */
    public static synchronized AudioJackManager getInstance(Context context) {
    	if (instance != null){
    		return instance;
    	}
    	if(context !=null){
            instance = new AudioJackManager(context);
            return instance;
        }
        return null;
    }
    
    /**
     * Wires the audio adapter to the controller and registers this as its listener, so adapter
     * progress, results and info reach the forwarding methods below.
     */
    private AudioJackManager(Context _context) {
        this.context = _context;
        this.controller = new CCommControllerEx();

        adapter = new AudioCommAdapter(controller, context);
        adapter.setListener(this);
    }
    
    @Override
    public synchronized int open(String _port) {
        return open(_port, (CommParameter) null);
    }

    /**
     * Opens in master-slave mode without a callback, so the two-argument sendData later passes
     * null along and results are not delivered.
     */
    public int open(String _port, CommParameter _param) {
        return open(_port, _param, null, CommunicationMode.MODE_MASTERSLAVE);
    }
    
    /**
     * Return codes: 0 when the device confirms, -4 with no headset, -1 or -2 from the controller
     * open attempts, and -3 when opening the device fails or it does not confirm.
     */
    @Override
    public synchronized int open(String _port, CommParameter _param, CommCallback _callback, CommunicationMode communicationMode) {
    	
        // Starts from a clean slate, tearing down any previous session and callback thread.
        this.release();

        if (!isHeadsetPlugged()) {
            return -4;
        }
        
        CommParams _params = null;

        // take parameters
        if (null != _param) {
            _params = _param.getParams();
        }

        int res = -2;
        // Up to three attempts: -6 and -5 reset and retry, recording -1 or -2 as the result if
        // every attempt fails, while any other code gives up at once with -2. Example: -6, -6, -5
        // leaves res at -2, which is returned.
        for (int i = 0; i < 3; i++) {
            int ret = controller.open(_params, context, this);
            if (0 == ret) {
                res = 0;
                break;
            }

            switch (ret) {
                case -6:
                    res = -1;
                    this.release();
                    break;
                case -5:
                    res = -2;
                    this.release();
                    break;
                default:
                	this.release();
                    return -2;
            }
        }

        if (0 != res) {
            return res;
        }
        
        synchronized (lock) {
        	
        	// save parameter
            this.callback = _callback;
            this.mode = communicationMode;
            
            this.cancelTimer();
            // Cleared so that only the coming onParameter can mark the session open.
            this.opened = false;

            // create callback dispatcher
            this.thread = new HandlerThread("Robert.AudioJackManager.CallBackThread");
            this.thread.start();
            this.handler = new CallbackHandler(thread.getLooper());

            // try open device
            if (0 != controller.openDevice()) {//调用CCommControllerEx open
                this.release();
                return -3;
            }

            // prepare for response
            this.state = State.STATE_OPENING;

            // The state is set to OPENING before this point so onParameter accepts the
            // confirmation; the wait releases the lock for up to 12 seconds, and an onError also
            // ends it early with opened still false.
            res = -3;
            
            // wait for response
            if (!waitForResponse(12000L)) {
            	CommLogger.getInstance().log("I-AudioJackManger.txt","openDevice waitfor timeout...");
            }
            // Only onParameter sets opened, so a timeout or error lands in the release path and
            // returns -3.
            if (this.opened) {
                this.state = State.STATE_IDLE;
                return 0;
            }

            this.release();

            return res;
        }
    }

    @Override
    public synchronized int open(String _port, CommCallback _callback, CommunicationMode communicationMode) {
        return this.open(_port, null, _callback, communicationMode);
	}

    @Override
    public synchronized int sendData(List<Byte> data, long timeout) {
        // Reuses the callback from open or from the last send.
        return sendData(data, timeout, callback);
    }
    
    /**
     * Returns 0 once the frame is handed to the controller, with results arriving later through
     * the callback; -2 when not open or the send fails, -4 without a headset, -1 while a
     * master-slave exchange is still busy.
     */
    @Override
    public synchronized int sendData(List<Byte> data, long timeout,  CommCallback cb) {
    	synchronized (lock) {
    		
    		if(!controller.isReady() || !opened){
    			return -2;
    		}
    		
            if (!isHeadsetPlugged()) {
                return -4;
            }

            // Master-slave allows one exchange at a time; duplex sends from any state.
            if ((State.STATE_IDLE != this.state) && (CommunicationMode.MODE_DUPLEX != mode)) {
                return -1;
            }

        	// save callback
            this.callback = cb;
            
            // stop timer
            this.cancelTimer();

            // Stale buffered replies from an earlier exchange must not be replayed into this one.
            this.dataList.clear();
            this.messageList.clear();

            // create request
            if (0 != controller.send(FrameRequest.create(data))) {
            	CommLogger.getInstance().log("I-AudioJackManger.txt","SendData Fail...");
                return -2;
            }
            
            // prepare for response
            this.state = State.STATE_SENDING;

            // set timeout handler
            scheduleTimeout(new TimerTask() {
                @Override
                public void run() {
                    synchronized (lock) {
                        // Only master-slave exchanges time out: still SENDING or RECVING after
                        // timeout ms, the controller exchange is stopped, the state returns to
                        // IDLE and the callback gets onCancelOk. Duplex exchanges and a timeout of
                        // 0 or less never end this way.
                        if ((State.STATE_RECVING == state) || (State.STATE_SENDING == state)) {
                            if (CommunicationMode.MODE_MASTERSLAVE == mode) {
                                // close underlying exchange
                                controller.stopExchange();

                                // return wait
                                state = State.STATE_IDLE;

                                if ((null != callback) && (null != handler)) {
                                    handler.postCancelOk(callback);
                                }
                            }
                        }
                    }// synchronized
                }
            }, timeout);
            
            return 0;
        }
    }
    
    // EVENTS HANDLING
    
    protected void notifyWaiter() {
        // Clearing waiting ends the loop in waitForResponse; a single notify is enough because
        // open and close are synchronized on this, so only one thread can be waiting.
        synchronized (lock) {
            this.waiting = false;
            lock.notify();
        }
    }
 
    /**
     * Send acknowledgement from the controller, handled only for type 68 and only once open. It
     * moves the exchange to RECVING, posts onSendOk, then replays in order the buffered messages
     * and the latest buffered data reply, so in master-slave mode the callback sees them after the
     * acknowledgement.
     */
    @Override
    public void onSend(byte type) {
        synchronized (lock) {
            if (!this.opened) {
                return;
            }

            if (type != 68) { 
                return;
            }

            if (State.STATE_SENDING == state
                    || ((CommunicationMode.MODE_DUPLEX == mode) && (State.STATE_CLOSING != state) && (State.STATE_CLOSED != state))) {

                this.state = State.STATE_RECVING;

                // post ack as send ok
                if (null != this.callback) {
                	// The buffers are replayed only inside this branch; with no callback they stay
                	// until the next sendData clears them.
                	CommLogger.getInstance().log("I-AudioJackManger.txt","onSend : onSendOK");
                    if (null != this.handler) {
                        this.handler.postSendOk(this.callback);//发送成功回调
                    }

                    if (messageList.size() > 0) {
                    	CommLogger.getInstance().log("I-AudioJackManger.txt","onSend : onProgress = " + messageList.size());
                        if (null != this.handler) {
                            for (int i = 0; i < messageList.size(); i++) {
                                this.handler.postReceive(messageList.get(i), this.callback);//接收消息回调
                            }
                        }
                        messageList.clear();
                    }

                    // A data reply that was already received ends the exchange here: the timeout
                    // is cancelled and the state goes back to IDLE.
                    if (dataList.size() > 0) {
                        cancelTimer();
                        this.state = State.STATE_IDLE;//回到空闲状态
                        
                        CommLogger.getInstance().log("I-AudioJackManger.txt","onSend : onReceive = " + dataList.size());
                        if (null != this.handler) {
                            this.handler.postProgressData(dataList.get(dataList.size() - 1), this.callback);//接收数据回调
                        }
                        
                        dataList.clear();
                    }
                }
            }
        }
    }

    /**
     * Adapter events are forwarded under this object's monitor rather than lock, and are dropped
     * while no listener is set.
     */
    @Override
    public void onProgress(double progress) {
        synchronized (this) {
            if (this.listener != null) {
                this.listener.onProgress(progress);
            }
        }
    }

    /**
     * Wraps the adapter's params as an audio-jack CommParameter for the listener.
     */
    @Override
    public void onComplete(int result, CommParams params) {
        synchronized (this) {
            if (this.listener != null) {
                this.listener.onParameter(result, new CommParameter(params, CommParameter.CommParamType.TYPE_AUDIOJACK));
            }
        }
    }

    /**
     * Maps controller error codes to callback codes: for example -10 becomes 14 and ends the
     * session, -3 and -1 both become 9, and unknown codes become 8. -11 returns without waking
     * anyone, while every other code also wakes a pending open or close.
     */
    @Override
    public void onError(int code, String info) {
        synchronized (lock) {
            int res = 8;
            switch (code) {
                case -11:
                    return;
                case -10:
                    res = 14;
                    break;
                case -9:
                    res = 15;
                    break;
                case -6:
                    res = -1;
                    break;
                case -5:
                    res = -2;
                    break;
                case -4:
                    res = 10;
                    break;
                case -3:
                case -1:
                	res = 9;
                    break;
                case -2:
                	res = 5;
                    break;
                default:
                    break;
            }

            // Errors during opening never reach the callback because opened is still false then;
            // the wake-up below makes open return -3.
            if (opened) {
            	
                // headset unplugged
                if(14 == res)
                    this.opened = false;
                
                // && binds tighter than ||, so the error is delivered when SENDING or RECVING,
                // when CANCELING in master-slave mode, or in duplex mode in any state but CLOSING
                // and CLOSED.
                if ((State.STATE_RECVING == state) || (State.STATE_SENDING == state) || (State.STATE_CANCELING == state) && (CommunicationMode.MODE_MASTERSLAVE == mode) || (CommunicationMode.MODE_DUPLEX == mode) && (State.STATE_CLOSING != state) && (State.STATE_CLOSED != state)) {
                    cancelTimer();
                    this.state = State.STATE_IDLE;
                    if (null != this.callback) {
                    	CommLogger.getInstance().log("I-AudioJackManger.txt","onError : onError [" + res + "] " + info);
                        if (null != this.handler) {
                            this.handler.postError(res, info, this.callback);
                        }
                    }
                }
            }
            notifyWaiter();
        }
    }

    /**
     * Only the text reaches the listener; params is not passed on.
     */
    @Override
    public void onInfo(String info, CommParams params) {
        synchronized (this) {
            if (null != this.listener) {
                this.listener.onMessage(info);
            }
        }
    }

    public void onUnsupported(final String info, final ExchangeCallback cb) {
        throw new UnsupportedOperationException();
    }

    /**
     * A null task or a timeout of 0 or less leaves no timer, and any earlier timer is cancelled
     * first, so a new exchange replaces the old timeout. Each call creates a daemon Timer, which
     * does not keep the JVM alive.
     */
    protected void scheduleTimeout(TimerTask task, long timeout) {
        synchronized (lock) {
            if (task == null) {
                return;
            }

            if (timeout <= 0) {
                return;
            }

            if (null != timer) {
                timer.cancel();
            }

            this.timer = new Timer("Robert.AudioJackManager.Exchange.Timer", true);
            this.timer.schedule(task, timeout);
        }
    }

    /**
     * Returns true once notifyWaiter clears waiting, and false when the total time since the start
     * reaches timeout, even if the wake-up came just then. Each wait is given the full timeout,
     * and an interrupt is printed and the wait goes on. lock.wait releases the monitor so
     * onParameter, onShutdown or onError can run meanwhile.
     */
    protected boolean waitForResponse(long timeout) {
        synchronized (lock) {
            this.waiting = true;
            long starts = System.currentTimeMillis();
            do {
                try {
                    lock.wait(timeout);
                    if ((System.currentTimeMillis() - starts) >= timeout) {
                        this.waiting = false;
                        return false;
                    }
                } catch (InterruptedException e) {
                   e.printStackTrace();
                }
            } while (this.waiting);

            return true;
        }
    }

    protected void cancelTimer() {
        synchronized (lock) {
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
        }
    }
    
    /**
     * Queues results to the callback thread's looper with codes 1 send ok, 2 receive, 3 data, 4
     * cancel ok and 5 error. Each post captures the callback current at that moment, so a later
     * sendData with another callback does not redirect results that are already queued.
     */
    protected class CallbackHandler extends Handler {

        public CallbackHandler(Looper looper) {
            super(looper);
        }

        public void postError(int code, String info, CommCallback _callback) {

            MessageEntry entry = new MessageEntry(_callback);

            entry.code = code;
            entry.text = info;

            obtainMessage(5, entry).sendToTarget();
        }

        public void postSendOk(CommCallback _callback) {
            obtainMessage(1, new MessageEntry(_callback)).sendToTarget();
        }

        public void postReceive(byte[] data, CommCallback _callback) {
            MessageEntry entry = new MessageEntry(_callback);
            entry.data = data;
            obtainMessage(2, entry).sendToTarget();
        }

        public void postCancelOk(CommCallback _callback) {
            obtainMessage(4, new MessageEntry(_callback)).sendToTarget();
        }

        public void postProgressData(byte[] data, CommCallback _callback) {
            MessageEntry entry = new MessageEntry(_callback);
            entry.data = data;
            obtainMessage(3, entry).sendToTarget();
        }

        /**
         * Entries without a callback are dropped.
         */
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            MessageEntry entry = (MessageEntry) message.obj;
            if (null == entry) {
                return;
            }
            if (null == entry.callback) {
                return;
            }

            switch (message.what) {
                case 1:
                    entry.callback.onSendOk();
                    break;
                case 2:
                    entry.callback.onReceive(entry.data);
                    break;
                case 3:
                    entry.callback.onProgressData(entry.data);
                    break;
                case 4:
                    entry.callback.onCancelOk();
                    break;
                case 5:
                    entry.callback.onError(entry.code, entry.text);
                    break;
                default:
                    break;
            }
        }

        /**
         * Carrier for one queued result; only the fields that match the message code are filled.
         */
        public class MessageEntry {
            public CommCallback callback = null;
            public byte[] data = null;
            public int code = 0;
            public String text = null;

            public MessageEntry(CommCallback _callback) {
                this.callback = _callback;
            }
        }
    }
    
    /**
     * Needs a ready controller, a confirmed open and a headset that is still plugged; pulling the
     * plug makes it false at once, even before an error arrives.
     */
    @Override
    public synchronized boolean isOpen() {
    	synchronized(lock) {
    		if(!controller.isReady() || !opened){
        		return false;
        	}
        	
            return isHeadsetPlugged();
    	}
    }

    /**
     * Asks the device to shut down only when it is open and a headset is plugged, then waits up to
     * 12 seconds for onShutdown or an error. release runs in every case.
     */
    @Override
    public synchronized void close() {

        synchronized(lock) {

        	if(controller.isReady() && opened){

                this.cancelTimer();
                
                if (isHeadsetPlugged()) {
                	this.state = State.STATE_CLOSING;

                    // close audio device
                    if (0 == controller.closeDevice()) {
                        if (!waitForResponse(12000L)) {
                        	CommLogger.getInstance().log("I-AudioJackManger.txt","closeDevice waitfor timeout...");
                        }
                    }
                }
        	}
            this.release();
        }
    }

    /**
     * Resets the controller, drops the timer and stops the callback thread; open also calls it
     * before and after failed attempts, and with no thread it only resets the controller and
     * state.
     */
    public synchronized void release() {

        controller.reset();

        this.cancelTimer();

        synchronized (lock) {

            this.opened = false;
            this.state = State.STATE_CLOSED;

            if (null != this.thread) {
                this.thread.quit();
                // join to finish
                if (this.thread.getId() != Thread.currentThread().getId()) {
                    try {
                        this.thread.join(10000L);
                    } catch (InterruptedException e) {
                    	e.printStackTrace();
                    }
                }
                this.thread = null;
                // With the handler gone, every later post site skips, so late controller events
                // produce no callbacks.
                this.handler = null;
            }
        }
    }

    /**
     * Returns 0 once the cancel request is sent. The outcome arrives as onError: 12 from onCancel
     * on success, or 13 when master-slave mode gets no answer within 8 seconds. Returns -2 when
     * not open or the send fails, -4 without a headset, and -3 when a master-slave cancel is
     * already pending.
     */
    @Override
    public synchronized int cancelExchange() {//取消耳机发送交换
    	synchronized (lock) {

            if(!controller.isReady() || !opened) return -2;

            if (!isHeadsetPlugged()) {
                return -4;
            }

            if (CommunicationMode.MODE_DUPLEX != mode) {
                if (State.STATE_CANCELING == state) {
                    return -3;
                }
            }

            // Cancelling stops any send timeout, so only the cancel timeout below can end a
            // stalled exchange.
            this.cancelTimer();

            if (0 != controller.sendCancel()) {
            	CommLogger.getInstance().log("I-AudioJackManger.txt","SendCancel Fail...");
                return -2;
            }

            // prepare for response
            this.state = State.STATE_CANCELING;

            // set timeout handler
            scheduleTimeout(new TimerTask() {
                @Override
                public void run() {
                    synchronized (lock) {
                    	
                        // A duplex cancel is left alone here; a master-slave cancel still
                        // unanswered stops the controller exchange, returns to IDLE and reports
                        // error 13.
                        if ((CommunicationMode.MODE_DUPLEX != mode) && (State.STATE_CANCELING == state)) {
                            // close underlying exchange
                            controller.stopExchange();

                            // return wait
                            state = State.STATE_IDLE;

                            if ((null != callback) && (null != handler)) {
                                handler.postError(13, "Cancel exchange failure.", callback);
                            }
                        }
                    }// synchronized
                }
            }, 8000L);

            return 0;
        }
    }

    @Override
    public void onDevicePlugged() {

    }

    /**
     * Confirms open only while open is waiting in OPENING; a confirmation that comes after the
     * 12-second wait has ended is ignored, since waiting is then false.
     */
    @Override
    public void onParameter(byte[] params) {//耳机打开成功
        synchronized (lock) {
        	
            if (!waiting || (State.STATE_OPENING != this.state)) {
                return;
            }
            // stop timer
            cancelTimer();
            // notify ok
            this.opened = true;
            CommLogger.getInstance().log("I-AudioJackManger.txt","onParameter : open success");
            // notify to wake
            notifyWaiter();
        }
    }

    /**
     * A cancel confirmation is reported through onError with code 12, not through onCancelOk; in
     * duplex mode any active state accepts it.
     */
    @Override
    public void onCancel(byte[] params) {//取消交换
        synchronized (lock) {

            if (!this.opened) {
                return;
            }

            if ((State.STATE_CANCELING == this.state)
                    || ((CommunicationMode.MODE_DUPLEX == this.mode) && (State.STATE_CLOSING != this.state) && (State.STATE_CLOSED != this.state))) {
                // stop timer
                this.cancelTimer();

                // return state
                this.state = State.STATE_IDLE;

                // notify cancel ok
                if (null != this.callback) {
                	CommLogger.getInstance().log("I-AudioJackManger.txt","onCancel : onError cancel success.");
                    if (null != this.handler) {
                    	this.handler.postError(12, "Cancel exchange success.", this.callback);
                    }
                }
            }
        }
    }

    /**
     * Data reply: in RECVING, or in duplex mode in any active state, it ends the exchange and goes
     * to onProgressData. In master-slave SENDING it is held until onSend, and in other states it
     * is dropped.
     */
    @Override
    public void onData(byte[] data) {//接收数据
        synchronized (lock) {

            if (!this.opened) {
                return;
            }

            if ((State.STATE_RECVING == this.state)
                    || ((CommunicationMode.MODE_DUPLEX == this.mode) && (State.STATE_CLOSING != this.state) && (State.STATE_CLOSED != this.state))) {
                // stop timer
                cancelTimer();

                // return state
                this.state = State.STATE_IDLE;

                // post data received
                if (null != this.callback) {
                	CommLogger.getInstance().log("I-AudioJackManger.txt","onData : onReceive = " + data.length);
                    if (null != this.handler) {
                        this.handler.postProgressData(data, this.callback);
                    }
                }
            } else if (State.STATE_SENDING == this.state) {
            	//发送尚未确认时收到数据，先放入列表，收到确认后再处理
                this.dataList.clear();
                // Only the latest data reply is kept, so onSend delivers at most one.
                this.dataList.add(data);

                CommLogger.getInstance().log("I-AudioJackManger.txt","onData : sending but recv data,then add to dataList");
            }
        }
    }

    /**
     * Messages neither change the state nor cancel the timeout. Unlike data, every message
     * received during master-slave SENDING is kept, and in other states they are dropped.
     */
    @Override
    public void onMessage(byte[] data) {//接收到普通消息
        synchronized (lock) {

            if (!this.opened) {
                return;
            }

            if ((State.STATE_RECVING == this.state)
                    || ((CommunicationMode.MODE_DUPLEX == this.mode) && (State.STATE_CLOSING != this.state) && (State.STATE_CLOSED != this.state))) {
                if (null != this.callback && null != this.handler) {
                    this.handler.postReceive(data, this.callback);
                }
            } else if (State.STATE_SENDING == this.state) {
                //发送尚未确认时收到消息，先放入列表，收到确认后再处理
                this.messageList.add(data);

                CommLogger.getInstance().log("I-AudioJackManger.txt","onData : sending but recv message,then add to messageList = " + messageList.size());
            }
        }
    }

    /**
     * Acts only while close is waiting in CLOSING: it sets CLOSED and wakes close, which then runs
     * release.
     */
    @Override
    public void onShutdown(byte[] params) {//耳机关闭成功
        synchronized (lock) {

            if (!waiting || (State.STATE_CLOSING != this.state)) {
                return;
            }

            // stop timer
            cancelTimer();

            // notify ok
            this.state = State.STATE_CLOSED;
            CommLogger.getInstance().log("I-AudioJackManger.txt","onShutdown : close success");
            // notify to wake
            notifyWaiter();
        }
    }

    /**
     * Asks AudioManager for a wired headset; with no context it reports false, so open, sendData
     * and cancelExchange return -4 and isOpen returns false.
     */
    protected boolean isHeadsetPlugged() {
    	if(context != null){
    		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.isWiredHeadsetOn();
    	}
        return false;
    }

    @Override
    public void onDeviceUnplugged() {

    }
}
