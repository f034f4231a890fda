/*
 * Bridges the app to a bound DeviceService: it binds that service, registers one broadcast
 * receiver per device event, and turns those events into DcBle objects passed to the BleCallback.
 * deviceCommand, the remote interface, exists only after onServiceConnected. A connection then
 * runs from connectDevice to discoverServices on STATE_CONNECTED, and on to
 * ServicesDiscoveredHandler, which picks the service matching BleUuids.serviceUuid and enables
 * notifications. sendAndWait writes a request in 20-byte chunks, each released by
 * CharacteristicWriteHandler, then sleeps on responseLock until handleData has assembled a full
 * "LK" frame from notifications, the timeout thread gives up, or DeviceErrorHandler reports an
 * error. The frame-assembly fields are shared by the sending thread and the notification path.
 */
package com.zaldalia.p27.lib.bluetooth4;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.zaldalia.p27.lib.bluetooth.GattParcelUtil;
import com.zaldalia.p27.lib.util.BleLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BlueService extends Service {
    private final static String TAG = "BlueService";
    
    /**
     * Static, so the latest BlueService construction replaces it for every instance; the broadcast
     * receivers are registered on this context.
     */
    public static Context context;
    /**
     * Set through setCallback. It must be set before the service binds or any broadcast arrives,
     * because every handler calls it directly.
     */
    private BleCallback callback;

    public IDeviceCommand deviceCommand;
    public boolean scanning = false;
    public static Map<String, BluetoothDevice> discoveredDevices = new HashMap<>();
    public BluetoothDevice connectedDevice;
    public boolean connecting = false;
    /**
     * Static, and set to true only by ServicesDiscoveredHandler once the expected service is
     * found; it decides whether disconnects are sent and whether a service is picked.
     */
    public static boolean connected;
    /**
     * Holds the last complete frame from handleData. sendAndWait resets it to null at its start,
     * so null on return means no frame arrived.
     */
    private byte[] response = null;
    /**
     * Monitor that sendAndWait waits on; handleData, the timeout thread and DeviceErrorHandler
     * notify it.
     */
    private Object responseLock = new Object();
    /**
     * True while a sender is waiting. It keeps the timeout thread looping and stops a second
     * timeout thread from starting.
     */
    private boolean receiving = false;
    /**
     * In seconds. It sets both the wait for each chunk's write confirmation and the overall
     * response timeout.
     */
    private int timeoutSeconds;
    private long startTime = 0;
    private long lastCheckTime = 0;
    // Wakes the waiting sender once no response has arrived within the timeout.
    private Runnable timeoutChecker = new Runnable() {
        @Override
        public void run() {
            while (receiving) {
                lastCheckTime = System.currentTimeMillis();
                // startTime is taken before the writes, so write time counts toward the timeout.
                // With a timeout of 5 the sender is woken at the first once-per-second check that
                // finds more than 5000 ms have passed since startTime.
                if (lastCheckTime - startTime > timeoutSeconds * 1000) {
                    BleLogger.warn(TAG, "receive data outTime...");
                    synchronized (responseLock) {
                        responseLock.notifyAll();
                    }
                    // The thread ends after its single notify; the sender clears receiving itself.
                    break;
                } else {
                    SystemClock.sleep(1000);
                }
            }
        }
    };
    private int packetLength = 0;
    /**
     * Payload length decoded from the frame's two length bytes; 0 means the header has not been
     * parsed yet.
     */
    private int dataLength = 0;
    /**
     * Bytes collected so far for the current frame, and also the end offset of the data in buffer.
     */
    private int receivedLength = 0;
    /**
     * Static; handleData grows it by 1024 and each sendAndWait sets it back to 3072.
     */
    private static int bufferSize = 3072;
    private byte[] buffer = new byte[bufferSize];
    
    public DeviceDiscoveryHandler discoveryReceiver;
    public ScanStopHandler scanStopReceiver;
    public ServicesDiscoveredHandler servicesReceiver;
    public ConnectionStateHandler connectionStateReceiver;
    public RssiHandler rssiReceiver;
    public CharacteristicChangedHandler charChangedReceiver;
    public CharacteristicReadHandler charReadReceiver;
    public CharacteristicWriteHandler charWriteReceiver;
    public DeviceErrorRecevier errorReceiver;
    public DeviceServiceConnection serviceConnection;
    private boolean serviceBound = false;
    
    /**
     * Binding and receiver registration happen here. Events then go to whatever callback is set
     * before onServiceConnected fires.
     */
    public BlueService(Context paramContext) {
        context = paramContext;
        initDeviceService();
    }

    /**
     * Binds the device service and registers the broadcast receivers.
     */
    public void initDeviceService(){
        BleLogger.info(TAG, "initializeDeviceService...");
        serviceConnection = new DeviceServiceConnection();
        Intent intent = new Intent(context, DeviceService.class);
        // bindService is asynchronous, so deviceCommand stays null until
        // DeviceServiceConnection.onServiceConnected runs.
        boolean ret = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
        BleLogger.info(TAG, "bindService ret::" + ret);
        
        discoveryReceiver = new DeviceDiscoveryHandler();
        registerAction(discoveryReceiver, DeviceService.ACTION_DEVICE_DISCOVERED);

        scanStopReceiver = new ScanStopHandler();
        registerAction(scanStopReceiver, DeviceService.ACTION_SCAN_STOPPED);
        
        servicesReceiver = new ServicesDiscoveredHandler();
        registerAction(servicesReceiver, DeviceService.ACTION_SERVICES_DISCOVERED);
        
        connectionStateReceiver = new ConnectionStateHandler();
        registerAction(connectionStateReceiver, DeviceService.ACTION_CONNECTION_STATE);
        
        rssiReceiver = new RssiHandler();
        registerAction(rssiReceiver, DeviceService.ACTION_RSSI_READ);

        charChangedReceiver = new CharacteristicChangedHandler();
        registerAction(charChangedReceiver, DeviceService.ACTION_CHARACTERISTIC_CHANGED);
        
        charReadReceiver = new CharacteristicReadHandler();
        registerAction(charReadReceiver, DeviceService.ACTION_CHARACTERISTIC_READ);
        
        charWriteReceiver = new CharacteristicWriteHandler();
        registerAction(charWriteReceiver, DeviceService.ACTION_CHARACTERISTIC_WRITE);
        
        errorReceiver = new DeviceErrorHandler();
        registerAction(errorReceiver, DeviceService.ACTION_DEVICE_ERROR);
    }
    
    protected void registerAction(BroadcastReceiver r, String action) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // Android 13 and later takes an export flag; RECEIVER_NOT_EXPORTED limits these receivers
        // to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(r, filter);
        }
    }

    public void setCallback(BleCallback paramCallback2){
        callback = paramCallback2;
    }

    /**
     * An address that is already connected and matches connectedDevice gets an immediate InitOk
     * event (action 6) instead of a reconnect. A request made while the remote side reports
     * STATE_CONNECTING is ignored. Otherwise the current device is disconnected first if connected
     * is true, and a connect is started with the argument 30000L; its progress comes back through
     * ConnectionStateHandler.
     */
    public void connectDevice(String paramString){
        try {
            int connState =  deviceCommand.getConnectionState(paramString);
            if(connState == BluetoothGatt.STATE_CONNECTED && connectedDevice != null && paramString.equals(connectedDevice.getAddress())){
                DcBle localBLE = new DcBle();
                localBLE.setAction(6);
                localBLE.setMsg("InitOk");
                DcBleDevice device = new DcBleDevice();
                device.setAddress(connectedDevice.getAddress());
                device.setDeviceName(connectedDevice.getName());
                localBLE.setBiz(device);
                callback.onEvent(localBLE);
                return;
            }
            if(connState != BluetoothGatt.STATE_CONNECTING){
                BleLogger.info(TAG, "mService.connectDevice...");
                if(connected){
                    deviceCommand.disconnectDevice(connectedDevice.getAddress());
                }
                deviceCommand.connectDevice(paramString, 30000L);
            }
        } catch (RemoteException ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * Collects incoming packets until a complete frame ("LK", two length bytes,
     * payload and trailer) has arrived, then wakes the waiting sender.
     */
    public void handleData(byte[] arg){
        BleLogger.info(TAG, "handleData>>>value::" + BleLogger.toHexString(arg));
            packetLength = arg.length;
            // Empty packets are ignored and leave the frame-assembly state unchanged.
            if (packetLength > 0) {
                receivedLength += packetLength;
                // When the new packet would run past the end of buffer, the buffer grows by 1024
                // bytes and the old contents are copied over. For example, if receivedLength
                // reaches 3080 with a 3072-byte buffer, bufferSize becomes 4096 and the packet
                // lands at offset 3080 minus its length.
                if (receivedLength > bufferSize) {
                    byte[] large = new byte[bufferSize];
                    System.arraycopy(buffer, 0, large, 0, bufferSize);
                    bufferSize += 1024;
                    buffer = new byte[bufferSize];
                    System.arraycopy(large, 0, buffer, 0, large.length);
                }
                // Appends at the previous end, because receivedLength has already been advanced by
                // this packet.
                System.arraycopy(arg, 0, buffer, receivedLength - packetLength, packetLength);
                // Header parsing waits for at least 5 bytes, so the two marker bytes and both
                // length bytes are present.
                if (receivedLength < 5) {
                    return;
                } else {
                    // The header is parsed once per frame; dataLength stays nonzero until the
                    // frame completes.
                    if (dataLength == 0) {
                        byte b0 = buffer[0];
                        byte b1 = buffer[1];
                        if (BleLogger.unsignedByte(b0) == 'L' && BleLogger.unsignedByte(b1) == 'K') {
                            b0 = buffer[2];
                            b1 = buffer[3];
                            BleLogger.info(TAG, "lenH::" + (int) BleLogger.unsignedByte(b0) + ">>>lenL::" + (int) BleLogger.unsignedByte(b1));
                            // The length is big-endian: bytes 0x01 0x02 give (1 << 8) + 2 = 258.
                            dataLength = (BleLogger.unsignedByte(b0) << 8) + BleLogger.unsignedByte(b1);
                            BleLogger.info(TAG, "dataLen::" + dataLength);
                        } else {
                            // Data that does not start with "LK" is dropped, and assembly starts
                            // again with the next packet.
                            dataLength = 0;
                            receivedLength = 0;
                        }
                    }
                }
                // A frame is complete at 6 bytes of overhead plus the payload, so a dataLength of
                // 258 completes at 264 bytes. Everything received, including any extra bytes in
                // the last packet, is copied into response.
                if (receivedLength >= 6 + dataLength) {
                    response = new byte[receivedLength];
                    System.arraycopy(buffer, 0, response, 0, receivedLength);
                    dataLength = 0;
                    receivedLength = 0;
                    // Entering this block needs responseLock, which sendAndWait holds until it
                    // reaches wait(). The notify therefore runs only once the sender is waiting.
                    synchronized (responseLock) {
                        responseLock.notifyAll();
                    }
                }
            }
    }

    /**
     * Paces the chunk writes: sendAndWait waits on it after each write, and
     * CharacteristicWriteHandler notifies it on each write result.
     */
    private Object writeLock = new Object();
    /**
     * Writes the payload in 20-byte chunks, waiting for each write to be confirmed,
     * then blocks until a response frame arrives or the timeout expires.
     */
    public byte[] sendAndWait(byte[] payload, int timeout) {
        // Cleared first so that a timeout or an exception returns null rather than an earlier
        // frame.
        response = null;
        try {
            timeoutSeconds = timeout;

            // responseLock is held from before the first write until wait(). Any notify from
            // handleData, the timeout thread or DeviceErrorHandler can only run once this thread
            // waits, so a reply that arrives mid-write is not lost.
            synchronized (responseLock) {
                startTime = System.currentTimeMillis();
                // Reassembly state and a fresh 3072-byte buffer are set up before the writes, so
                // each request starts a new frame.
                packetLength = 0;
                dataLength = 0;
                receivedLength = 0;
                bufferSize = 3072;
                buffer = new byte[bufferSize];

                int payloadLength = payload.length;
                // The chunk count rounds up. A 45-byte payload gives 45 / 20 = 2, plus 1 for the 5
                // bytes left over, and is sent as 20, 20 and 5 bytes; an empty payload gives no
                // writes.
                int writeCount = payloadLength / 20;
                if (payloadLength % 20 != 0) {
                    writeCount += 1;
                }
                byte[] send = null;
                int sent = 0;
                for (int i = 0; i < writeCount; i++) {
                    // The last chunk takes whatever remains, which is 20 bytes when the length is
                    // a multiple of 20. sent advances only for the full chunks before it.
                    if(i==(writeCount-1)){
                        int len = payloadLength - sent;
                        send = new byte[len];
                        System.arraycopy(payload, sent, send, 0, len);
                    }else{
                        send = new byte[20];
                        System.arraycopy(payload, sent, send, 0, 20);
                        sent += 20;
                    }
                    synchronized (writeLock) {
                        deviceCommand.writeCharacteristicByteArray(connectedDevice.getAddress(),
                                BleUuids.serviceUuid, BleUuids.writeCharUuid, send);
                        // Waits up to timeoutSeconds for the write confirmation. If none comes,
                        // the next chunk is sent once the wait expires.
                        writeLock.wait(timeoutSeconds * 1000L);
                    }
                }
                // Only one timeout thread runs at a time; receiving also tells DeviceErrorHandler
                // that a sender is waiting.
                if (!receiving) {
                    receiving = true;
                    new Thread(timeoutChecker).start();
                }
                // wait releases responseLock so the notifiers can proceed. It returns after a
                // complete frame, the timeout, or a device error.
                responseLock.wait();
                receiving = false;
            }
        } catch (RemoteException | InterruptedException ex){
            ex.printStackTrace();
        }
        return response;
    }

    /**
     * Calls the remote stop only when scanning is true, and clears the flag first. ScanStopHandler
     * then sees scanning as false and sends no StopScan event.
     */
    public void stopScan() {
        try {
            if (scanning) {
                scanning = false;
                deviceCommand.stopDeviceScan();
            }
        } catch (RemoteException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Stops any scan, disconnects the address only when connected is true, and clears
     * serviceBound. connected itself is reset by ConnectionStateHandler when the disconnect is
     * reported.
     */
    public void disconnectDevice(String address){
        try {
            if(scanning){
                scanning = false;
                deviceCommand.stopDeviceScan();
            }
            if(connected){
                deviceCommand.disconnectDevice(address);
            }
            if(serviceConnection!=null && serviceBound){
                serviceBound = false;
            }
        } catch (RemoteException ex){
            ex.printStackTrace();
        }
    }
    
    /**
     * Only notifications from connectedDevice reach handleData, so packets from other devices
     * never enter the frame buffer.
     */
    private class CharacteristicChangedHandler extends CharacteristicReceiver {
        @Override
        public void onCharacteristicEvent(String deviceAddress, BluetoothGattService service,
                BluetoothGattCharacteristic characteristic, byte[] chValue, int status) {
            BleLogger.info(TAG, "------------CharacteristicChangedReceiver-----------");
            BleLogger.info(TAG, "chValue::" + BleLogger.toHexString(chValue));
            if(connectedDevice!=null && deviceAddress.equals(connectedDevice.getAddress())){
                handleData(chValue);
            }
        }
    }

    private class CharacteristicReadHandler extends CharacteristicReceiver {
        @Override
        public void onCharacteristicEvent(String deviceAddress, BluetoothGattService service,
                BluetoothGattCharacteristic characteristic, byte[] chValue, int status) {
            // Read results are only logged.
            Log.e(TAG, "------------CharacteristicReadReceiver-----------");
            Log.e(TAG, "chValue::" + BleLogger.toHexString(chValue));
        }
    }

    private class CharacteristicWriteHandler extends CharacteristicReceiver {
        @Override
        public void onCharacteristicEvent(String deviceAddress, BluetoothGattService service,
                BluetoothGattCharacteristic characteristic, byte[] chValue, int status) {
            Log.e(TAG, "------------CharacteristicWriteReceiver-----------");
            Log.e(TAG, "chValue::" + BleLogger.toHexString(chValue));
            // Every write result, whatever its status, wakes the sender waiting on the current
            // chunk; sendAndWait is the only method that waits on writeLock.
            synchronized (writeLock) {
                writeLock.notify();
            }
        }
    }
    
    private class ConnectionStateHandler extends ConnectionStateReceiver {
        @Override
        public void onConnectionStateChanged(String deviceAddress, int connectionState) {
            // STATE_CONNECTED starts service discovery, which leads to ServicesDiscoveredHandler.
            if(connectionState == BluetoothGatt.STATE_CONNECTED){
                try {
                    deviceCommand.discoverServices(deviceAddress);
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }else if(connectionState == BluetoothGatt.STATE_DISCONNECTED){
                BleLogger.info(TAG, "onConnectionState>>>deviceAdress::" + deviceAddress);
                // A disconnect of connectedDevice clears connected and sends action 5 with the
                // address; disconnects of other addresses are only logged.
                if(connectedDevice!=null && deviceAddress.equals(connectedDevice.getAddress())){
                    Log.i(TAG, "蓝牙丢失:" + deviceAddress);
                    connected = false;
                    DcBle ble = new DcBle();
                    ble.setMsg("DisConnect");
                    ble.setAction(5);
                    ble.setBiz(deviceAddress);
                    callback.onEvent(ble);
                }
            }
        }
    }
    
    private class DeviceDiscoveryHandler extends DeviceDiscoveredRecevier {
        @Override
        public void onDeviceDiscovered(BluetoothDevice device, int rssi) {
            BleLogger.info(TAG, "onDeviceDiscovered...");
            BleLogger.info(TAG, "device address()::" + device.getAddress());
            // Each address is reported only once, as action 0 with its name and RSSI. Later
            // sightings are dropped even if the RSSI has changed, because discoveredDevices is
            // static and keyed by address.
            if(discoveredDevices.containsKey(device.getAddress())){
                return;
            }
            discoveredDevices.put(device.getAddress(), device);
            DcBle localBLE = new DcBle();
            localBLE.setAction(0);
            DcBleDevice localBLEDevice = new DcBleDevice();
            localBLEDevice.setAddress(device.getAddress());
            localBLEDevice.setDeviceName(device.getName());
            // The RSSI is passed as text, so -60 becomes "-60".
            localBLEDevice.setmRssi(rssi + "");
            localBLE.setBiz(localBLEDevice);
            localBLE.setMsg("AddOk...");
            callback.onEvent(localBLE);
        }
    }

    private class DeviceErrorHandler extends DeviceErrorRecevier {
        @Override
        public void onDeviceError(int errorCode, String errorMessage, String deviceAddress) {
            Log.e(TAG, "------------LocalDeviceErrorRecevier-----------");
            BleLogger.info(TAG, "errorCode::" + errorCode + ">>>errorMsg::" + errorMessage
                    + ">>>deviceAddress::" + deviceAddress);
            // Wakes a waiting sendAndWait, which then returns without a new frame, before
            // reporting action 10 with the code, message and address.
            if(receiving) {
                synchronized (responseLock) {
                    responseLock.notifyAll();
                }
            }
            DcBle localBLE = new DcBle();
            localBLE.setAction(10);
            localBLE.setMsg(errorMessage);
            localBLE.setStatus(errorCode);
            localBLE.setBiz(deviceAddress);
            callback.onEvent(localBLE);
        }
    }
    
    public class LocalBinder extends Binder {
    }
    
    private class DeviceServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            BleLogger.info(TAG, "onServiceConnected...");
            // deviceCommand is set only here. Callers must wait for this action 8 event before
            // using connectDevice, sendAndWait or the scan methods, and it goes back to null on
            // disconnect.
            deviceCommand = IDeviceCommand.Stub.asInterface(rawBinder);
            DcBle localBLE = new DcBle();
            localBLE.setMsg("BleServiceOk");
            localBLE.setAction(8);
            callback.onEvent(localBLE);
        }

        @Override
        public void onServiceDisconnected(ComponentName paramComponentName) {
            deviceCommand = null;
        }
    }

    private class RssiHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports an RSSI reading as action 7 with its status; both extras default to 0 when
            // missing.
            int rssi = intent.getIntExtra(DeviceService.EXTRA_RSSI, 0);
            int status = intent.getIntExtra(DeviceService.EXTRA_STATUS, 0);
            DcBle localBLE = new DcBle();
            localBLE.setAction(7);
            localBLE.setMsg("RssiOk");
            localBLE.setStatus(status);
            localBLE.setBiz(rssi);
            callback.onEvent(localBLE);
        }
    }

    private class ScanStopHandler extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends action 9 only while this object still thinks it is scanning, so a stop started
            // by stopScan or disconnectDevice is not echoed back.
            if (!scanning) {
                return;
            }
            scanning = false;
            DcBle ble = new DcBle();
            ble.setMsg("StopScan");
            ble.setAction(9);
            callback.onEvent(ble);
        }
    }

    private class ServicesDiscoveredHandler extends ServicesDiscoveredReceiver {

        @Override
        public void onServicesDiscovered(String deviceAddress, List<BluetoothGattService> services) {
            // connectedDevice is looked up from discoveredDevices, or from the adapter when the
            // address was not found by a scan in this process.
            connectedDevice = discoveredDevices.get(deviceAddress);
            if (connectedDevice == null) {
                connectedDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
            }
            BluetoothGattService initialBluetoothGattService = null;
            // Every service, characteristic and descriptor is logged, and characteristic and
            // descriptor values are logged as text in the default charset.
            for(BluetoothGattService service : services){
                int gattType = service.getType();
                Log.e(TAG, "-->service type:" + GattParcelUtil.readUuidType(gattType));
                Log.e(TAG, "-->includedServices size:" + service.getIncludedServices().size());
                Log.e(TAG, "-->service uuid:" + service.getUuid());
                for(BluetoothGattCharacteristic chara : service.getCharacteristics()){
                    Log.e(TAG, "---->char uuid:" + chara.getUuid());
                    int permission = chara.getPermissions();
                    Log.e(TAG, "---->char permission:" + GattParcelUtil.permissionsToString(permission));
                    int property = chara.getProperties();
                    Log.e(TAG, "---->char property:" + GattParcelUtil.propertiesToString(property));
                    byte[] value = chara.getValue();
                    if(value!=null && value.length>0){
                        Log.e(TAG, "---->char value:" + new String(value));
                    }
                    
                    for(BluetoothGattDescriptor desc : chara.getDescriptors()){
                        Log.e(TAG, "-------->desc uuid:" + desc.getUuid());
                        int descP = desc.getPermissions();
                        Log.e(TAG, "-------->desc permission:" + GattParcelUtil.descriptorPermissionsToString(descP));
                        byte[] descData = desc.getValue();
                        if(descData!=null && descData.length>0){
                            Log.e(TAG, "-------->desc value:" + new String(descData));
                        }
                    }
                }
                
                // The UUID string comparison ignores case. Only the first matching service is
                // taken, and only while connected is false; if connected is already true, no
                // service is taken and the failure event below is sent.
                if(BleUuids.serviceUuid.equalsIgnoreCase(service.getUuid().toString()) && !connected){
                    connected = true;
                    initialBluetoothGattService = service;
                }
            }
            
            // Without a matching service the connection flow ends with action 10 and status 105,
            // and notifications are not enabled.
            if(initialBluetoothGattService==null){
                DcBle localBLE = new DcBle();
                localBLE.setAction(10);
                localBLE.setMsg("蓝牙服务启动失败");
                localBLE.setStatus(105);
                callback.onEvent(localBLE);
                return;
            }
            DcBle localBLE = new DcBle();
            localBLE.setAction(6);
            localBLE.setMsg("InitOk");
            DcBleDevice device = new DcBleDevice();
            device.setAddress(connectedDevice.getAddress());
            device.setDeviceName(connectedDevice.getName());
            localBLE.setBiz(device);
            // Success is reported before notifications are enabled, so InitOk can reach the
            // callback before any notification does.
            callback.onEvent(localBLE);
            
            // Scanning stops once a device is ready.
            stopScan();
            try {
                // Enables notifications on notifyCharUuid in the chosen service; these arrive at
                // CharacteristicChangedHandler and feed handleData.
                deviceCommand.setCharacteristicNotification(deviceAddress, initialBluetoothGattService.getUuid().toString(),
                        BleUuids.notifyCharUuid, true);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    @Override
    public IBinder onBind(Intent arg0) {
        // Returns the LocalBinder created with this object, which has no methods of its own.
        return binder;
    }
    private final IBinder binder = new LocalBinder();
}
