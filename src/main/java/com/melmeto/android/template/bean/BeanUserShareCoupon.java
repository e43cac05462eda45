/*
 * Response to sharing a coupon: a result flag plus the title, content, logo and share URL fields.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUserShareCoupon extends BaseResponse {
    public Data data;

    public static class Data {
        public boolean result;
        public String title;
        public String content;
        public String logo;
        public String shareUrl;
    }
}
