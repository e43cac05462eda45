/*
 * Data holds two strings, sid and uin, beside the BaseResponse fields.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUserMobileRegister extends BaseResponse {
    public Data data;

    public static class Data {
        public String sid;
        public String uin;
    }
}
