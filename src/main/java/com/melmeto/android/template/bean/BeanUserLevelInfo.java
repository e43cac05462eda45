/*
 * Data holds the level as a string, not as a number.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUserLevelInfo extends BaseResponse {
    public Data data;

    public static class Data {
        public String level;
    }
}
