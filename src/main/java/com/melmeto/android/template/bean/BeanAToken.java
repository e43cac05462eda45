/*
 * Response type extending BaseResponse with a single public aToken string and no logic of its own.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanAToken extends BaseResponse {

    public String aToken;
}
