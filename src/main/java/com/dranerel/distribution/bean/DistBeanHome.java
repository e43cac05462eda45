/*
 * Carries, as data, the product list shown on the home tab.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.ProductInfo;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 推广赚钱首页商品
 */
public class DistBeanHome extends BaseResponse {
    public List<ProductInfo> data;
}
