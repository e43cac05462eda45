package com.dranerel.commonbusinesslib.base.helper;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.melmeto.android.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: asks WeChat for an auth code. WXEntryActivity posts the answer as a WechatLogin
 * event; its receiver gives the code to handleCode, which hands it to the listener.
 */
public class WechatLoginHelper {
    private final ApActivity activity;
    private final IWXAPI api;
    private OnCodeListener listener;

    public WechatLoginHelper(ApActivity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, WXEntryActivity.APP_ID, false);
    }

    /**
     * False when WeChat is not installed (a toast says so) or the request was not sent.
     */
    public boolean login(OnCodeListener listener) {
        this.listener = listener;
        if (!api.isWXAppInstalled()) {
            ToastHelper.show(activity, activity.getString(R.string.user_contact_us_wx_no_install));
            return false;
        }
        api.registerApp(WXEntryActivity.APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        return api.sendReq(req);
    }

    public void handleCode(String code) {
        if (listener != null) {
            listener.onCode(code);
        }
    }

    public interface OnCodeListener {
        void onCode(String code);
    }
}
