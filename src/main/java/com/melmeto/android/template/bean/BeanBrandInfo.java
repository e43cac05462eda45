/*
 * Response whose data describes one brand: names in two languages, images, descriptive text,
 * visibility and ordering values, and an h5Url.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanBrandInfo extends BaseResponse {

    public Data data;

    public static class Data {
        public String brandid;
        public String brandNameCh;
        public String brandNameEn;
        /**
         * isshow, sequence and sellingProduct are ints and read 0 when never assigned; the other
         * fields are Strings that stay null.
         */
        public int isshow;
        public int sequence;
        public String countryId;
        public String brandBanner;
        public String brandLogo;
        public String brandCover;
        public String detailsImg;
        public String brandDesc;
        public String detailWord;
        public String nationalFlag;
        public String introplist;
        public String operator;
        public String createtime;
        public String updatetime;
        public int sellingProduct;
        public String h5Url;
    }
}
