/*
 * Response model with an empty data type, plus a fastjson builder whose body holds only mainId. A
 * JSONException is printed and the partial JSON still returned.
 */
package com.melmeto.android.afudaojia.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

public class AffoBeanOrderCancel extends BaseResponse {
    public AffoBeanOrderCancelInfo data;

    public static String buildParam(String mainId) {
        JSONObject json = new JSONObject();
        try {
            json.put("mainId", mainId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class AffoBeanOrderCancelInfo {

    }
}
