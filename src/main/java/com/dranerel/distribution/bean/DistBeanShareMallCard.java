/*
 * Response whose ShareInfo data TemplateMallCardActivity passes to the share sheet when sharing.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.ShareInfo;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 分享商城卡的内容
 */
public class DistBeanShareMallCard extends BaseResponse {
    public ShareInfo data;
}
