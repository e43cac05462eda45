/*
 * Response model whose data is a plain array of strings.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

public class AffoBeanHotSearch extends BaseResponse {
    public String[] data;
}
