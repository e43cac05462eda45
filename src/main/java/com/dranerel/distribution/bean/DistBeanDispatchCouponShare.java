/*
 * Carries, as data, the ShareInfo used to share a coupon.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.ShareInfo;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 分享代金券的内容
 */
public class DistBeanDispatchCouponShare extends BaseResponse {
    public ShareInfo data;
}
