/*
 * Response for a timed sale: data holds begin and end times as longs, a selection flag and a list
 * of product entries with names, logos and two prices.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

public class BeanHomeSeckillActivity extends BaseResponse {

    public Data data;

    public static class Data {
        public long actEndtime;

        public long actBegintime;

        public boolean isSelect;

        public List<SeckillProductItem> list;
    }

    public static class SeckillProductItem {
        public String pLogo;
        /**
         * Prices use BigDecimal, keeping exact decimal values instead of binary floating point;
         * unset prices stay null.
         */
        public BigDecimal actPrice;
        public String pName;
        public BigDecimal referPrice;
        public String itemCode;

    }

}
