/*
 * Response model whose data is the shared AffoBeanCartList.AffoBeanCartInfo, plus a fastjson
 * builder for a body of storeId and an items array. Each product becomes an {itemCode, number}
 * pair.
 */
package com.melmeto.android.afudaojia.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class AffoBeanDeleteCart extends BaseResponse {
    public AffoBeanCartList.AffoBeanCartInfo data;

    /**
     * The loop's index always equals the array's size when add(i, item) runs, so order follows the
     * input list. For store s3 and product q with number 4, items is [{itemCode q, number 4}]. An
     * empty list gives an empty array. A JSONException is printed and the partial JSON returned.
     */
    public static String buildParam(String storeId, List<AffoProductItem> items) {
        JSONObject json = new JSONObject();
        JSONArray jsonItems = new JSONArray();
        try {
            json.put("storeId", storeId);
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = new JSONObject();
                item.put("itemCode", items.get(i).itemCode);
                item.put("number", items.get(i).number);
                jsonItems.add(i, item);
            }
            json.put("items", jsonItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class AffoBeanCartInfo {
        public List<AffoBeanCartList.AffoBeanCartItem> items;

        @Override
        public String toString() {
            return "AffoBeanCartInfo{" +
                    "items=" + items +
                    '}';
        }
    }

    /**
     * toString leaves out itemName.
     */
    public static class AffoBeanCartItem {
        public int checkedState;
        public int number;
        public String createTime;
        public double price;
        public String pictureUrl;
        public String itemCode;
        public String itemName;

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
