/*
 * The data is an ArrayList of AddrItemInfo, so callers can index into it and add to it directly.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.AddrItemInfo;

import java.util.ArrayList;

public class BeanProvince extends BaseResponse {
    public ArrayList<AddrItemInfo> data;
}
