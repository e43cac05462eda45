package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanMessageCentre extends BaseResponse {
}
