package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;

/**
 * 佣金信息: commission in the asked time scope, and what can be cashed
 */
public class DistBeanUserMoney extends BaseResponse {
    public Data data;

    public static class Data {
        public BigDecimal commission;
        public BigDecimal money;
    }
}
