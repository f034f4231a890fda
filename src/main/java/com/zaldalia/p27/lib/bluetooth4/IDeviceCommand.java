package com.zaldalia.p27.lib.bluetooth4;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Commands of the BLE device service, reached through its binder.
 */
public interface IDeviceCommand extends IInterface {
    int getConnectionState(String address) throws RemoteException;

    void connectDevice(String address, long timeoutMs) throws RemoteException;

    void disconnectDevice(String address) throws RemoteException;

    void stopDeviceScan() throws RemoteException;

    void discoverServices(String address) throws RemoteException;

    void writeCharacteristicByteArray(String address, String serviceUuid, String characteristicUuid, byte[] value) throws RemoteException;

    void setCharacteristicNotification(String address, String serviceUuid, String characteristicUuid, boolean enable) throws RemoteException;

    /**
     * Base of the service's binder; the service runs in the app's process, so the binder is the
     * interface itself.
     */
    abstract class Stub extends Binder implements IDeviceCommand {
        private static final String DESCRIPTOR = "com.zaldalia.p27.lib.bluetooth4.IDeviceCommand";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceCommand asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDeviceCommand ? (IDeviceCommand) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
