// Stand-in for the Umeng share SDK (no registry serves it): the WeChat entry screen's base; no share is pending here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onResp(BaseResp resp) {
    }
}
