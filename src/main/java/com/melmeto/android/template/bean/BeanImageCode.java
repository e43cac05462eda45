/*
 * Response whose data carries a single imageCodeId string.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanImageCode extends BaseResponse {
    public Data data;

    public static class Data {
        public String imageCodeId;
    }
}
