/*
 * Carries a BluetoothGattDescriptor through a Parcel as its UUID, permissions and value, and
 * builds a new descriptor from them when unparceled. Reading and writing must keep the same
 * three-field order for the parcel to decode.
 */
package com.zaldalia.p27.lib.bluetooth4;

import android.bluetooth.BluetoothGattDescriptor;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaldalia.p27.lib.bluetooth.GattParcelUtil;

import java.util.UUID;

public class BTDescriptorProfile implements Parcelable {
    protected BluetoothGattDescriptor gattDescriptor;
    
    /**
     * Fields are read in the order writeToParcel wrote them: the UUID through GattParcelUtil
     * first, then the permissions, then the value bytes.
     */
    public BTDescriptorProfile(Parcel in) {
        UUID uuid = GattParcelUtil.readUuid(in);
        int permission = in.readInt();
        byte[] value = in.createByteArray();

        gattDescriptor = new BluetoothGattDescriptor(uuid, permission);
        gattDescriptor.setValue(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        GattParcelUtil.writeUuid(gattDescriptor.getUuid(), dest);
        dest.writeInt(gattDescriptor.getPermissions());
        dest.writeByteArray(gattDescriptor.getValue());
    }
    
    public static final Parcelable.Creator<BTDescriptorProfile> CREATOR
            = new Parcelable.Creator<BTDescriptorProfile>() {
        public BTDescriptorProfile createProfile(Parcel in) {
            return new BTDescriptorProfile(in);
        }

        public BTDescriptorProfile[] createProfileArray(int size) {
            return new BTDescriptorProfile[size];
        }

        @Override
        public BTDescriptorProfile createFromParcel(Parcel source) {
            // Delegates to createProfile, which runs the Parcel constructor.
            return createProfile(source);
        }

        @Override
        public BTDescriptorProfile[] newArray(int size) {
            // Returns an array of nulls for Android to fill.
            return createProfileArray(size);
        }
    };
}
