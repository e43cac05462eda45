/*
 * Carries an opened push's type and arguments between components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the fields in the same order: type, url, orderNo,
 * itemCode, gouponId. A new field must go at the same position in both, or every later field is
 * read wrong.
 */
package com.melmeto.android.Jpush.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The extras of an opened push: type picks the screen, the other fields are its arguments.
 */
public class JPushBean implements Parcelable {
    public int type;
    public String url;
    public String orderNo;
    public String itemCode;
    public String gouponId;

    /**
     * Lets a JSON parser, such as the push receiver's, create an empty bean and fill the public
     * fields.
     */
    public JPushBean() {
    }

    protected JPushBean(Parcel in) {
        type = in.readInt();
        url = in.readString();
        orderNo = in.readString();
        itemCode = in.readString();
        gouponId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(orderNo);
        dest.writeString(itemCode);
        dest.writeString(gouponId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up CREATOR by name to rebuild the bean from a Parcel on the receiving side.
     */
    public static final Creator<JPushBean> CREATOR = new Creator<JPushBean>() {
        @Override
        public JPushBean createFromParcel(Parcel in) {
            return new JPushBean(in);
        }

        @Override
        public JPushBean[] newArray(int size) {
            return new JPushBean[size];
        }
    };
}
