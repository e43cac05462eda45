/*
 * Carries, as data, the list of top-level CategoryMainItem entries used for search.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.CategoryMainItem;

import java.util.List;

/**
 * 推广赚钱搜索分类
 */
public class DistBeanCategoryMainList extends BaseResponse {
    public List<CategoryMainItem> data;
}
