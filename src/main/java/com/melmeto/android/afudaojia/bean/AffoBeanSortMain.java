/*
 * Loads the home-page category tree: buildParam writes the request body, and data holds the
 * top-level BigSort entries, each with its SmallSort children in sonCate.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页分类
 */

public class AffoBeanSortMain extends BaseResponse {
    public List<BigSort> data;

    public static String buildParam(String id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", id);
            // type is fixed at 1 for every request; only id varies with the caller.
            obj.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }


    public static class BigSort {
        public String id;
        public String name;
        public String logoUri;
        public List<SmallSort> sonCate;
    }

    /**
     * Child entries share the id, name and logo fields with BigSort but have no nested list of
     * their own.
     */
    public static class SmallSort {
        public String id;
        public String name;
        public String logoUri;
        public String parent;
    }


}
