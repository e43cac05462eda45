/*
 * Money record; DistHaveShareActivity prints title, formatted amount and createTime on one line.
 */
package com.dranerel.distribution.bean.inner;

import java.math.BigDecimal;

/**
 * 收益/提现/金币记录
 */
public class RecordInfo {
    public String title;
    public BigDecimal amount;
    public String createTime;
}
