/*
 * Carries, as data, the ShareInfo to publish again.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.ShareInfo;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 分享再发的内容
 */
public class BeanShareAgain extends BaseResponse {
    public ShareInfo data;
}
