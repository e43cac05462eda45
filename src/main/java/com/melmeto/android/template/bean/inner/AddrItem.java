/*
 * One saved address: receiver, phone and ID number, region names with their numeric ids, street
 * details, postcode, and coordinates as doubles, all held in public fields.
 */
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
    public long provinceId;
    public long cityId;
    public long districtId;
    public String receiverZip;
    public String residenceCommunity;
    public String houseNumber;
    public double latitude;
    public double longitude;
}
