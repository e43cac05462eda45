/*
 * A list of pay types in data; unlike BeanOrderPayType, balance and defaultpay are ints here, and
 * a payTagTips text is added.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanPayTypes extends BaseResponse {
    public List<PayType> data;

    public static class PayType {
        public String ptype;
        public String ptname;
        public int balance;
        /**
         * 1 marks the default pay type.
         */
        public int defaultpay;
        public String payTagTips;
        public String payTagLogo;
    }
}
