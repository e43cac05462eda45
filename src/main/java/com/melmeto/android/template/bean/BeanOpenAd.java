package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * Launch ad. The misspelt names isCLose and secodes are also the JSON keys.
 */
public class BeanOpenAd extends BaseResponse {
    public Data data;

    public static class Data {
        public String title;
        public String advertId;
        public String advertImg;
        public String advertLink;
        public String isCLose;
        public long secodes;
        /**
         * EVERY or FIRST.
         */
        public String opportunity;
        public String endTime;
    }
}
