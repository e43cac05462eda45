package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 删除已分享日记
 */
public class BeanDeleteSharedEssay extends BaseResponse {
}
