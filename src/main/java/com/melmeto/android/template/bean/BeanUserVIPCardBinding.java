/*
 * Response to binding a VIP card; data is a bare boolean, not a nested object.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUserVIPCardBinding extends BaseResponse {
    public boolean data;
}
