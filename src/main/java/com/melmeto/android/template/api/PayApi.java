/*
 * Declares the checkout calls: the settlement page shown before an order is saved, saving the
 * order, listing payment and card payment types, fetching a payment signature and reading the
 * result page after payment. getPreOrderInfo and saveOrder both carry a form field named params,
 * while the signature and result calls are keyed by payNo rather than by any order field.
 */
package com.melmeto.android.template.api;

import com.dranerel.annotation.Manager;
import com.melmeto.android.template.bean.BeanOrderCardPayType;
import com.melmeto.android.template.bean.BeanPayInfo;
import com.melmeto.android.template.bean.BeanPayResult;
import com.melmeto.android.template.bean.BeanPayTypes;
import com.melmeto.android.template.bean.BeanPreOrderInfo;
import com.melmeto.android.wxapi.bean.BeanAliPay;
import com.melmeto.android.wxapi.bean.BeanWXPay;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Several endpoints repeat ones in OrderApi: the paySign paths with fixed ALIPAY or WX query
 * values match getAliPaySign and getWxPaySign there. getPaySign parses the general paySign reply
 * as BeanAliPay whatever payType is passed.
 */
@Manager
public interface PayApi {

    /**
     * 结算页信息
     *
     * @param couponCode 优惠券码
     */
    @POST("melmeto-product/api/order/showFeePage")
    @FormUrlEncoded
    Call<BeanPreOrderInfo> getPreOrderInfo(@Field("couponCode") String couponCode,
                                        @Field("aid") long aid,
                                        @Field("params") String params,
                                        @Field("groupId") String groupId,
                                        @Field("groupOpenId") String groupOpenId,
                                        @Field("orderinfo") String orderinfo);

    /**
     * 保存订单（创建订单）
     */
    @POST("melmeto-order/api/order/saveorder")
    @FormUrlEncoded
    Call<BeanPayInfo> saveOrder(@Field("params") String data);

    /**
     * 支付后结果显示页
     */
    @POST("melmeto-order/api/orderpay/payresults")
    @FormUrlEncoded
    Call<BeanPayResult> getPayResult(@Field("payNo") String payNo);

    @POST("melmeto-order/api/orderpay/payTypeList")
    Call<BeanPayTypes> getPayTypes();

    /**
     * 获取支付签名
     */
    @POST("melmeto-order/api/orderpay/paySign")
    @FormUrlEncoded
    Call<BeanAliPay> getPaySign(@Field("payNo") String payNo, @Field("payType") String payMethod, @Field("terminal") String terminal);

    /**
     * 获取卡支付方式
     */
    @POST("melmeto-order/api/cardPay/type")
    Call<BeanOrderCardPayType> getCardPayType();

    /**
     * 获取支付宝签名
     */
    @POST("melmeto-order/api/orderpay/paySign?payType=ALIPAY&terminal=ANDROID")
    @FormUrlEncoded
    Call<BeanAliPay> getFixedAliPaySign(@Field("payNo") String payNo);

    /**
     * 获取微信签名
     */
    @POST("melmeto-order/api/orderpay/paySign?payType=WX&terminal=ANDROID")
    @FormUrlEncoded
    Call<BeanWXPay> getFixedWxPaySign(@Field("payNo") String payNo);
}
