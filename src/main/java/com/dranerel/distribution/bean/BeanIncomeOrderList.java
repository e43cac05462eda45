/*
 * Carries data in DistBeanCoinRecord.Data: a startNum with RecordInfo rows.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 收益清单列表, paged like DistBeanCoinRecord
 */
public class BeanIncomeOrderList extends BaseResponse {
    public DistBeanCoinRecord.Data data;
}
