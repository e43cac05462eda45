/*
 * Response whose data carries one boolean result, which reads false when never assigned.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanCollectProduct extends BaseResponse {
    public Data data;

    public static class Data {
        public boolean result;
    }
}
