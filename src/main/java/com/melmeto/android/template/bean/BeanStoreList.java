/*
 * A list of stores under data, each with a name, hours, an address, a distance and coordinates,
 * all as strings that must be parsed before any arithmetic.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanStoreList extends BaseResponse {
    public Data data;

    public static class Data {
        public List<StoreListInfo> list;
    }

    public static class StoreListInfo {
        public String shopName;
        public String shopHours;
        public String address;
        public String distance;
        public String longitude;
        public String latitude;
    }
}
