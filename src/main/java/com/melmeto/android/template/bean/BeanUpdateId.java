/*
 * Wraps a reply whose data holds one boolean, result, beside the BaseResponse fields.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUpdateId extends BaseResponse {
    public Data data;

    public static class Data {
        public boolean result;
    }
}
