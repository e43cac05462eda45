/*
 * Response model whose data carries a payNo and a totalPrice, both as strings.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

public class AffoBeanGoPay extends BaseResponse {
	public AffoGoPayInfo data;

	public static class AffoGoPayInfo {
		public String payNo;
		public String totalPrice;
	}
}
