/*
 * Response wrapping a list of AddrCity entries; toString prints it as data{Data=...}, or
 * data{Data=null} when the list is absent.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.AddrCity;

import java.util.List;

public class BeanAddrCityList extends BaseResponse {
    public List<AddrCity> data;

    @Override
    public String toString() {
        return "data{Data=" + data + "}";
    }
}
