package com.melmeto.android.template.bean.inner;

public class AddrItem {
    public long aid;
    public String receiver;
    public String receiverPhone;
    public String receiverIdcard;
    public String receiverProvince;
    public String receiverCity;
    public String receiverDistrict;
    public String receiverAddress;
    public String residenceCommunity;
    public String houseNumber;
    public double latitude;
    public double longitude;
}
