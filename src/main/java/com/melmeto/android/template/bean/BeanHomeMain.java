/*
 * Home page response: data wraps a list of HomeMainBodyBean entries, and a static helper turns
 * JSON text into an org.json JSONArray without needing an instance.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.HomeMainBodyBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BeanHomeMain extends BaseResponse {

    public Data data;

    public BeanHomeMain() {

    }

    /**
     * Parses listString with org.json; on a JSONException it prints the stack trace and returns
     * null, so callers must check the result for null before use.
     */
    public static JSONArray getList(String listString) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(listString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    public String toString() {
        return "HomeMainBean{" +
                "obj=" + data +
                '}';
    }

    public static class Data {

        public List<HomeMainBodyBean> list;

        @Override
        public String toString() {
            return "HomeMainBody{" +
                    ", list=" + list +
                    '}';
        }
    }

}
