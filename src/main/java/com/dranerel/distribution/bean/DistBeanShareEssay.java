/*
 * Response whose data is the ShareInfo that DistPreviewActivity hands to the share sheet.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.ShareInfo;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 分享文章的内容
 */
public class DistBeanShareEssay extends BaseResponse {
    public ShareInfo data;
}
