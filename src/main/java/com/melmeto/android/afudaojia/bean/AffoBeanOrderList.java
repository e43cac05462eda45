/*
 * Response model for one page of orders, plus an org.json builder for the paging request.
 * AffoOrderListInfo carries the page position and total as strings and a list of AffoOrderList
 * entries. Each entry has its own AffoOrderPicList product lines.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AffoBeanOrderList extends BaseResponse {
    public AffoOrderListInfo data;

    /**
     * All three arguments are strings, so page values are sent as JSON strings, and org.json drops
     * any key whose value is null. A JSONException is printed and the partial JSON returned.
     */
    public static String buildParam(String page, String pageSize, String status) {
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("pageSize", pageSize);
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class AffoOrderListInfo {
        public String currentPage;
        public String pageSize;
        public String totalNum;
        public ArrayList<AffoOrderList> list;
    }

    public static class AffoOrderList {
        public String createTime;
        public String storeId;
        public String statusName;
        public String activeTime;
        public String status;
        public String storeName;
        public String numberOfPackages;
        public String accountReceivable;
        public String totalCurrentNumber;
        public String totalPrice;
        public String deliveryManName;
        public ArrayList<AffoOrderPicList> productList;
        public String mainId;
        /**
         * loadSysTime is the only numeric field in the order entry; the rest are strings.
         */
        public long loadSysTime;
    }

    public static class AffoOrderPicList {
        /**
         * Out-of-stock counts sit on each product line as text, next to current and original
         * counts.
         */
        public String outOfStockNumber;
        public String storeId;
        public String mainId;
        public String storeName;
        public String subId;
        public String productCode;
        public String productName;
        public String currentNumber;
        public String originalNumber;
        public String price;
        public String preferentialPrice;
        public String productPictureUrl;
        public String totalPrice;
    }
}
