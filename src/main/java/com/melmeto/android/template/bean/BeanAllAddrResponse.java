/*
 * Response whose data is a list of AddrInfo records, each holding a receiver's address text,
 * region ids, contact details and coordinates. toString prints only the list through
 * concatenation.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanAllAddrResponse extends BaseResponse {

    public List<AddrInfo> data;

    @Override
    public String toString() {
        return "data{Data=" + data + "}";
    }

    /**
     * Declared as a non-static inner class, so each AddrInfo instance holds a reference to an
     * enclosing BeanAllAddrResponse and can only be constructed through one.
     */
    public class AddrInfo {

        public String aid;
        /**
         * isdefault is a String, not a boolean, so callers compare its text.
         */
        public String isdefault;
        public String addrType;

        public String uin;
        public String receiver;
        /**
         * latitude and longitude are primitive doubles and read 0.0 when never assigned.
         */
        public double latitude;
        public double longitude;
        public String districtId;
        public String receiverAddress;
        public String receiverDistrict;
        public String receiverCity;

        public String receiverIdcard;
        public String receiverZip;
        public String createTime;
        public String receiverPhone;
        public String houseNumber;
        public String receiverProvince;
        public String residenceCommunity;
        public String cityId;
        public String provinceId;
        public String regionpath;
        public String idcardFrontSide;
        public String idcardBackSide;

        /**
         * isCheck is a primitive boolean and reads false until something sets it.
         */
        public boolean isCheck;
    }

}
