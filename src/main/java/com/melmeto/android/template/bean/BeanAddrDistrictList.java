/*
 * Response wrapping a list of AddrDistrict entries; toString prints it as data{Data=...}, or
 * data{Data=null} when the list is absent.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.AddrDistrict;

import java.util.List;

public class BeanAddrDistrictList extends BaseResponse {
    public List<AddrDistrict> data;

    @Override
    public String toString() {
        return "data{Data=" + data + "}";
    }
}
