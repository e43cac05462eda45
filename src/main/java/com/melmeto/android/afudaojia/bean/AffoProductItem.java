/*
 * One cart line for update requests, an item code with its quantity, read by
 * AffoBeanUpdateCart.buildParam.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

public class AffoProductItem extends BaseResponse{
    public String itemCode;
    public int number;

    public AffoProductItem() {
    }
}
