package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;

/**
 * Reply to saving an order. With code 80005 (pay password check failed) data carries isValid and
 * verifyNum.
 */
public class BeanPayInfo extends BaseResponse {
    public Data data;

    public static class Data {
        public String orderNo;
        public String payNo;
        public BigDecimal needPay;
        public String isValid;
        public int verifyNum;
    }
}
