/*
 * Handles a cart quantity update. buildParam serializes a store id and a list of item codes with
 * quantities into a fastjson request string. The reply's data is read as an
 * AffoBeanCartList.AffoBeanCartInfo. The nested AffoBeanCartInfo and AffoBeanCartItem classes here
 * print their fields through toString.
 */
package com.melmeto.android.afudaojia.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class AffoBeanUpdateCart extends BaseResponse {

    public AffoBeanCartList.AffoBeanCartInfo data;

    /**
     * items must be non-null. Each AffoProductItem becomes one object with itemCode and number,
     * placed at the same index, so A×2 then B×1 gives an items array of [{A,2},{B,1}] in input
     * order. An empty list still sends an empty items array.
     */
    public static String buildParam(String storeId, List<AffoProductItem> items) {
        JSONObject obj = new JSONObject();
        JSONArray list = new JSONArray();
        try {
            obj.put("storeId", storeId);

            for (int i = 0; i < items.size(); i++) {
                JSONObject myjson = new JSONObject();
                myjson.put("itemCode", items.get(i).itemCode);
                myjson.put("number", items.get(i).number);
                list.add(i, myjson);
            }
            obj.put("items", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }


    @Override
    public String toString() {
        return "AffoBeanCartList{" +
                "data=" + data +
                '}';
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

    public static class AffoBeanCartItem {
        public String itemCode;
        public String createTime;
        public double price;
        public String itemName;
        public String pictureUrl;
        public int number;
        public int checkedState;

        @Override
        public String toString() {
            // itemName is not included in this output.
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


}
