/*
 * Response model with an empty data type, plus a fastjson builder listing products by code next to
 * a userId.
 */
package com.melmeto.android.afudaojia.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

public class AffoBeanCartBuyAgain extends BaseResponse {
    public AffoBeanCartBuyAgainInfo data;

    /**
     * Each code becomes an item with number fixed at 1, so ["a", "b"] gives items [{itemCode a,
     * number 1}, {itemCode b, number 1}]. Duplicate codes stay as separate entries. A
     * JSONException is printed and the partial JSON returned.
     */
    public static String buildParam(String userId, ArrayList<String> pids) {
        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            for (int i = 0; i < pids.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("itemCode", pids.get(i));
                jsonObject.put("number", 1);
                jsonArray.add(jsonObject);
            }
            json.put("items", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class AffoBeanCartBuyAgainInfo {

    }
}
