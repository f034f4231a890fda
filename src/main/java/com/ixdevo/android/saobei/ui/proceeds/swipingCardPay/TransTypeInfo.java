/*
 * Holds a POS transaction type together with a label and a code, and can be passed between Android
 * components as a Parcelable. writeToParcel writes the enum as its ordinal, or -1 for null, and
 * then the two strings. The Parcel constructor reads the same three values back in that order. The
 * ordinal only maps back to the right constant if AppPosTransType has the same constant order on
 * the reading side, and changing the write order without the read order would scramble the fields.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixdevo.android.pos.constant.AppPosTransType;

public class TransTypeInfo implements Parcelable {
    /**
     * The framework calls createFromParcel and newArray; these just delegate to fromParcel and
     * newTransTypeArray.
     */
    public static final Parcelable.Creator<TransTypeInfo> CREATOR = new Parcelable.Creator<TransTypeInfo>() {
        public TransTypeInfo fromParcel(Parcel in) {
            return new TransTypeInfo(in);
        }

        public TransTypeInfo[] newTransTypeArray(int size) {
            return new TransTypeInfo[size];
        }

        @Override
        public TransTypeInfo createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public TransTypeInfo[] newArray(int size) {
            return newTransTypeArray(size);
        }
    };
    private AppPosTransType transType;
    /**
     * These "" defaults apply only to the no-argument constructor; the other constructors can set
     * null.
     */
    private String label = "";
    private String code = "";

    protected TransTypeInfo() {
    }

    protected TransTypeInfo(Parcel in) {
        int tmpTransType = in.readInt();
        // -1 stands for null; otherwise, for example, 2 becomes values()[2], the third declared
        // constant.
        this.transType = tmpTransType == -1 ? null : AppPosTransType.values()[tmpTransType];
        this.label = in.readString();
        this.code = in.readString();
    }

    public TransTypeInfo(AppPosTransType transType, String label, String code) {
        this.transType = transType;
        this.label = label;
        this.code = code;
    }

    public AppPosTransType getTransType() {
        return transType;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Ordinal 0 is a real constant, so -1 is needed to tell a null type apart.
        parcel.writeInt(this.transType == null ? -1 : this.transType.ordinal());
        parcel.writeString(this.label);
        parcel.writeString(this.code);
    }
}
