/*
 * A page of collected brands with startNum; each brand has an id, a Chinese name and a logo, all
 * strings.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanUserCollectionBrandlist extends BaseResponse {
    public Data data;

    public static class Data {
        public int startNum;
        public List<Brand> list;
    }

    public static class Brand {
        public String brandid;
        public String brandNameCh;
        public String brandLogo;
    }
}
