/*
 * Carries the withdrawal account: number, holder name, bank and a BigDecimal amount. Its Data also
 * backs withdrawal details.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;

/**
 * 推广者提现账户信息
 */
public class DistBeanAccountInfo extends BaseResponse {
    public Data data;

    public static class Data {
        public String account;
        public String userName;
        public String bankName;
        public BigDecimal money;
    }
}
