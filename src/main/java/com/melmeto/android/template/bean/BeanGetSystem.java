/*
 * Response whose data carries changeSystem; Data is a non-static inner class, so it needs an
 * enclosing instance.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanGetSystem extends BaseResponse {

    public Data data;

    public class Data {
        public String changeSystem;//是否转正式系统 y 正式系统;
    }
}
