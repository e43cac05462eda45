/*
 * Response model whose payload is a list of AddressInfo entries.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.afudaojia.bean.inner.AddressInfo;

import java.util.List;

/**
 * 用户地址列表。
 */
public class AffoBeanAddressList extends BaseResponse {
    public List<AddressInfo> data;
}
