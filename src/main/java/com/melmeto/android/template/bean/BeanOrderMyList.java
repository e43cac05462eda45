package com.melmeto.android.template.bean;

import java.util.ArrayList;

/**
 * One row of the "my orders" list: an order, or one package of a paid order. list holds
 * BeanOrderList.DetailListData or BeanOrderList.ProductListData items.
 */
public class BeanOrderMyList {
    public String createTime;
    public String orderId;
    public String orderNo;
    public String orderStatus;
    public String packageStatus;
    public String packageStatusCode;
    public String valiTime;
    public long loadSysTime;
    public String payMoney;
    public String totalCount;
    public String userId;
    public String userName;
    public String orderType;
    public boolean oldSystem;
    public ArrayList<Object> list;
}
