package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 删除推广日记
 */
public class BeanDeleteEssay extends BaseResponse {
}
