/*
 * Receives pay results from the WeChat SDK and reports them to the PayManager singleton: success
 * through notifySuccess, every other error code through notifyFailure with TYPE_CANCEL, the code
 * and a message string. Each handled response closes the activity.
 */
package com.melmeto.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.melmeto.android.R;
import com.melmeto.android.wxapi.manager.PayManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String LOG_TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("微信支付oncreate()");
        // Uses the shared APP_ID; handleIntent calls onReq or onResp on this activity.
        wxApi = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the newest delivery before it
        // is dispatched to the same handlers.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String result_str = "";
        // Only responses of type 5 are handled; for any other type nothing happens and the
        // activity stays open.
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    PayManager.getInstance(WXPayEntryActivity.this).notifySuccess();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //用户点击取消并返回
                    result_str = WXPayEntryActivity.this.getString(R.string.wxpay_cancel);
                    // Cancel and common errors toast the message before reporting; the default
                    // branch reports the same error text without a toast.
                    ToastHelper.show(WXPayEntryActivity.this, result_str);
                    // Failures all pass TYPE_CANCEL as the kind, along with the raw errCode.
                    PayManager.getInstance(WXPayEntryActivity.this).notifyFailure(PayManager.TYPE_CANCEL, resp.errCode, result_str);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    //普通错误类型
                    result_str = WXPayEntryActivity.this.getString(R.string.wxpay_error);
                    ToastHelper.show(WXPayEntryActivity.this, result_str);
                    PayManager.getInstance(WXPayEntryActivity.this).notifyFailure(PayManager.TYPE_CANCEL, resp.errCode, result_str);
                    finish();
                    break;
                default:
                    result_str = WXPayEntryActivity.this.getString(R.string.wxpay_error);
                    PayManager.getInstance(WXPayEntryActivity.this).notifyFailure(PayManager.TYPE_CANCEL, resp.errCode, result_str);
                    finish();
                    break;
            }
        }
    }
}
