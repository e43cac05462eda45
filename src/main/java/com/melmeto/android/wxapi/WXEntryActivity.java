/*
 * Receives callbacks from the WeChat SDK: onCreate hands the launching intent to the API, which
 * calls back onReq or onResp. Login authorization responses become a WechatLogin event posted on
 * the default EventBus, carrying either the returned code or the fixed value ERR_USER_CANCEL for
 * every failure case. Pay and message responses only show a toast or close the activity.
 */
package com.melmeto.android.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.bean.WechatLogin;
import com.melmeto.android.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends WXCallbackActivity {
    private static final String LOG_TAG = "WXEntryActivity";
    //App ID
    public static String APP_ID = "YOUR_WECHAT_APP_ID";
    //IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI wxApi;
    Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        Logger.log(LOG_TAG, "oncreate()");
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // The API was created without signature checking; handleIntent parses the launching intent
        // and calls onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    private void checkAuthResponse(Intent intent) {
        SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());

        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Lets the superclass see every response before this method branches on it.
        super.onResp(baseResp);
        String result_str = "";
        Logger.log("微信返回的值:"+baseResp.getType());
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH://微信登录授权的返回
                // Every non-success code posts a WechatLogin whose code is ERR_USER_CANCEL, so
                // subscribers get one failure value for all of them.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        result_str = this.getString(R.string.wx_login_success);
                        // Success posts an event only when the response is a SendAuth.Resp with a
                        // non-empty code; otherwise nothing is posted and the activity stays open.
                        if (baseResp instanceof SendAuth.Resp) {
                            String code = ((SendAuth.Resp) baseResp).code;
                            if (!TextUtils.isEmpty(code)) {
                                Logger.log("获取code成功");
                                WechatLogin bean = new WechatLogin();
                                bean.code = code;
                                // The event carries the authorization code to whatever subscribes
                                // on the default bus; the activity then closes.
                                EventBus.getDefault().post(bean);
                                finish();
                            }
                        }


                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        // Denied authorization is the only failure case that shows a toast; it
                        // then posts the cancel event and closes.
                        Toast.makeText(getApplicationContext(), R.string.wx_login_fail, Toast.LENGTH_LONG).show();
                        //用户拒绝授权
                        result_str = this.getString(R.string.wx_login_fail);
                        WechatLogin bean = new WechatLogin();
                        bean.code = "ERR_USER_CANCEL";
                        EventBus.getDefault().post(bean);
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        //终端不支持
                        result_str = this.getString(R.string.wx_login) + "ERR_UNSUPPORT";
                        // Unsupported and common errors, and unknown codes below, post the cancel
                        // event but do not call finish, so the activity remains.
                        WechatLogin bean1 = new WechatLogin();
                        bean1.code = "ERR_USER_CANCEL";
                        EventBus.getDefault().post(bean1);
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        //普通错误类型
                        result_str = this.getString(R.string.wx_login) + "ERR_COMM";
                        WechatLogin bean2 = new WechatLogin();
                        bean2.code = "ERR_USER_CANCEL";
                        EventBus.getDefault().post(bean2);
                        break;

                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        //用户点击取消并返回
                        result_str = this.getString(R.string.wx_pay_user_cancelled);
                        // User cancel posts the same value as the other failures and closes the
                        // activity.
                        WechatLogin bean3 = new WechatLogin();
                        bean3.code = "ERR_USER_CANCEL";
                        EventBus.getDefault().post(bean3);
                        finish();
                        break;
                    default:
                        result_str = this.getString(R.string.wx_pay_unknown_error);
                        WechatLogin bean4 = new WechatLogin();
                        bean4.code = "ERR_USER_CANCEL";
                        EventBus.getDefault().post(bean4);
                        break;
                }
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX://支付
                // Pay results arriving here only show a toast, and the activity stays open.
                ToastHelper.show(WXEntryActivity.this, R.string.wx_pay_callback);
                break;
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                // These three command types show their constant name as a short toast and leave
                // the activity open.
                Toast.makeText(this, "COMMAND_GETMESSAGE_FROM_WX", Toast.LENGTH_SHORT).show();
                break;
            case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
                Toast.makeText(this, "COMMAND_LAUNCH_BY_WX", Toast.LENGTH_SHORT).show();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Toast.makeText(this, "COMMAND_SHOWMESSAGE_FROM_WX", Toast.LENGTH_SHORT).show();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                // Closes after a message has been sent to WeChat; any other type is ignored.
                finish();
                break;
            default:
                break;
        }

    }


}
