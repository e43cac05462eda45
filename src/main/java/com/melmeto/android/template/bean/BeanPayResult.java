/*
 * Wraps a PayServerResult as data and adds nothing else to BaseResponse.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.PayServerResult;

public class BeanPayResult extends BaseResponse {
    public PayServerResult data;
}
