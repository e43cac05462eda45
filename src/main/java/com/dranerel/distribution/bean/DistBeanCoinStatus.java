/*
 * Carries one BigDecimal inside data, the total coin, so the amount keeps exact decimals.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;

/**
 * 金币收益统计
 */
public class DistBeanCoinStatus extends BaseResponse {
    public Data data;

    public static class Data {
        public BigDecimal totalCoin;
    }
}
