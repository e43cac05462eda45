package com.melmeto.android.template.bean.test;

import com.dranerel.lib.bean.BaseResponse;

public class BeanGroupDetail extends BaseResponse {
}
