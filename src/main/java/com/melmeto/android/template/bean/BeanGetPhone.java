/*
 * Response whose data carries a single phone string.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanGetPhone extends BaseResponse {

    public Data data;

    public static class Data {
        public String phone;//返回手机号
    }

}
