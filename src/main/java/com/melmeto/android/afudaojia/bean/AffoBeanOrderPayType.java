/*
 * Response model for the order-payment screen's list of payment methods, where data carries one
 * entry for each method the user can pick.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 订单支付 支付方式列表
 */
public class AffoBeanOrderPayType extends BaseResponse {
    public static class AffoOrderPayTypeInfo {
        public String    ptname;                        //类型名称
        public String    ptype;                        //类型码
        /**
         * Held as a string, so compare it against "1" rather than a number.
         */
        public String    defaultpay;                     //是否设置为页面默认值( 1:是 0:否)
        public String    payTagTips;
        public String    payTagLogo;
    }
    public ArrayList<AffoOrderPayTypeInfo> data;        //支付方式列表
}
