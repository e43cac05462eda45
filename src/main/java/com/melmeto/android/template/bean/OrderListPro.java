/*
 * Parcelable holder for one order product's code, image, title, count, price and warehouse, all
 * kept as strings. writeToParcel writes the six fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. Any field that is added or moved must change in
 * both places together, or the values shift into the wrong fields. CREATOR rebuilds instances
 * through that constructor when an Intent or Bundle is unpacked.
 */
package com.melmeto.android.template.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One product of an order, passed to the logistics screen.
 */
public class OrderListPro implements Parcelable {
    public String itemCode;
    public String itemImgUrl;
    public String itemTitle;
    public String buyCount;
    public String salePrice;
    public String warehouseCode;

    public OrderListPro() {
    }

    protected OrderListPro(Parcel in) {
        itemCode = in.readString();
        itemImgUrl = in.readString();
        itemTitle = in.readString();
        buyCount = in.readString();
        salePrice = in.readString();
        warehouseCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemCode);
        dest.writeString(itemImgUrl);
        dest.writeString(itemTitle);
        dest.writeString(buyCount);
        dest.writeString(salePrice);
        dest.writeString(warehouseCode);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<OrderListPro> CREATOR = new Creator<OrderListPro>() {
        @Override
        public OrderListPro createFromParcel(Parcel in) {
            return new OrderListPro(in);
        }

        @Override
        public OrderListPro[] newArray(int size) {
            return new OrderListPro[size];
        }
    };
}
