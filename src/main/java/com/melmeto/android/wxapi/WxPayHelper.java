/*
 * Keeps one shared helper that turns server-provided pay fields into a WeChat PayReq and sends it.
 * Callers get the instance, call setPayContent, then sendPayRequest; the outcome is not returned
 * here but delivered later to the SDK's response callback.
 */
package com.melmeto.android.wxapi;

import android.content.Context;

import com.dranerel.commonbusinesslib.widget.view.ToastHelper;
import com.dranerel.lib.base.util.Logger;
import com.melmeto.android.R;
import com.melmeto.android.wxapi.bean.inner.WechatPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayHelper {

    /**
     * Static and reused across calls: after a send it holds the signature-checking instance, which
     * later install checks reuse.
     */
    public static IWXAPI wxApi;
    private WechatPay.WechatPayContent payContent;
    private static WxPayHelper instance;

    private Context context;
    private boolean payInProgress = false;
    private static final int CHANNEL_ONE = 1;
    private static final int CHANNEL_TWO = 2;

    /**
     * The context is replaced on every call, so toasts and API creation use the application
     * context of the most recent caller's context.
     */
    public synchronized static WxPayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxPayHelper();
        }
        instance.setContext(context);
        return instance;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setPayContent(WechatPay.WechatPayContent wechatPayContext) {
        this.payContent = wechatPayContext;
    }

    /**
     * payContent must be set first; a null payContent throws NullPointerException once WeChat is
     * found installed.
     */
    public void sendPayRequest() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, WXEntryActivity.APP_ID, false);
        }
        if (!wxApi.isWXAppInstalled()) {
            //提醒用户没有安装微信
            ToastHelper.show(context, context.getString(R.string.wxlogin_tip_no_wx));
        } else {
            // Recreated with signature checking on and registered on every send, replacing the
            // instance used for the install check.
            wxApi = WXAPIFactory.createWXAPI(context, WXEntryActivity.APP_ID, true);
            wxApi.registerApp(WXEntryActivity.APP_ID);
            // Copies every field unchanged from payContent; nothing here computes or checks the
            // signature.
            PayReq req = new PayReq();
            req.appId = payContent.appid;
            req.partnerId = payContent.partnerid;//商户id
            req.prepayId = payContent.prepayid;//预支付交易会话ID
            req.packageValue = payContent._package;//扩展字段
            req.nonceStr = payContent.nonceStr;//随机字符串
            req.timeStamp = payContent.timestamp;
            req.sign = payContent.sign;
            Logger.log("订单信息======appid:" + req.appId + "partnerid:" + req.partnerId + "prepayid:" + req.prepayId + "_package:" + req.packageValue + "noncestr:" + req.nonceStr + "timestamp:" + req.timeStamp + "sign:" + req.sign);
            wxApi.sendReq(req);
        }
    }


}
