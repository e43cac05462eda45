/*
 * Response wrapping a list of CategorySecondItem entries; toString prints it as data{Data=...}, or
 * data{Data=null} when the list is absent.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.CategorySecondItem;

import java.util.List;

public class BeanCategorySecondList extends BaseResponse {
    public List<CategorySecondItem> data;

    @Override
    public String toString() {
        return "data{Data=" + data + "}";
    }
}
