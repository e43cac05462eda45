/*
 * Response whose data carries a single sid string.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanExitLogin extends BaseResponse {
    public Data data;

    public static class Data {
        public String sid;
    }
}
