/*
 * Response carrying image links; DistProductDetailActivity shares only the first.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 图片分享链接
 */
public class DistBeanShareImgs extends BaseResponse {
    public List<String> data;
}
