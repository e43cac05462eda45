/*
 * Carries data in DistBeanAccountInfo.Data: account, name, bank and money.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 提现详情
 */
public class DistBeanExtractCashDetail extends BaseResponse {
    public DistBeanAccountInfo.Data data;
}
