package com.dralero.mpos.comm;

import android.bluetooth.BluetoothSocket;

import com.dralero.mpos.command.CorresponseUtil;
import com.dralero.mpos.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothChannel {
  public static boolean connected;
  private static BluetoothChannel instance = new BluetoothChannel();

  // Member fields
  private BluetoothSocket socket;
  private ConnectionListener listener;
  private ConnectedThread connectedThread;
  private String tag = "BluetoothIO";
  private int state = 0;

  private BluetoothChannel() {
  }

  /**
   * Set the current connection state
   *
   * @param for_test label written to the log
   * @param state An integer defining the current connection state
   */
  private synchronized void setState2(String for_test, int state) {
    if (state == 4 || state == 5) {
      connected = false;
    }
    if (state == 3) {
      connected = true;
    }
    Logger.info(for_test + "setState() " + this.state + " -> "
        + state);
    this.state = state;

    // Notify the listener of the new state
    if (state == 3
        || state == 4
        || state == 2
        || state == 5) {
      if (listener != null) listener.onStateChanged(state);
    }
  }

  /**
   * read 'length' values
   *
   * @param s stream to read from
   * @param length number of bytes to read
   * @return the bytes read
   */
  private byte[] readFully(InputStream s, int length) throws IOException {
    byte[] tag = new byte[length];
    byte[] temp = new byte[length];
    int pin = 0;
    while (length != 0) {
      int p = s.read(temp);
      if (p < 0) {
        throw new IOException("end of stream");
      }
      length = length - p;
      System.arraycopy(temp, 0, tag, pin, p);
      pin += p;
      temp = new byte[length];
    }
    return tag;

  }

  public static BluetoothChannel getInstance() {
    if (instance == null) {
      instance = new BluetoothChannel();
    }
    return instance;
  }

  /**
   * Return the current connection state.
   */
  public int getState() {
    return state;
  }

  /**
   * Start the ConnectedThread to begin managing a Bluetooth connection
   *
   * @param socket The BluetoothSocket on which the connection was made
   */
  public void connect(BluetoothSocket socket) {

    if (socket == null) {
      throw new NullPointerException();
    }
    this.socket = socket;
    if (connectedThread != null) {
      connectedThread.cancel();
      connectedThread = null;
    }

    // Start the thread to manage the connection and perform transmissions
    connectedThread = new ConnectedThread(socket);
    connectedThread.start();

    setState2("62", 3);
  }

  /**
   * Starts the ConnectedThread on a stream pair that is not a BluetoothSocket's (a reader reached
   * some other way, e.g. a simulated one).
   */
  public void connect(InputStream in, OutputStream out) {
    if (connectedThread != null) {
      connectedThread.cancel();
      connectedThread = null;
    }
    connectedThread = new ConnectedThread(in, out);
    connectedThread.start();

    setState2("62", 3);
  }

  public void setListener(ConnectionListener listener) {
    this.listener = listener;
  }


  public void readFrames(InputStream inStream) {

    try {
      // Read from the InputStream
      Logger.debug("BEGIN READ");
      while (true) {
        byte[] DL = readFully(inStream, 2);
        if (0x55 == DL[0] && 0xAA == (DL[1] & 0xff)) {
          byte[] len = readFully(inStream, 4);

          int dataLen = ((len[3] << 8) & 0xff00 | (len[2] & 0xff));
          byte[] data = new byte[dataLen + 3];

          byte[] lrc = readFully(inStream, dataLen + 3);

          byte lrc1 = lrc[lrc.length - 2];
          byte lrc2 = lrc[lrc.length - 1];

          if (0xCC == (lrc1 & 0xff) && 0x33 == (lrc2 & 0xff)) {
            byte[] frame = new byte[DL.length + len.length + lrc.length];
            System.arraycopy(DL, 0, frame, 0, 2);
            System.arraycopy(len, 0, frame, 2, 4);
            System.arraycopy(lrc, 0, frame, 6, lrc.length);

            Logger.info("read:" + frame.length + " bytes");

            CorresponseUtil.receivedFrames.add(frame);
          }

        }

      }
    } catch (IOException e) {
      Logger.error("Exception during read\n" + e);
      BluetoothChannel.this.setState2("173", 5);
    }
  }

  public synchronized void write(byte[] out) {
    // Create temporary object
    ConnectedThread r;
    // Synchronize a copy of the ConnectedThread
    synchronized (this) {
      r = connectedThread;
    }

    // Perform the write
    Logger.info("write:" + out.length + " bytes");
    CorresponseUtil.receivedFrames.clear();
    r.write(out);
  }

  /**
   * Stop all threads
   */
  public void stop() {
    Logger.info("stop");

    if (connectedThread != null) {
      connectedThread.cancel();
      connectedThread = null;
    }
    setState2("187", 0);
  }

  /**
   * This thread runs during a connection with a remote device. It handles all
   * incoming and outgoing transmissions.
   */
  private class ConnectedThread extends Thread {
    private final BluetoothSocket socket;
    private final InputStream inStream;
    private final OutputStream outStream;

    public ConnectedThread(BluetoothSocket socket) {
      Logger.info("create ConnectedThread: ");
      this.socket = socket;

      InputStream tmpIn = null;
      OutputStream tmpOut = null;

      // Get the BluetoothSocket input and output streams
      try {
        tmpIn = socket.getInputStream();
        tmpOut = socket.getOutputStream();
      } catch (IOException e) {
        Logger.info("temp sockets not created");
        BluetoothChannel.this.setState2("102", 5);
      }

      inStream = tmpIn;
      outStream = tmpOut;
    }

    ConnectedThread(InputStream in, OutputStream out) {
      this.socket = null;
      inStream = in;
      outStream = out;
    }

    public void cancel() {
      try {
        if (socket != null) {
          socket.close();
        } else {
          inStream.close();
          outStream.close();
        }
      } catch (IOException e) {
        Logger.error("close() of connect socket failed");
      }
    }

    /**
     * Write to the connected OutStream.
     *
     * @param buffer The bytes to write
     */
    public void write(byte[] buffer) {
      try {
        outStream.write(buffer);
        outStream.flush();

      } catch (IOException e) {
        Logger.error("Exception during write\n" + e);
        BluetoothChannel.this.setState2("124", 5);
      }
    }

    @Override
    public void run() {


      BluetoothChannel.this.readFrames(inStream);


    }
  }


}
