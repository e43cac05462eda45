/*
 * Retrofit calls for payment: signing, starting a payment and checking payment status. Each sends
 * one JSON "param" in the URL query. getAliPaySign and getWXPaySign hit the same path and differ
 * only in the bean the reply is parsed into, so the caller picks the reply type by the method it
 * calls.
 */
package com.melmeto.android.afudaojia.api;

import com.dranerel.annotation.Manager;
import com.melmeto.android.afudaojia.bean.AffoBeanGoPay;
import com.melmeto.android.afudaojia.bean.AffoBeanPayResult;
import com.melmeto.android.wxapi.bean.BeanAliPay;
import com.melmeto.android.wxapi.bean.BeanWXPay;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method returns a Call that sends nothing until it is executed or enqueued.
 */
@Manager
public interface PayApi {

    /**
     * 支付宝签名
     *
     * @return Call<BeanAliPay>
     */
    @POST("app/api/order/paySign")
    Call<BeanAliPay> getAliPaySign(@Query("param") String param);

    /**
     * 微信支付签名
     *
     * @return Call<BeanWXPay>
     */
    @POST("app/api/order/paySign")
    Call<BeanWXPay> getWXPaySign(@Query("param") String param);

    /**
     * 发起支付
     *
     * @return Call<AffoBeanGoPay>
     */
    @POST("app/api/order/gopay")
    Call<AffoBeanGoPay> goPay(@Query("param") String param);

    /**
     * 检查支付状态
     *
     * @return Call<AffoBeanPayResult>
     */
    @GET("app/api/order/checkPayStatus")
    Call<AffoBeanPayResult> checkPayStatus(@Query("param") String param);
}
