/*
 * Holds one delivery address, including contact, city, community, house number, coordinates and an
 * id. It can be written to and rebuilt from an Android Parcel, so it can be passed between
 * components in an Intent or Bundle. formatAddress joins the text parts into one line for display.
 */
package com.melmeto.android.afudaojia.bean.inner;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressInfo implements Parcelable {

    public String receiver;
    public String receiverPhone;
    public String receiverCity;
    public String residenceCommunity;
    public String houseNumber;
    /**
     * Kept as a String rather than a boolean. It is written and read as text in the parcel.
     */
    public String isdefault;

    public double latitude;
    public double longitude;

    public long aid;

    public boolean inner;

    @Override
    public String toString() {
        return "AddressInfo{" +
                "receiver='" + receiver + '\'' +
                ", receiverPhone='" + receiverPhone + '\'' +
                ", receiverCity='" + receiverCity + '\'' +
                ", residenceCommunity='" + residenceCommunity + '\'' +
                ", houseNumber='" + houseNumber + '\'' +
                ", isdefault='" + isdefault + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", aid=" + aid +
                ", inner=" + inner +
                '}';
    }

    /**
     * Builds community and house number separated by a space, then prefixes the city if it is not
     * already part of that text. For example, city "Wuhan", community "Garden" and house "3-201"
     * give "WuhanGarden 3-201", with no separator after the city. receiverCity must be non-null,
     * since contains is called on it.
     */
    public String formatAddress() {
        String address = residenceCommunity + " " + houseNumber;
        if (!address.contains(receiverCity)) {
            address = receiverCity + address;
        }
        return address;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.receiver);
        dest.writeString(this.receiverPhone);
        dest.writeString(this.receiverCity);
        dest.writeString(this.residenceCommunity);
        dest.writeString(this.houseNumber);
        dest.writeString(this.isdefault);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeLong(this.aid);
        // The boolean is stored as an int, 1 or 0. The reader treats any non-zero value as true.
        dest.writeInt(this.inner ? 1 : 0);
    }

    /**
     * Rebuilds an AddressInfo by reading the fields in the same order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<AddressInfo> CREATOR = new Parcelable.Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel source) {
            AddressInfo item = new AddressInfo();
            item.receiver = source.readString();
            item.receiverPhone = source.readString();
            item.receiverCity = source.readString();
            item.residenceCommunity = source.readString();
            item.houseNumber = source.readString();
            item.isdefault = source.readString();
            item.latitude = source.readDouble();
            item.longitude = source.readDouble();
            item.aid = source.readLong();
            item.inner = source.readInt() != 0;
            return item;
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };
}
