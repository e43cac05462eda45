/*
 * Lazily created singleton for payment requests. Each method passes its single param string to one
 * PayApi endpoint, enqueues the call at once with a CommonCallback for the response bean class,
 * and returns the enqueued call.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.afudaojia.api.PayApi;
import com.melmeto.android.afudaojia.bean.AffoBeanGoPay;
import com.melmeto.android.afudaojia.bean.AffoBeanPayResult;
import com.melmeto.android.wxapi.bean.BeanAliPay;
import com.melmeto.android.wxapi.bean.BeanWXPay;
import retrofit2.Call;

/**
 * 支付请求管理类
 */
public final class PaymentRequest extends ApiServiceHolder<PayApi> {
    private static PaymentRequest instance;

    /**
     * Synchronized lazy creation; the constructor builds PayApi from the current Retrofit.
     */
    public synchronized static PaymentRequest getInstance() {
        if (instance == null) {
            instance = new PaymentRequest();
        }
        return instance;
    }

    public Call<BeanAliPay> requestAliPay(String param) {
        Call<BeanAliPay> call = getService().getAliPaySign(param);
        call.enqueue(new CommonCallback(BeanAliPay.class, false));
        return call;
    }

    public Call<BeanWXPay> requestWxPay(String param) {
        Call<BeanWXPay> call = getService().getWXPaySign(param);
        call.enqueue(new CommonCallback(BeanWXPay.class, false));
        return call;
    }

    public Call<AffoBeanGoPay> requestGoPay(String param) {
        Call<AffoBeanGoPay> call = getService().goPay(param);
        call.enqueue(new CommonCallback(AffoBeanGoPay.class, false));
        return call;
    }

    public Call<AffoBeanPayResult> requestPayResult(String param) {
        // Each call creates a new request, so calling this again queries the status again; the
        // returned call itself cannot be enqueued a second time.
        Call<AffoBeanPayResult> call = getService().checkPayStatus(param);
        call.enqueue(new CommonCallback(AffoBeanPayResult.class, false));
        return call;
    }
}
