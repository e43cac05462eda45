package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.BeanGetPhone;

/**
 * 用户手机号, same reply as the shop's
 */
public class DistBeanGetPhone extends BaseResponse {
    public BeanGetPhone.Data data;
}
