package com.zaldalia.p27.lib.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Parcel;

import java.util.UUID;

/**
 * Parcel helpers for the GATT profiles and readable names for GATT flags.
 */
public class GattParcelUtil {

    public static UUID readUuid(Parcel in) {
        long most = in.readLong();
        long least = in.readLong();
        return new UUID(most, least);
    }

    public static void writeUuid(UUID uuid, Parcel dest) {
        dest.writeLong(uuid.getMostSignificantBits());
        dest.writeLong(uuid.getLeastSignificantBits());
    }

    public static String readUuidType(int type) {
        return type == BluetoothGattService.SERVICE_TYPE_PRIMARY ? "primary" : "secondary";
    }

    private static String flags(int value, int[] bits, String[] names) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bits.length; i++) {
            if ((value & bits[i]) != 0) {
                sb.append(sb.length() == 0 ? "" : "|").append(names[i]);
            }
        }
        return sb.toString();
    }

    public static String permissionsToString(int permissions) {
        return flags(permissions,
                new int[]{BluetoothGattCharacteristic.PERMISSION_READ, BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED,
                        BluetoothGattCharacteristic.PERMISSION_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED},
                new String[]{"READ", "READ_ENCRYPTED", "WRITE", "WRITE_ENCRYPTED"});
    }

    public static String propertiesToString(int properties) {
        return flags(properties,
                new int[]{BluetoothGattCharacteristic.PROPERTY_BROADCAST, BluetoothGattCharacteristic.PROPERTY_READ,
                        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PROPERTY_INDICATE},
                new String[]{"BROADCAST", "READ", "WRITE_NO_RESPONSE", "WRITE", "NOTIFY", "INDICATE"});
    }

    public static String descriptorPermissionsToString(int permissions) {
        return flags(permissions,
                new int[]{BluetoothGattDescriptor.PERMISSION_READ, BluetoothGattDescriptor.PERMISSION_WRITE},
                new String[]{"READ", "WRITE"});
    }
}
