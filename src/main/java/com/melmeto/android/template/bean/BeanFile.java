/*
 * Extends BaseResponse without adding any fields or methods of its own.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanFile extends BaseResponse {
}
