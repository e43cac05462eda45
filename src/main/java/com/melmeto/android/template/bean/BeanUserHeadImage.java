package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUserHeadImage extends BaseResponse {
    public Data data;

    public static class Data {
        /**
         * "Y" when the avatar was changed.
         */
        public String isChanged;
    }
}
