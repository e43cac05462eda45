/*
 * Response model describing a store's id, name, address, telephone and service text, plus an
 * org.json builder for a request with two GPS coordinates and a city code.
 */
package com.melmeto.android.afudaojia.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AffoBeanFindStore extends com.dranerel.lib.bean.BaseResponse {
    public Data data;

    public final class Data {
        public String storeId;
        public String displayName;
        public String address;
        public String telephone;
        public String serviceArea;
        public String serviceInfo;
    }

    /**
     * org.json rejects NaN or infinite doubles with JSONException, so a NaN gpsEw adds nothing and
     * "{}" is returned. A null cityCode leaves that key out.
     */
    public static String buildParam(double gpsEw, double gpsNs, String cityCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("gpsEw", gpsEw);
            json.put("gpsNs", gpsNs);
            json.put("cityCode", cityCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
