/*
 * Response wrapping a list of AddrProvince entries; toString prints it as data{Data=...}, or
 * data{Data=null} when the list is absent.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.AddrProvince;

import java.util.List;

public class BeanAddrProvinceList extends BaseResponse {
    public List<AddrProvince> data;

    @Override
    public String toString() {
        return "data{Data=" + data + "}";
    }
}
