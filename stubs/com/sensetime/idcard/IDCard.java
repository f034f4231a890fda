// Stand-in for the SenseTime ID-card SDK's result type (the SDK cannot be had): the fields read
// from one side of a card.
package com.sensetime.idcard;

import android.os.Parcel;
import android.os.Parcelable;

public class IDCard implements Parcelable {

    public enum Side {FRONT, BACK}

    private final Side side;
    private final String strID;
    private final String strName;
    private final String strSex;
    private final String strNation;
    private final String strYear;
    private final String strMonth;
    private final String strDay;
    private final String strAddress;

    public IDCard(Side side, String strID, String strName, String strSex, String strNation,
                  String strYear, String strMonth, String strDay, String strAddress) {
        this.side = side;
        this.strID = strID;
        this.strName = strName;
        this.strSex = strSex;
        this.strNation = strNation;
        this.strYear = strYear;
        this.strMonth = strMonth;
        this.strDay = strDay;
        this.strAddress = strAddress;
    }

    public Side getSide() {
        return side;
    }

    public String getStrID() {
        return strID;
    }

    public String getStrName() {
        return strName;
    }

    public String getStrSex() {
        return strSex;
    }

    public String getStrNation() {
        return strNation;
    }

    public String getStrYear() {
        return strYear;
    }

    public String getStrMonth() {
        return strMonth;
    }

    public String getStrDay() {
        return strDay;
    }

    public String getStrAddress() {
        return strAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(side.name());
        dest.writeString(strID);
        dest.writeString(strName);
        dest.writeString(strSex);
        dest.writeString(strNation);
        dest.writeString(strYear);
        dest.writeString(strMonth);
        dest.writeString(strDay);
        dest.writeString(strAddress);
    }

    public static final Creator<IDCard> CREATOR = new Creator<IDCard>() {
        @Override
        public IDCard createFromParcel(Parcel in) {
            return new IDCard(Side.valueOf(in.readString()), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public IDCard[] newArray(int size) {
            return new IDCard[size];
        }
    };
}
