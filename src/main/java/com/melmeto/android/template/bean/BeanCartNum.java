/*
 * Response holding one CartInfo as data; toString renders it as data{Data=...} via concatenation,
 * printing null when absent.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.CartInfo;

public class BeanCartNum extends BaseResponse {
    public CartInfo data;

    @Override
    public String toString() {
        return "data{Data=" + data + "}";
    }
}
