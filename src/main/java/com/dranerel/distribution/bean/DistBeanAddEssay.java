/*
 * Carries, as data, the EssayInfo as the server holds it after the change.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.EssayInfo;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 发布、修改或引用后的文章
 */
public class DistBeanAddEssay extends BaseResponse {
    public EssayInfo data;
}
