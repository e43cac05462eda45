/*
 * Response model whose data pairs an aid string with a boolean result flag.
 */
package com.melmeto.android.afudaojia.bean;

/**
 * 地址操作结果
 */
public class AffoBeanAddressResult extends com.dranerel.lib.bean.BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String aid;
        public boolean result;
    }
}
