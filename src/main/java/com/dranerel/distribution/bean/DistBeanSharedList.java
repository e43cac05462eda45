/*
 * Response reusing the paged data shape of BeanHaveShare for one category.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 指定类目的分享列表, paged like BeanHaveShare
 */
public class DistBeanSharedList extends BaseResponse {
    public BeanHaveShare.Data data;
}
