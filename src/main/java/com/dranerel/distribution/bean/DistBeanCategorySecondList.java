/*
 * Carries, as data, the list of second-level CategorySecondItem entries.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.CategorySecondItem;

import java.util.List;

/**
 * 二级分类列表
 */
public class DistBeanCategorySecondList extends BaseResponse {
    public List<CategorySecondItem> data;
}
