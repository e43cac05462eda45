/*
 * Keeps a second shared pay helper that sends the same kind of WeChat PayReq: get the instance,
 * call setPayContent, then sendPayRequest. It differs in keeping the caller's context as given and
 * in the request fields it fills.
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

public class WxPayLegacyHelper {

    /**
     * Its own static API field, separate from the other helper's; after a send it holds the
     * signature-checking instance for later install checks.
     */
    public static IWXAPI wxApi;
    private WechatPay.WechatPayContent payContent;
    private static WxPayLegacyHelper instance;

    private Context context;
    private boolean payInProgress = false;
    private static final int CHANNEL_ONE = 1;
    private static final int CHANNEL_TWO = 2;

    public synchronized static WxPayLegacyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxPayLegacyHelper();
        }
        instance.setContext(context);
        return instance;
    }

    public void setContext(Context context) {
        // Stores the context as passed, so the singleton keeps a reference to the caller's object,
        // an Activity included, until the next getInstance.
        this.context = context;
    }

    public void setPayContent(WechatPay.WechatPayContent wechatPayContext) {
        this.payContent = wechatPayContext;
    }

    /**
     * Requires setPayContent beforehand; without it the installed branch throws
     * NullPointerException on payContent.
     */
    public void sendPayRequest() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, WXEntryActivity.APP_ID, false);
        }
        if (!wxApi.isWXAppInstalled()) {
            //提醒用户没有安装微信
            ToastHelper.show(context, context.getString(R.string.wxlogin_tip_no_wx));
        } else {
            wxApi = WXAPIFactory.createWXAPI(context, WXEntryActivity.APP_ID, true);
            wxApi.registerApp(WXEntryActivity.APP_ID);
            // Fills appId, partnerId, prepayId, packageValue, timeStamp and sign from payContent;
            // nonceStr is left unset.
            PayReq req = new PayReq();
            req.appId = payContent.appid;
            req.partnerId = payContent.partnerid;//商户id
            req.prepayId = payContent.prepayid;//预支付交易会话ID
            req.packageValue = payContent._package;//扩展字段
            req.timeStamp = payContent.timestamp;
            req.sign = payContent.sign;
            Logger.log("订单信息======appid:" + req.appId + "partnerid:" + req.partnerId + "prepayid:" + req.prepayId + "_package:" + req.packageValue + "timestamp:" + req.timeStamp + "sign:" + req.sign);
            wxApi.sendReq(req);
        }
    }


}
