/*
 * The data is a plain array of strings, one string per term.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanProductSearchHotSearch extends BaseResponse {
    public String[] data;
}
