package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 推广日记点赞
 */
public class DistBeanTextQuote extends BaseResponse {
}
