/*
 * Response model for a list of AffoBeanProductItem entries, plus an org.json builder for a paged
 * request.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AffoBeanHomeProduct extends BaseResponse {
    public Data data;

    public static class Data {
        public List<AffoBeanProductItem> list;
    }

    /**
     * storeId is read from AppPrefs at call time, not passed in. A null activityId drops that key.
     * A JSONException is printed and the partial JSON returned.
     */
    public static String buildParam(String activityId, int page, int size) {
        JSONObject json = new JSONObject();
        try {
            json.put("activityId", activityId);
            json.put("storeId", AppPrefs.getStoreId());
            json.put("page", page);
            json.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
