/*
 * Response bean adding a string payload, an int type and an extras map that starts empty rather
 * than null.
 */
package com.dranerel.lib.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * @包名: com.dranerel.lib.bean
 * @说明: app
 */
public class AppJson extends BaseResponse {
    public String obj;
    public int type;
    public Map<String, String> extra = new HashMap<String, String>();
}
