/*
 * Response model for one product's detail, plus the builder for its request body. buildParam turns
 * a store id and an item code into a JSON string, and the parsed reply fills data. That DataBean
 * holds the product's own numbers and texts along with nested activity, store, category, attribute
 * and image objects. Unlike the order-preview beans, prices here are floats and counts are ints.
 */
package com.melmeto.android.afudaojia.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 商品详情
 */

public class AffoBeanProductDetail extends BaseResponse {
    public DataBean data;

    /**
     * Builds a fastjson object with the keys storeId and itemCode, so the lookup names both store
     * and item. For example, storeId "s1" and itemCode "i9" give a string holding exactly those
     * two keys.
     */
    public static String buildParam(String storeId, String itemCode) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("storeId", storeId);
            obj.put("itemCode", itemCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static class DataBean {
        public int id;
        public String itemCode;
        public String upc;
        public String type;
        public String unitsCode;
        public String unitsNameEn;
        public String unitsName;
        public String title;
        public String warning;
        public int shelfLife;
        public String createTime;
        public String countryName;
        public String brandNameCh;
        public String brandNameEn;
        public String brandLogo;
        public int isSales;
        public int salesType;
        /**
         * Float prices carry binary rounding, so a value such as 9.9 may print with extra digits
         * unless it is formatted.
         */
        public float price;
        public float marketPrice;
        public int stockCount;
        public int netWeight;
        public int realWeight;
        public int packageLong;
        public int packageWidth;
        public int packageHigh;
        public String mainUri;
        public ActivityBean activity;
        public StoreBean store;
        public CategoryBean category;
        public List<String> productIds;
        /**
         * Each attribute has an id, a label and its list of possible values, given as ValuesBean
         * entries.
         */
        public List<AttrsBean> attrs;
        public List<ImgsBean> imgs;

        public static class ActivityBean {
            public String salesActId;
            public String title;
            public String activityLink;
            public int activityStatus;
            public String activityTopic;
            public String companyId;
        }

        public static class StoreBean {
            public String storeId;
            public int storeType;
            public int storeState;
            public String fullName;
            public String displayName;
            public String gpsNs;
            public String gpsEw;
            public String cityCode;
            public String cityName;
            public int deliveryType;
            public String address;
            public String serviceArea;
            public String telephone;
            public String openTimeStart;
            public String openTimeEnd;
            public String deliveryInfo;
            public String createTime;
            public int paymentType;
        }

        public static class CategoryBean {
            public int cateId1;
            public int cateId2;
            public int cateId3;
            public String cateName1;
            public String cateName2;
            public String cateName3;
            /**
             * The element type is left open as List<?>, so entries can only be read as Object
             * without a cast.
             */
            public List<?> opCategorys;
        }

        public static class AttrsBean {
            public int attrId;
            public String attr;

            public List<ValuesBean> values;

            public static class ValuesBean {
                public int attrValueId;
                public String attrValue;
            }
        }

        public static class ImgsBean {
            public int id;
            public String imgUri;
            public int type;
            public int plat;
            public int index;
            public int isDefault;
        }
    }
}
