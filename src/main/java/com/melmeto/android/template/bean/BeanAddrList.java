/*
 * Response wrapping AddrItem entries in a field named list rather than data; toString prints
 * data{list=...}, or data{list=null} when absent.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.AddrItem;

import java.util.List;

public class BeanAddrList extends BaseResponse {
    public List<AddrItem> list;

    @Override
    public String toString() {
        return "data{list=" + list + "}";
    }
}
