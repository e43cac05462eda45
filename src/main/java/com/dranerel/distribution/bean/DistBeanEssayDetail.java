/*
 * Carries, as data, the single EssayInfo of one essay.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.EssayInfo;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 文章详情
 */
public class DistBeanEssayDetail extends BaseResponse {
    public EssayInfo data;
}
