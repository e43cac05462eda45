/*
 * Response that carries a recommended product list, typed as BeanProductList's data.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUserProductRecommend extends BaseResponse {
    public BeanProductList.Data data;
}
