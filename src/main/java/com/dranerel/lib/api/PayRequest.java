/*
 * Payment requests against PayApi through a lazily created singleton: each method enqueues one
 * Retrofit call with a CommonCallback for the expected bean and returns that already-running call.
 * The signing methods here use the same BeanAliPay and BeanWXPay classes as OrderRequest but reach
 * them through different PayApi methods, so a callback keyed by class receives both.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.template.api.PayApi;
import com.melmeto.android.template.bean.BeanOrderCardPayType;
import com.melmeto.android.template.bean.BeanPayInfo;
import com.melmeto.android.template.bean.BeanPayResult;
import com.melmeto.android.template.bean.BeanPayTypes;
import com.melmeto.android.template.bean.BeanPreOrderInfo;
import com.melmeto.android.wxapi.bean.BeanAliPay;
import com.melmeto.android.wxapi.bean.BeanWXPay;

import retrofit2.Call;

/**
 * 支付数据请求类
 */
public final class PayRequest extends ApiServiceHolder<PayApi> {
    private static PayRequest instance;

    /**
     * Same synchronized lazy pattern as the other request classes; once built, the instance stays
     * for the rest of the process.
     */
    public static synchronized PayRequest loadService() {
        if (instance == null) {
            instance = new PayRequest();
        }
        return instance;
    }

    /**
     * 返回支付结果
     */
    public Call<BeanPayResult> getPayResult(String payNo) {
        Call<BeanPayResult> call = getService().getPayResult(payNo);
        call.enqueue(new CommonCallback(BeanPayResult.class, false));
        return call;
    }


    /**
     * The whole params string goes to saveOrder as it is; this class neither builds nor checks it.
     */
    public Call<BeanPayInfo> getPayInfo(String params) {
        Call<BeanPayInfo> call = getService().saveOrder(params);
        call.enqueue(new CommonCallback(BeanPayInfo.class, false));
        return call;
    }

    public Call<BeanPayTypes> getPayTypes() {
        Call<BeanPayTypes> call = getService().getPayTypes();
        call.enqueue(new CommonCallback(BeanPayTypes.class, false));
        return call;
    }

    /**
     * 获取支付宝支付的信息
     */
    public Call<BeanAliPay> getAliPay(String payNo) {
        Call<BeanAliPay> call = getService().getFixedAliPaySign(payNo);
        call.enqueue(new CommonCallback(BeanAliPay.class, false));
        return call;
    }

    /**
     * 获取微信支付的信息
     */
    public Call<BeanWXPay> getWXPay(String payNo) {
        Call<BeanWXPay> call = getService().getFixedWxPaySign(payNo);
        call.enqueue(new CommonCallback(BeanWXPay.class, false));
        return call;
    }

    /**
     * payType and terminal go to getPaySign, and the reply is always parsed as BeanAliPay whatever
     * payType holds.
     */
    public Call<BeanAliPay> getAliPayWithTerminal(String payNo, String payType, String terminal) {
        Call<BeanAliPay> call = getService().getPaySign(payNo, payType, terminal);
        call.enqueue(new CommonCallback(BeanAliPay.class, false));
        return call;
    }

    /**
     * All six values are passed through in the same order; aid is a long and the rest are strings,
     * and none is validated here.
     */
    public Call<BeanPreOrderInfo> getPreOrderInfo(String couponCode, long aid, String params, String groupId, String groupOpenId, String orderinfo) {
        Call<BeanPreOrderInfo> call = getService().getPreOrderInfo(couponCode, aid, params, groupId, groupOpenId, orderinfo);
        call.enqueue(new CommonCallback(BeanPreOrderInfo.class, false));
        return call;
    }

    public Call<BeanOrderCardPayType> getOrderCardPayTypes() {
        Call<BeanOrderCardPayType> call = getService().getCardPayType();
        call.enqueue(new CommonCallback(BeanOrderCardPayType.class, false));
        return call;
    }
}
