package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 申请提现
 */
public class DistBeanApplyExtractCash extends BaseResponse {
}
