/*
 * Response whose ShareInfo data DistProductDetailActivity passes to the share sheet for a channel.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.ShareInfo;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 分享商品的内容
 */
public class DistBeanShareProduct extends BaseResponse {
    public ShareInfo data;
}
