/*
 * Carries a BluetoothGattCharacteristic across a Parcel by writing its UUID, properties,
 * permissions and value, then building a new characteristic from those four fields on the other
 * side. The Parcel constructor must read in exactly the order writeToParcel writes, because
 * BTServiceProfile places these records back to back in its own parcel.
 */
package com.zaldalia.p27.lib.bluetooth4;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaldalia.p27.lib.bluetooth.GattParcelUtil;

import java.util.UUID;

public class BTCharacteristicProfile implements Parcelable {
    protected BluetoothGattCharacteristic gattCharacteristic;

    /**
     * Builds a detached characteristic; anything outside the four fields, such as descriptors or
     * the owning service, is not restored.
     */
    public BTCharacteristicProfile(Parcel in) {
        UUID uuid = GattParcelUtil.readUuid(in);
        int property = in.readInt();
        int permission = in.readInt();
        byte[] value = in.createByteArray();
        
        gattCharacteristic = new BluetoothGattCharacteristic(uuid, property, permission);
        gattCharacteristic.setValue(value);
    }
    
    public BTCharacteristicProfile(BluetoothGattCharacteristic characteristic) {
        gattCharacteristic = characteristic;
    }
    
    public BluetoothGattCharacteristic getCharacteristic() {
        return gattCharacteristic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        GattParcelUtil.writeUuid(gattCharacteristic.getUuid(), dest);
        dest.writeInt(gattCharacteristic.getProperties());
        dest.writeInt(gattCharacteristic.getPermissions());
        // A null value is written as a null array, and createByteArray returns null for it when
        // read back.
        dest.writeByteArray(gattCharacteristic.getValue());
    }

    public static final Parcelable.Creator<BTCharacteristicProfile> CREATOR
            = new Parcelable.Creator<BTCharacteristicProfile>() {
      public BTCharacteristicProfile createProfile(Parcel in) {
          return new BTCharacteristicProfile(in);
      }

      public BTCharacteristicProfile[] createProfileArray(int size) {
          return new BTCharacteristicProfile[size];
      }

        @Override
        public BTCharacteristicProfile createFromParcel(Parcel source) {
            // Delegates to createProfile, which runs the Parcel constructor.
            return createProfile(source);
        }

        @Override
        public BTCharacteristicProfile[] newArray(int size) {
            return createProfileArray(size);
        }
    };
}
