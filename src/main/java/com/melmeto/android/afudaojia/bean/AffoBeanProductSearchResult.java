/*
 * Builds the product search request: buildParam assembles the JSON body, and data.list receives
 * the matching AffoBeanProductItem rows.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品搜索
 */

public class AffoBeanProductSearchResult extends BaseResponse {
    public Data data;

    public static String buildParam(String title, String fstCate, String secCate, int page, int size) {
        JSONObject obj = new JSONObject();
        try {
            // With org.json, putting a null title or category removes that key instead of writing
            // null.
            obj.put("title", title);
            // The store id comes from AppPrefs rather than from a parameter, so searches follow
            // whatever store is saved there.
            obj.put("storeId", AppPrefs.getStoreId());
            obj.put("fstCate", fstCate);
            obj.put("secCate", secCate);
            obj.put("page", page);
            obj.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static class Data {
        public List<AffoBeanProductItem> list;
    }
}
