package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 绑定提现账户短信验证码
 */
public class DistBeanBindAccountSms extends BaseResponse {
}
