/*
 * Response model for a full order detail, plus a fastjson builder for a request body holding only
 * mainId. AffoOrderDetailInfo carries order, store, consignee and payment text fields, together
 * with lists of AffoProductListData lines and AffoPreferentialInfo entries.
 */
package com.melmeto.android.afudaojia.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

public class AffoBeanOrderDetail extends BaseResponse {
    public AffoOrderDetailInfo data;

    /**
     * Returns the JSON text of {mainId}. A null mainId is left out by fastjson's default
     * serialization, and a JSONException is printed with the partial object returned.
     */
    public static String buildParam(String mainId) {
        JSONObject json = new JSONObject();
        try {
            json.put("mainId", mainId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static class AffoOrderDetailInfo {
        /**
         * Every scalar here, including prices, fees, counts and times, is a String, so numeric
         * work needs parsing, and an absent value is null rather than 0.
         */
        public String status;
        public String storeId;
        public String mainId;
        public String storeName;
        public String deliveryTime;
        public String userId;
        public String commodityPrice;
        public String deliverFee;
        public String preferentialFee;
        public String paymentTime;
        public String pickerName;
        public String consignee;
        public String consigneePhone;
        public String consigneeCity;
        public String consigneeRegion;
        public String consigneeBuildingNO;
        public String remark;
        public String statusName;
        public String activeTime;
        public String numberOfPackages;
        public String accountReceivable;
        public String deliveryMethodName;
        public String payType;
        public String userName;
        public String userPhone;
        public String storeTelephone;
        public String createTime;
        public String totalPrice;
        public String totalCurrentNumber;
        public ArrayList<AffoProductListData> productList;
        public ArrayList<AffoPreferentialInfo> preferentialList;
        public String outOfStockInfo;
    }

    /**
     * Each product line keeps currentNumber beside originalNumber, plus unit, preferential and
     * total prices, all as strings.
     */
    public static class AffoProductListData {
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

    public static class AffoPreferentialInfo {
        public String showMoney;
        public String activityName;
        public String title;
        public String orderNo;
        public String freeMoney;
    }
}
