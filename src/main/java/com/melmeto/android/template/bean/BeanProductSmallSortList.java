/*
 * The data is a list of BeanProductSmallSort, one entry per sub-category.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanProductSmallSortList extends BaseResponse {
    public List<BeanProductSmallSort> data;
}
