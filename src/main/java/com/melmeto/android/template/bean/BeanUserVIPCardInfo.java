/*
 * VIP card details reply; scores and the end date arrive as strings, so callers must parse them
 * before any arithmetic or date comparison.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUserVIPCardInfo extends BaseResponse {
    public Data data;

    public static class Data {
        public String cardNo;
        public String name;
        public String effectiveScore;
        /**
         * "yyyy-MM-dd HH:mm:ss".
         */
        public String endDate;
        public String lastConsumeScore;
    }
}
