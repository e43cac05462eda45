/*
 * A page of card-coupon orders: data holds the rows and startNum. Each row is a flat set of
 * strings, including money and counts, so callers must parse them before computing.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanOrderCardCouponList extends BaseResponse {
    public Data data;

    public static class Data {
        public List<CardCouponItem> list;
        public int startNum;
    }

    public static class CardCouponItem {
        public String sellCouponOrderNo;
        public String createTime;
        public String orderStatus;
        public String title;
        public String unitPrice;
        public String buyNumber;
        public String mainIcon;
        public String payMoney;
        public String expireTime;
        public String goPayLink;
    }
}
