/*
 * Response wrapping a list of CategoryMainItem entries; toString prints it as data{Data=...}, or
 * data{Data=null} when the list is absent.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.CategoryMainItem;

import java.util.List;

public class BeanCategoryMainList extends BaseResponse {
    public List<CategoryMainItem> data;

    @Override
    public String toString() {
        return "data{Data=" + data + "}";
    }
}
