// Stand-in for the WeChat Open SDK (legacy com.tencent.mm.sdk, no registry serves it): answers as a phone without WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * By default WeChat is not installed, so nothing is sent. With {@link #installed} set (by a test), a pay or
 * sign-in request is answered as WeChat does, a payment as cancelled: by starting the app's
 * .wxapi.WXPayEntryActivity or .wxapi.WXEntryActivity with the answer in the extras, which handleIntent reads back.
 */
public final class WXAPIFactory {
    /** Whether WeChat is on this phone: false; only a test sets it. */
    public static boolean installed;
    /** The code sign-in hands back: none, so sign-in answers user-cancelled; only a test sets one. */
    public static String authCode;

    private static final String TYPE = "_wxapi_command_type";
    private static final String ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String AUTH_CODE = "_wxapi_sendauth_resp_token";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return installed;
            }

            @Override
            public boolean registerApp(String appId) {
                return installed;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!installed) {
                    return false;
                }
                Bundle answer = new Bundle();
                String entry;
                if (req instanceof PayReq) {
                    answer.putInt(TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
                    answer.putInt(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                    entry = ".wxapi.WXPayEntryActivity";
                } else if (req instanceof SendAuth.Req) {
                    answer.putInt(TYPE, ConstantsAPI.COMMAND_SENDAUTH);
                    answer.putInt(ERR_CODE, authCode == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
                    answer.putString(AUTH_CODE, authCode);
                    entry = ".wxapi.WXEntryActivity";
                } else {
                    return false;
                }
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + entry)
                        .putExtras(answer).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent.getExtras();
                if (extras == null || !extras.containsKey(TYPE)) {
                    return false;
                }
                final int type = extras.getInt(TYPE);
                BaseResp resp = type == ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Resp(extras) : new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = extras.getInt(ERR_CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
