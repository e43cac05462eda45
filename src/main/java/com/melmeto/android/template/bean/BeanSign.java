package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanSign extends BaseResponse {
    public Data data;

    public static class Data {
        /** Points given for this sign-in. */
        public int point;
    }
}
