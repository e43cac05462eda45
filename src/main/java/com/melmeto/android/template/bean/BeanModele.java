package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;

public class BeanModele extends BaseResponse {

    /**
     * Same as BeanHomeMain.getList: null when the text is not a JSON array.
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
}
