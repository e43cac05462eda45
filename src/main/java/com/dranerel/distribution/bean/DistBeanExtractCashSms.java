package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 申请提现短信验证码
 */
public class DistBeanExtractCashSms extends BaseResponse {
}
