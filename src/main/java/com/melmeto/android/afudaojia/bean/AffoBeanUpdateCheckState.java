/*
 * Handles a cart check-state update. buildParam serializes a store id and each item's checkedState
 * into a request string, and the reply's data is an AffoBeanCartList.AffoBeanCartInfo.
 */
package com.melmeto.android.afudaojia.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class AffoBeanUpdateCheckState extends BaseResponse {

    public AffoBeanCartList.AffoBeanCartInfo data;

    public static String buildParam(String storeId, List<AffoProductSelectItem> items) {
        JSONObject obj = new JSONObject();
        JSONArray list = new JSONArray();
        try {
            obj.put("storeId", storeId);

            // Index i keeps the array in the same order as items. An empty list yields an empty
            // items array, and a null list throws from items.size(), which the JSONException catch
            // does not handle.
            for (int i = 0; i < items.size(); i++) {
                JSONObject myjson = new JSONObject();
                myjson.put("itemCode", items.get(i).itemCode);
                myjson.put("checkedState", items.get(i).checkedState);
                list.add(i, myjson);
            }
            obj.put("items", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }


    @Override
    public String toString() {
        return "AffoBeanCartList{" +
                "data=" + data +
                '}';
    }
}
