/*
 * Response model whose data is an ArrayList of AddressInfo entries.
 */
package com.melmeto.android.afudaojia.bean;

import com.melmeto.android.afudaojia.bean.inner.AddressInfo;

import java.util.ArrayList;

public class AffoBeanDefaultAddress extends com.dranerel.lib.bean.BaseResponse {
	public ArrayList<AddressInfo> data;
}
