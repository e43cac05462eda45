package com.dranerel.commonbusinesslib.callback;

import com.dranerel.lib.bean.BaseResponse;
import com.dranerel.lib.net.BaseCallback;
import com.dranerel.lib.net.RetrofitManager;

/**
 * The callback of every request: the bean goes out on EventBus (BaseCallback), then to the
 * application's ResponseListener through RetrofitManager.dispatchResponse.
 */
public class CommonCallback<T extends BaseResponse> extends BaseCallback<T> {

    public CommonCallback(Class<? extends BaseResponse> cls, boolean isLoginRequired) {
        super(cls, isLoginRequired);
    }

    public CommonCallback(Class<? extends BaseResponse> cls, boolean isLoginRequired, Object extra) {
        super(cls, isLoginRequired, extra);
    }

    @Override
    protected String getErrorDesc() {
        return "网络不给力，请稍后重试";
    }

    @Override
    protected void handleResponse(BaseResponse bean, boolean isLoginRequired) {
        RetrofitManager.getInstance().dispatchResponse(bean, isLoginRequired);
    }
}
