package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUserVerifyHasPayPw extends BaseResponse {
    public Data data;

    public static class Data {
        /**
         * "Y" when a pay password is set.
         */
        public String hasPwd;
    }
}
