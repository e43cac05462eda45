/*
 * One store's name, address, hours and distance, all as strings; BeanStoreList holds the list
 * form, which adds coordinates.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanStoreDetail extends BaseResponse {
    public Data data;

    public static class Data {
        public String shopName;
        public String address;
        public String shopHours;
        /**
         * Metres, as text.
         */
        public String distance;
    }
}
