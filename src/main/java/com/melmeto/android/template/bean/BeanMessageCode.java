package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanMessageCode extends BaseResponse {
    public Data data;

    public static class Data {
        /**
         * True when the phone already has an account.
         */
        public boolean isRegist;
    }
}
