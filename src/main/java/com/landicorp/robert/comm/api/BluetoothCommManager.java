package com.landicorp.robert.comm.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.landicorp.liu.comm.api.FrameUtil;
import com.landicorp.liu.comm.api.StatusReply;
import com.landicorp.robert.comm.adapter.CommParameter;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The Bluetooth link to the reader: one RFCOMM stream pair carrying the frames FrameUtil packs,
 * <pre>
 * STX 02 | type | frame number (2) | length (2) | data | LRC | ETX 03
 * </pre>
 * with LRC the XOR of type through data. A command goes out in a 'D' frame; the reader
 * acknowledges it with 'A' (frame number + 1), may send 'M' messages while it works, and answers
 * with a 'D' frame that this side acknowledges with 'A'. 'N' asks for the last frame again, 'C'
 * cancels the command. A command not acknowledged within 1.5 s is sent again, up to three times;
 * an acknowledged one waits for its answer as long as the caller's timeout.
 */
public class BluetoothCommManager extends CommunicationManagerBase {
    private static final String TAG = "BluetoothCommManager";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final long ACK_TIMEOUT = 1500;
    private static final int MAX_RETRIES = 3;
    private static final int MAX_DATA = 4096;
    private static BluetoothCommManager instance;

    private final Object lock = new Object();
    private final Timer timer = new Timer("landi-link-timer", true);
    private InputStream input;
    private OutputStream output;
    private Closeable socket;
    private volatile boolean opened;
    private CommunicationMode mode = CommunicationMode.MODE_MASTERSLAVE;
    private CommCallback sessionCallback;
    private CommCallback callback;
    private List<Byte> pending;
    private long pendingTimeout;
    private int retries;
    private int pendingFrame;
    private TimerTask task;
    private int lastReceived = -1;

    public static synchronized BluetoothCommManager getInstance() {
        if (instance == null) {
            instance = new BluetoothCommManager();
        }
        return instance;
    }

    /**
     * Checks count bytes of buf for a frame at their start: its length when whole and sound, 0
     * when more bytes are needed, -1 when the start is no frame (no STX, length out of range,
     * no ETX), -2 when a whole frame has a wrong LRC.
     */
    public static int frameLength(byte[] buf, int count) {
        if (count < 1) {
            return 0;
        }
        if (buf[0] != 0x02) {
            return -1;
        }
        if (count < 6) {
            return 0;
        }
        int len = ((buf[4] & 0xFF) << 8) | (buf[5] & 0xFF);
        if (len > MAX_DATA) {
            return -1;
        }
        int total = len + 8;
        if (count < total) {
            return 0;
        }
        if (buf[total - 1] != 0x03) {
            return -1;
        }
        byte lrc = 0;
        for (int i = 1; i < 6 + len; i++) {
            lrc ^= buf[i];
        }
        return lrc == buf[6 + len] ? total : -2;
    }

    @Override
    public int open(String port) {
        return open(port, null, null, CommunicationMode.MODE_MASTERSLAVE);
    }

    @Override
    public int open(String port, CommCallback callback, CommunicationMode mode) {
        return open(port, null, callback, mode);
    }

    /** Opens the RFCOMM link to the reader at the Bluetooth address port; -1 when it fails. */
    @Override
    public synchronized int open(String port, CommParameter param, CommCallback callback, CommunicationMode mode) {
        close();
        try {
            SimulatedRfcomm simulated = SimulatedRfcomm.open(port);
            if (simulated != null) {
                input = simulated.input;
                output = simulated.output;
                socket = simulated;
            } else {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null || port == null) {
                    return -1;
                }
                BluetoothSocket s = adapter.getRemoteDevice(port).createRfcommSocketToServiceRecord(SPP_UUID);
                socket = s;
                adapter.cancelDiscovery();
                s.connect();
                input = s.getInputStream();
                output = s.getOutputStream();
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "open " + port + ": " + e);
            close();
            return -1;
        }
        synchronized (lock) {
            sessionCallback = callback;
            this.mode = mode;
            lastReceived = -1;
            FrameUtil.init(0, (short) 0, (short) 0, (byte) 1);
            opened = true;
        }
        final InputStream in = input;
        Thread reader = new Thread("landi-link-reader") {
            @Override
            public void run() {
                readLoop(in);
            }
        };
        reader.setDaemon(true);
        reader.start();
        return 0;
    }

    @Override
    public int sendData(List<Byte> data, long timeout) {
        return sendData(data, timeout, sessionCallback);
    }

    /** A new command replaces one still waiting for its answer. */
    @Override
    public int sendData(List<Byte> data, long timeout, CommCallback callback) {
        synchronized (lock) {
            if (!opened) {
                return -2;
            }
            this.callback = callback;
            pending = new ArrayList<Byte>(data);
            pendingTimeout = timeout;
            retries = 0;
            pendingFrame = FrameUtil.getSendFrameNumber();
            if (!write((byte) 'D', pending)) {
                this.callback = null;
                return -2;
            }
            schedule(ACK_TIMEOUT, true);
        }
        return 0;
    }

    @Override
    public int cancelExchange() {
        CommCallback cb;
        synchronized (lock) {
            cancelTask();
            cb = callback;
            callback = null;
            if (opened) {
                write((byte) 'C', null);
            }
        }
        if (cb != null) {
            cb.onCancelOk();
        }
        return 0;
    }

    @Override
    public boolean isOpen() {
        return opened;
    }

    @Override
    public void close() {
        synchronized (lock) {
            opened = false;
            cancelTask();
            callback = null;
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "close: " + e);
        }
        socket = null;
        input = null;
        output = null;
    }

    private void readLoop(InputStream in) {
        byte[] buf = new byte[MAX_DATA + 8];
        int count = 0;
        try {
            while (true) {
                int n = in.read(buf, count, buf.length - count);
                if (n < 0) {
                    break;
                }
                count += n;
                int len;
                while (count > 0 && (len = frameLength(buf, count)) != 0) {
                    if (len == -1) {
                        System.arraycopy(buf, 1, buf, 0, --count);
                        continue;
                    }
                    int total = len > 0 ? len : (((buf[4] & 0xFF) << 8) | (buf[5] & 0xFF)) + 8;
                    byte[] frame = Arrays.copyOf(buf, total);
                    System.arraycopy(buf, total, buf, 0, count - total);
                    count -= total;
                    if (len > 0) {
                        onFrame(frame);
                    } else {
                        synchronized (lock) {
                            write((byte) 'N', null);
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "read: " + e);
        }
        CommCallback cb = null;
        synchronized (lock) {
            if (opened && input == in) {
                opened = false;
                cancelTask();
                cb = callback != null ? callback : sessionCallback;
                callback = null;
            }
        }
        if (cb != null) {
            cb.onError(20, "设备已断开");
        }
    }

    private void onFrame(byte[] frame) {
        byte type = frame[1];
        int number = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
        byte[] data = Arrays.copyOfRange(frame, 6, frame.length - 2);
        CommCallback cb = null;
        switch (type) {
            case 'A':
                synchronized (lock) {
                    if (callback != null && pending != null) {
                        pending = null;
                        cb = callback;
                        schedule(pendingTimeout, false);
                    }
                }
                if (cb != null) {
                    cb.onSendOk();
                }
                break;
            case 'N':
                synchronized (lock) {
                    resend();
                }
                break;
            case 'M':
                synchronized (lock) {
                    cb = callback != null ? callback : sessionCallback;
                }
                if (cb != null) {
                    cb.onReceive(data);
                }
                break;
            case 'D':
                synchronized (lock) {
                    int current = FrameUtil.getSendFrameNumber();
                    FrameUtil.setSendFrameNumber((short) (number + 1));
                    write((byte) 'A', null);
                    FrameUtil.setSendFrameNumber((short) current);
                    if (number == lastReceived) {
                        break;
                    }
                    lastReceived = number;
                    cancelTask();
                    pending = null;
                    cb = callback != null ? callback : sessionCallback;
                    if (mode == CommunicationMode.MODE_MASTERSLAVE) {
                        callback = null;
                    }
                }
                if (cb != null) {
                    cb.onProgressData(data);
                }
                break;
            default:
                break;
        }
    }

    /** Sends the unacknowledged command again under its frame number; gives up after 3 tries. */
    private void resend() {
        if (pending == null || callback == null) {
            return;
        }
        if (retries >= MAX_RETRIES) {
            final CommCallback cb = callback;
            callback = null;
            pending = null;
            new Thread() {
                @Override
                public void run() {
                    cb.onError(18, "读卡器无应答");
                }
            }.start();
            return;
        }
        retries++;
        FrameUtil.setSendFrameNumber((short) pendingFrame);
        write((byte) 'D', pending);
        schedule(ACK_TIMEOUT, true);
    }

    private void schedule(long delay, final boolean ack) {
        cancelTask();
        task = new TimerTask() {
            @Override
            public void run() {
                CommCallback cb = null;
                synchronized (lock) {
                    if (task != this) {
                        return;
                    }
                    if (ack) {
                        resend();
                        return;
                    }
                    cb = callback;
                    callback = null;
                    task = null;
                    if (opened) {
                        write((byte) 'C', null);
                    }
                }
                if (cb != null) {
                    cb.onCancelOk();
                }
            }
        };
        timer.schedule(task, Math.max(delay, 0));
    }

    private void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private boolean write(byte type, List<Byte> data) {
        OutputStream out = output;
        if (out == null) {
            return false;
        }
        try {
            out.write(FrameUtil.packFrame(new StatusReply(type, data)).toBytes());
            out.flush();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "write: " + e);
            return false;
        }
    }
}
