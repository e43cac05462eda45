/*
 * Carries, as data, the CategoryMainItem list shown on the category tab.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.CategoryMainItem;

import java.util.List;

/**
 * 推广首页分类列表
 */
public class DistBeanHomeCategoryList extends BaseResponse {
    public List<CategoryMainItem> data;
}
