/*
 * Carries a page of ProductInfo search results, startNum plus list, the same shape as the other
 * paged replies.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.ProductInfo;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 搜索商品列表
 */
public class DistBeanProductSearchList extends BaseResponse {
    public Data data;

    public static class Data {
        public int startNum;
        public List<ProductInfo> list;
    }
}
