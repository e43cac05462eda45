/*
 * Carries, as data, a plain array of hot search words.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 热门搜索词
 */
public class DistBeanHotSearch extends BaseResponse {
    public String[] data;
}
