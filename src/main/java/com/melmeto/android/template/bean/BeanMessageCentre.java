package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanMessageCentre extends BaseResponse {
    public Data data;

    /** The latest message of each kind. */
    public static class Data {
        public String logisticsContent;
        public String assetsContent;
    }
}
