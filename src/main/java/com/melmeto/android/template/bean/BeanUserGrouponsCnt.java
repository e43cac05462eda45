/*
 * Data holds one int count and nothing else beside it.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUserGrouponsCnt extends BaseResponse {
    public Data data;

    public static class Data {
        public int count;
    }
}
