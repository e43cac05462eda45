/*
 * The data is a list of BeanProductBigSort, one entry per main category.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanProductBigSortList extends BaseResponse {
    public List<BeanProductBigSort> data;
}
