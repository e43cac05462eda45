/*
 * Response whose data carries a single imgUrl string.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanImageUpload extends BaseResponse {

    public Data data;

    public static class Data {
        public String imgUrl;
    }
}
