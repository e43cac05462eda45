/*
 * Wraps a ProductDetail as data and adds no other fields to BaseResponse.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.inner.ProductDetail;

public class BeanProductDetail extends BaseResponse {
    public ProductDetail data;
}
