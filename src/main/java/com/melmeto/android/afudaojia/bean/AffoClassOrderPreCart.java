/*
 * Summary of the selected cart, passed between screens as a Parcelable, holding the chosen product
 * codes and their quantities as two strings.
 */
package com.melmeto.android.afudaojia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AffoClassOrderPreCart implements Parcelable {
    public String productCodeInfo;
    public String  NumberInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productCodeInfo);
        dest.writeString(this.NumberInfo);
    }

    public static final Creator<AffoClassOrderPreCart> CREATOR = new Creator<AffoClassOrderPreCart>() {
        @Override
        public AffoClassOrderPreCart createFromParcel(Parcel in) {
            // Reads productCodeInfo then NumberInfo, the same order writeToParcel writes them;
            // swapping either side would swap the two values.
            AffoClassOrderPreCart data = new AffoClassOrderPreCart();
            data.productCodeInfo = in.readString();
            data.NumberInfo = in.readString();
            return data;
        }

        @Override
        public AffoClassOrderPreCart[] newArray(int size) {
            return new AffoClassOrderPreCart[size];
        }
    };
}
