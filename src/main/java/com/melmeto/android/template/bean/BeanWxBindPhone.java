/*
 * Response to binding a phone to a WeChat login, returning sid and uin strings.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanWxBindPhone extends BaseResponse {
    public Data data;

    public static class Data {
        public String sid;
        public String uin;
    }
}
