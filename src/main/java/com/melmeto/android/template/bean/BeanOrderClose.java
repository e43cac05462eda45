/*
 * Adds no fields to BaseResponse, so only its inherited fields are read.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanOrderClose extends BaseResponse {
}
