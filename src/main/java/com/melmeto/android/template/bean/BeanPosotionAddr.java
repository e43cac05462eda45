package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * Region ids the server finds for a province, city and district name.
 */
public class BeanPosotionAddr extends BaseResponse {
    public Data data;

    public static class Data {
        public Position defaultProvince;
        public Position defaultCityId;
        public Position defaultDistrictId;
    }

    public static class Position {
        public long addressId;
        public String addressName;
        public String zipCode;
    }
}
