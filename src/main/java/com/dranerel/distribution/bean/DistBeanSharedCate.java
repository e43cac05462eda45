/*
 * Response carrying the list of shared categories as CategoryMainItem entries from the template
 * package.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.CategoryMainItem;

import java.util.List;

/**
 * 分享类目列表
 */
public class DistBeanSharedCate extends BaseResponse {
    public List<CategoryMainItem> data;
}
