/*
 * Response holding one AddrItem as data; toString concatenates it, printing null when it is
 * absent.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.AddrItem;

public class BeanAddrInfo extends BaseResponse {
    public AddrItem data;

    @Override
    public String toString() {
        return "data{Data=" + data + "}";
    }
}
