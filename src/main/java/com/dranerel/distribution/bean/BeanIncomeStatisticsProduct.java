/*
 * Carries data as a plain list of ProductInfo, with no paging fields.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.ProductInfo;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 分享商品统计列表
 */
public class BeanIncomeStatisticsProduct extends BaseResponse {
    public List<ProductInfo> data;
}
