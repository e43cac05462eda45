/*
 * Response whose data carries one int cartCount, reading 0 when never assigned.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanCartCount extends BaseResponse {

    public Data data;

    public static class Data {
        public int cartCount;
    }
}
