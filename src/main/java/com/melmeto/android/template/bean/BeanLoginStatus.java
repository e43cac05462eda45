/*
 * Holds a login flag under data, and isLogin reads that flag back for callers.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanLoginStatus extends BaseResponse {
    public Data data;

    /**
     * Returns false when data is null, so callers need no null check of their own.
     */
    public boolean isLogin() {
        return data != null && data.isLogin;
    }

    public static class Data {
        public boolean isLogin;
    }
}
