package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanWxLogin extends BaseResponse {
    public Data data;

    public static class Data {
        /**
         * False when the WeChat account has no phone bound yet.
         */
        public boolean isBind;
        public String sid;
    }
}
