/*
 * Response carrying a list of RecordInfo rows, each with a title, amount and creation time.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.RecordInfo;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 可提现金记录
 */
public class DistBeanUserExtractCashHistory extends BaseResponse {
    public List<RecordInfo> data;
}
