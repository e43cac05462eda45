package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of orders. valiTime is the time left to pay, in milliseconds, as text.
 */
public class BeanOrderList extends BaseResponse {
    public OrderListData data;

    public static class OrderListData {
        /**
         * True when the page comes from the old order system.
         */
        public boolean isOld;
        public int startNum;
        public List<OrderItem> list;
    }

    public static class OrderItem {
        public String orderStatus;
        public String createTime;
        public String orderId;
        public String orderNo;
        public String valiTime;
        public String payMoney;
        public String needPay;
        public String totalCount;
        public String userId;
        public String userName;
        public String orderType;
        public String omsPackageCode;
        public List<DetailListData> detailList;
        public List<PackageListData> packageList;
    }

    public static class PackageListData {
        public String packageStatus;
        public String packageStatusCode;
        public String totalFee;
        public String totalCount;
        public List<ProductListData> productList;
    }

    public static class DetailListData {
        public String itemTitle;
        public String buyCount;
        public String salePrice;
        public String itemImgUrl;
        public String itemCode;
        public String warehouseCode;
    }

    public static class ProductListData {
        public String productName;
        public String amount;
        public String productPrice;
        public String productImg;
    }

    /**
     * One row of an order list, built from an OrderItem.
     */
    public static class OrderListInfo {
        public String orderStatus;
        public String createTime;
        public String orderId;
        public String orderNo;
        public String valiTime;
        /**
         * Local time when the list was loaded; valiTime counts from it.
         */
        public long loadSysTime;
        public String payMoney;
        public String needPay;
        public String totalCount;
        public String userId;
        public String userName;
        public String orderType;
        public String omsPackageCode;
        public boolean oldSystem;
        public ArrayList<DetailListData> detailList;
        public ArrayList<PackageListData> packageList;
    }
}
