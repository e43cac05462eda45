/*
 * Response model for an order's store details, product lines and operation records, plus a
 * fastjson builder for a mainId-only request body. The data object nests StoreInfo, a list of
 * AffoProductInfo and a list of AffoOperationInfo, with every value kept as text.
 */
package com.melmeto.android.afudaojia.bean;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

public class AffoBeanOrderCatchDetail extends BaseResponse {
    public AffoOrderCatchDetailInfo data;

    /**
     * Returns the JSON text of {mainId}. A JSONException is printed and the partial object
     * returned.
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

    public static class AffoOrderCatchDetailInfo {
        public String statusName;
        public StoreInfo storeInfo;
        public ArrayList<AffoProductInfo> productList;
        public ArrayList<AffoOperationInfo> operationList;
    }

    public static class StoreInfo {
        public String storeId;
        public String displayName;
        public String telephone;
        public String deliveryInfo;
        public String deliveryMethod;
        public String deliveryMethodName;
    }

    public static class AffoProductInfo {
        public String productCode;
        public String productName;
        /**
         * Quantities and prices arrive as strings, so callers must parse them before doing
         * arithmetic.
         */
        public String currentNumber;
        public String preferentialPrice;
        public String price;
        public String productPictureUrl;
    }

    /**
     * Each entry holds an operation's remark, the status name after it and its time, all as text.
     */
    public static class AffoOperationInfo {
        public String mianId;
        public String id;
        public String operationId;
        public String remark;
        public String afterStatusName;
        public String operationTime;
    }
}
