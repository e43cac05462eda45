/*
 * Response whose data carries a result string and an accompanying msg string, with no logic.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanCompleteVipInfo extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public String result; //Y=完善资料成功 N=完善资料失败
        public String msg;
    }

}
