/*
 * Turns a BluetoothGattService into Parcel data and back: a UUID, the service type, a
 * characteristic count, then one BTCharacteristicProfile record per characteristic. The reader
 * relies on the count to know how many records follow, so writeToParcel writes the size before
 * looping over the same list. Descriptors and included services are not written, so a rebuilt
 * service holds only characteristics with their UUID, properties, permissions and value.
 */
package com.zaldalia.p27.lib.bluetooth4;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaldalia.p27.lib.bluetooth.GattParcelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BTServiceProfile implements Parcelable {

    public BluetoothGattService gattService;

        /**
         * Each loop step reads one characteristic record from the shared Parcel position, so the
         * records must be read in the same sequence they were written.
         */
        public BTServiceProfile(Parcel in) {
            UUID uuid = GattParcelUtil.readUuid(in);
            int type = in.readInt();
            int charCount = in.readInt();

            gattService = new BluetoothGattService(uuid, type);
        for (int i = 0; i < charCount; i++) {
                BTCharacteristicProfile characteristicProfile = new BTCharacteristicProfile(in);
                gattService.addCharacteristic(characteristicProfile.gattCharacteristic);
        }
    }

        /**
         * Unwraps each profile into its service and keeps the list order; the result list is sized
         * to the input.
         */
        public static List<BluetoothGattService> toGattServices(List<BTServiceProfile> profiles) {
            List<BluetoothGattService> services = new ArrayList<>(profiles.size());
            for (BTServiceProfile profile : profiles) {
                services.add(profile.getService());
            }
            return services;
        }

    public BluetoothGattService getService() {
        return gattService;
    }

        @Override
        public int describeContents() {
            return 0;
        }

    @Override
        public void writeToParcel(Parcel dest, int flags) {
            GattParcelUtil.writeUuid(gattService.getUuid(), dest);
            dest.writeInt(gattService.getType());
            dest.writeInt(gattService.getCharacteristics().size());
            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                // Wraps each characteristic only to reuse its parcel format; the wrapper holds the
                // same object.
                BTCharacteristicProfile characteristicProfile = new BTCharacteristicProfile(characteristic);
                characteristicProfile.writeToParcel(dest, flags);
            }
        }

        public static final Parcelable.Creator<BTServiceProfile> CREATOR
                = new Parcelable.Creator<BTServiceProfile>() {
          public BTServiceProfile createProfile(Parcel in) {
              return new BTServiceProfile(in);
          }

          public BTServiceProfile[] createProfileArray(int size) {
              return new BTServiceProfile[size];
          }

            @Override
            public BTServiceProfile createFromParcel(Parcel source) {
                return createProfile(source);
            }

            @Override
            public BTServiceProfile[] newArray(int size) {
                return createProfileArray(size);
            }
        };
}
