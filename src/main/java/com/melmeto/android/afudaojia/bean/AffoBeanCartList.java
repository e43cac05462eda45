/*
 * Response model for cart contents, plus a fastjson builder for a storeId-only request body.
 * AffoBeanCartInfo holds counts, a text total, a notice and the item list. Other response types in
 * this package use its AffoBeanCartInfo and AffoBeanCartItem as their data types.
 */
package com.melmeto.android.afudaojia.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class AffoBeanCartList extends BaseResponse {
    public AffoBeanCartInfo data;

    /**
     * Returns the JSON text of {storeId}. A null storeId is dropped by fastjson's default
     * serialization, leaving {}. A JSONException is printed and the partial object returned.
     */
    public static String buildParam(String storeId) {
        JSONObject json = new JSONObject();
        try {
            json.put("storeId", storeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class AffoBeanCartInfo {
        public int totalNumber;
        public int checkedNumber;
        /**
         * The total is held as text here, not as a number.
         */
        public String totolPrice;
        public boolean isCheckedAll;
        public String notice;
        public List<AffoBeanCartItem> items;

        @Override
        public String toString() {
            return "AffoBeanCartInfo{" +
                    "items=" + items +
                    '}';
        }
    }

    public static class AffoBeanCartItem {
        public int checkedState;
        public int number;
        public String createTime;
        public double price;
        public String pictureUrl;
        public String itemCode;
        public String itemName;
        /**
         * toString omits stockCount and itemName.
         */
        public int stockCount;

        @Override
        public String toString() {
            return "AffoBeanCartItem{" +
                    "checkedState=" + checkedState +
                    ", number=" + number +
                    ", createTime='" + createTime + '\'' +
                    ", price=" + price +
                    ", pictureUrl='" + pictureUrl + '\'' +
                    ", itemCode='" + itemCode + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "AffoBeanCartList{" +
                "data=" + data +
                '}';
    }
}
