/*
 * Response model for a cart summary holding a notice, a count and a numeric total, plus a fastjson
 * builder for a storeId-only request body.
 */
package com.melmeto.android.afudaojia.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

public class AffoBeanCartTotal extends BaseResponse {

    public Data data;

    @Override
    public String toString() {
        return "AffoBeanCartTotal{" +
                "data=" + data +
                '}';
    }

    /**
     * Returns the JSON text of {storeId}. If put throws JSONException, it is printed and the
     * object built so far is returned.
     */
    public static String buildParam(String storeId) {
        JSONObject json = new JSONObject();
        try {
            json.put("storeId", storeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class Data {
        public String notice;
        public int number;
        public double totolPrice;

        @Override
        public String toString() {
            return "Data{" +
                    "notice='" + notice + '\'' +
                    ", number=" + number +
                    ", totolPrice=" + totolPrice +
                    '}';
        }
    }
}
