package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUserMobileLogin extends BaseResponse {
    public Data data;

    public static class Data {
        public String sid;
        /**
         * Failed attempts so far, read with code 21002.
         */
        public int verifyTimes;
    }
}
