/*
 * Request for editing an existing address identified by aid. It is constructed with that aid and
 * has the same fields as the add request.
 */
package com.melmeto.android.afudaojia.bean.request;

import com.dranerel.lib.bean.BaseRequest;

public class UpdateAddressRequest extends BaseRequest {

    public String uin;
    public String receiver;
    public String receiverPhone;
    public String receiverAddress;
    public String residenceCommunity;
    /**
     * Region ids and coordinates start at -1 as a "not set" marker, which apply checks for.
     */
    public long cityId = -1;
    public long districtId = -1;
    public String receiverProvince;
    public String receiverCity;
    public String receiverDistrict;
    public String receiverZip;
    public String houseNumber;
    public long provinceId = -1;
    public long aid;
    public String isdefault = "N";
    public double longitude = -1;
    public double latitude = -1;
    public String addrType = "TOHOME";

    public UpdateAddressRequest(long aid) {
        this.aid = aid;
    }

    @Override
    public boolean apply(Object obj, String name, Object value) {
        if (value != null) {
            if ("provinceId".equals(name) || "cityId".equals(name) || "districtId".equals(name)) {
                if (((Long)value).longValue() == -1) {
                    return false;
                }
            } else if ("longitude".equals(name) || "latitude".equals(name)) {
                if (((Double)value).doubleValue() == -1) {
                    return false;
                }
            }
        }

        return super.apply(obj, name, value);
    }
}
