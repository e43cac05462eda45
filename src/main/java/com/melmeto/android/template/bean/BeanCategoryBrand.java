/*
 * Response whose data, a Brand, wraps a list of BrandItem entries, each describing one brand with
 * names, images, text and ordering values. Any unassigned level stays null.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanCategoryBrand extends BaseResponse {
    public Brand data;

    public static class Brand {
        public List<BrandItem> list;
    }

    /**
     * BrandItem has the same fields as BeanBrandInfo.Data but is a separate type, so values of one
     * cannot be assigned to the other without copying.
     */
    public static class BrandItem {
        public String brandid;
        public String brandNameCh;
        public String brandNameEn;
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
