/*
 * Carries data in DistBeanCoinRecord.Data, so it pages RecordInfo rows by startNum.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 推广者收益明细, paged like DistBeanCoinRecord
 */
public class DistBeanInComeDetails extends BaseResponse {
    public DistBeanCoinRecord.Data data;
}
