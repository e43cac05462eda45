/*
 * Share content under data: a title, a description, an image and a share URL, plus two coupon text
 * fields, all strings.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanShareCoupon extends BaseResponse {
    public Data data;

    public static class Data {
        public String title;
        public String description;
        public String imgUrl;
        public String shareUrl;
        public String couponfree;
        public String coupontips;
    }
}
