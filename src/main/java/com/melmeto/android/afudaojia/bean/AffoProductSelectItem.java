/*
 * One item's check state, keyed by item code, read by AffoBeanUpdateCheckState.buildParam.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

public class AffoProductSelectItem extends BaseResponse{
    public String itemCode;
    public int checkedState;

    public AffoProductSelectItem() {
    }
}
