/*
 * Reuses BeanOrderList.OrderItem as data, so one order has the list row's shape.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanOrderDetail extends BaseResponse {
    public BeanOrderList.OrderItem data;
}
