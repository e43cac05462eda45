/*
 * Declares Retrofit form POST calls for sold card-coupon orders: detail, a paged list, cancel, and
 * payment signing for several channels. getAliPaySign, getWxPaySign and getUnionPaySign all post
 * to the same paySign path. Only the payType value sent and the bean the response is converted
 * into tell them apart. getBestPaySign uses its own path.
 */
package com.melmeto.android.template.api;

import com.dranerel.annotation.Manager;
import com.melmeto.android.template.bean.BeanOrderCardCouponCancel;
import com.melmeto.android.template.bean.BeanOrderCardCouponDetail;
import com.melmeto.android.template.bean.BeanOrderCardCouponList;
import com.melmeto.android.wxapi.bean.BeanAliPay;
import com.melmeto.android.wxapi.bean.BeanBestPay;
import com.melmeto.android.wxapi.bean.BeanUnionPay;
import com.melmeto.android.wxapi.bean.BeanWXPay;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 卡券相关
 */
@Manager
public interface CardCouponService {

    @FormUrlEncoded
    @POST("melmeto-marketing/api/sellCoupon/querySellOrderDetail")
    Call<BeanOrderCardCouponDetail> getOrderDetail(@Field("sellCouponOrderNo")String orderNo);

    /**
     * startNum and pageSize are ints and are always sent. A null orderStatus leaves that field out
     * of the body.
     */
    @FormUrlEncoded
    @POST("melmeto-marketing/api/sellCoupon/querysellOrderList")
    Call<BeanOrderCardCouponList> getOrderList(@Field("orderStatus") String orderStatus, @Field("startNum")int startNum, @Field("pageSize")int pageSize);

    @FormUrlEncoded
    @POST("melmeto-marketing/api/sellCoupon/appYzfPaySign")
    Call<BeanBestPay> getBestPaySign(@Field("payNo")String payNo, @Field("payType") String payType, @Field("terminal") String terminal);

    /**
     * businessType is sent here and in getWxPaySign but not in getUnionPaySign. Passing null omits
     * it.
     */
    @FormUrlEncoded
    @POST("melmeto-marketing/api/sellCoupon/paySign")
    Call<BeanAliPay> getAliPaySign(@Field("payNo")String payNo, @Field("payType") String payType, @Field("terminal") String terminal, @Field("businessType") String businessType);

    @FormUrlEncoded
    @POST("melmeto-marketing/api/sellCoupon/paySign")
    Call<BeanWXPay> getWxPaySign(@Field("payNo")String payNo, @Field("payType") String payType, @Field("terminal") String terminal, @Field("businessType") String businessType);

    @FormUrlEncoded
    @POST("melmeto-marketing/api/sellCoupon/cancelOrder")
    Call<BeanOrderCardCouponCancel> cancelOrder(@Field("sellCouponOrderNo")String orderNo);

    /**
     * Unlike the Alipay and WeChat variants on this path, this call sends no businessType field.
     */
    @FormUrlEncoded
    @POST("melmeto-marketing/api/sellCoupon/paySign")
    Call<BeanUnionPay> getUnionPaySign(@Field("payNo")String payNo, @Field("payType") String payType, @Field("terminal") String terminal);
}
