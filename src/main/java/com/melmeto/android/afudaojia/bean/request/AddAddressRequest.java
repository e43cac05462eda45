/*
 * Request body for adding a delivery address: receiver contact, province, city and district names
 * with ids, house number and coordinates. New addresses are non-default and of type "TOHOME"
 * unless the caller changes those fields.
 */
package com.melmeto.android.afudaojia.bean.request;

import com.dranerel.lib.bean.BaseRequest;

public class AddAddressRequest extends BaseRequest {

    public String uin;
    public String receiver;
    public String receiverPhone;
    public String receiverAddress;
    public String residenceCommunity;
    public long cityId;
    public long districtId;
    public String receiverProvince;
    public String receiverCity;
    public String receiverDistrict;
    public String receiverZip;
    public String houseNumber;
    public long provinceId;
    public String isdefault = "N";
    public double longitude;
    public double latitude;
    public String addrType = "TOHOME";
}
