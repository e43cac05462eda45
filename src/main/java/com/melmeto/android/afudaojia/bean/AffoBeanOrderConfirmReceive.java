/*
 * Response model with an empty data type, plus a fastjson builder whose body holds only mainId. A
 * JSONException is printed and the JSON built so far returned.
 */
package com.melmeto.android.afudaojia.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

public class AffoBeanOrderConfirmReceive extends BaseResponse {
    public AffoBeanOrderConfirmReceiveInfo data;

    public static String buildParam(String mainId) {
        JSONObject json = new JSONObject();
        try {
            json.put("mainId", mainId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class AffoBeanOrderConfirmReceiveInfo {

    }
}
