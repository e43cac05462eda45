package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.BeanExitLogin;

/**
 * 推广用户退出登录, same reply as the shop's
 */
public class DistBeanExitLogin extends BaseResponse {
    public BeanExitLogin.Data data;
}
