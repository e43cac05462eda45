package com.dranerel.commonbusinesslib.appjson;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.AppJson;

import java.util.Map;

/**
 * Reads the app links that carry their action as {@code appJson={type:600,...}}.
 */
public class AppJsonParser {
    private static final String KEY = "appJson=";

    public static boolean isAppJsonUrl(String url) {
        return url != null && url.contains(KEY);
    }

    /**
     * The link's action: its type, and every other key as text in extra; null for any other link.
     */
    public static AppJson parseAppJson(String url) {
        if (!isAppJsonUrl(url)) {
            return null;
        }
        String json = Uri.decode(url.substring(url.indexOf(KEY) + KEY.length()));
        int end = json.lastIndexOf('}');
        if (end < 0) {
            return null;
        }
        json = json.substring(0, end + 1);
        try {
            JSONObject object = JSON.parseObject(json);
            AppJson appJson = new AppJson();
            appJson.obj = json;
            appJson.type = object.getIntValue("type");
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                if (!"type".equals(entry.getKey())) {
                    appJson.extra.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return appJson;
        } catch (JSONException e) {
            return null;
        }
    }
}
