package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 绑定银行卡或支付宝
 */
public class DistBeanBindBankAccount extends BaseResponse {
}
