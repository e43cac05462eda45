/*
 * Response whose data is an ArrayList of AddrItemInfo entries, with no other members.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.AddrItemInfo;

import java.util.ArrayList;

public class BeanDistrict extends BaseResponse {

    public ArrayList<AddrItemInfo> data;

}
