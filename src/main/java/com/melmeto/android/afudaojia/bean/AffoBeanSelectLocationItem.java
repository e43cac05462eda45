/*
 * Holds a picked map location with its address text, place name, coordinates and city. It is
 * Parcelable so it can pass between Android components. formatAddress builds a display string, and
 * writeToParcel and CREATOR must move the fields in the same order.
 */
package com.melmeto.android.afudaojia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AffoBeanSelectLocationItem implements Parcelable {
    public String address;
    public String name;
    public double latitude;
    public double longitude;
    public String city;

    /**
     * Returns city when address is null, address when it already contains city, and otherwise city
     * followed by address. For example, city "Hangzhou" and address "West Lake Road 1" give
     * "HangzhouWest Lake Road 1". city must be non-null whenever address is set, because it is
     * passed to contains.
     */
    public String formatAddress() {
        return address == null ? city : address.contains(city) ? address : city + address;
    }

    @Override
    public String toString() {
        return "AffoBeanSelectLocationItem{" +
                "city='" + city + '\'' +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    public AffoBeanSelectLocationItem() {}

    public AffoBeanSelectLocationItem(String address, String name, double latitude, double longitude, String city) {
        this.address = address;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.name);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.city);
    }

    public static final Creator<AffoBeanSelectLocationItem> CREATOR = new Creator<AffoBeanSelectLocationItem>() {
        @Override
        public AffoBeanSelectLocationItem createFromParcel(Parcel source) {
            // Reads string, string, double, double, string in the exact order writeToParcel wrote
            // them; reordering either side shifts every later field.
            AffoBeanSelectLocationItem item = new AffoBeanSelectLocationItem();
            item.address = source.readString();
            item.name = source.readString();
            item.latitude = source.readDouble();
            item.longitude = source.readDouble();
            item.city = source.readString();
            return item;
        }

        @Override
        public AffoBeanSelectLocationItem[] newArray(int size) {
            return new AffoBeanSelectLocationItem[size];
        }
    };
}
