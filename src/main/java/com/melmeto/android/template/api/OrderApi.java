/*
 * Declares the order-side HTTP calls as a Retrofit interface: listing and reading current and
 * older orders, tracking and confirming packages, closing or cancelling orders, starting payment,
 * fetching payment signatures for several channels and reading coupons for the share page after
 * payment. Retrofit turns each method into a POST against its relative path, and most send their
 * arguments as form fields, so the server sees the names inside @Field, not the Java parameter
 * names. Orders are addressed by orderNo, packages by omsPackageCode and payments by payNo, so a
 * caller must hold the right key for each call.
 */
package com.melmeto.android.template.api;

import com.dranerel.annotation.Manager;
import com.melmeto.android.template.bean.BeanOrderCancel;
import com.melmeto.android.template.bean.BeanOrderClose;
import com.melmeto.android.template.bean.BeanOrderConfirmReceive;
import com.melmeto.android.template.bean.BeanOrderDetail;
import com.melmeto.android.template.bean.BeanOrderGoPay;
import com.melmeto.android.template.bean.BeanOrderList;
import com.melmeto.android.template.bean.BeanOrderLogisticsInfo;
import com.melmeto.android.template.bean.BeanOrderOldConfirmReceive;
import com.melmeto.android.template.bean.BeanOrderPaySuccessShareCoupon;
import com.melmeto.android.template.bean.BeanOrderPayType;
import com.melmeto.android.template.bean.BeanShareCoupon;
import com.melmeto.android.wxapi.bean.BeanAliPay;
import com.melmeto.android.wxapi.bean.BeanBestPay;
import com.melmeto.android.wxapi.bean.BeanHBPay;
import com.melmeto.android.wxapi.bean.BeanUnionPay;
import com.melmeto.android.wxapi.bean.BeanWXPay;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

@Manager
public interface OrderApi {

    /**
     * 支付方式
     */
    @POST("melmeto-order/api/orderpay/payTypeList")
    Call<BeanOrderPayType> getPayTypeList();


    // <editor-fold desc="订单列表">
    @POST("melmeto-order/api/order/orderDetail")
    @FormUrlEncoded
    Call<BeanOrderDetail> getOrderDetail(@Field("orderNo") String orderNo);

    /**
     * Sends the page offset under the name startNum and passes no pageSize, so the server decides
     * the page length here, unlike getOldOrderList below, which sends one. A null orderStatus
     * drops that field from the form body instead of sending it empty.
     */
    @POST("melmeto-order/api/order/orderList")
    @FormUrlEncoded
    Call<BeanOrderList> getOrderList(@Field("orderStatus") String orderStatus, @Field("startNum") int startIndex);

    /**
     * 获取往期订单列表
     */
    @POST("melmeto-order/api/order/getOldOrderList")
    @FormUrlEncoded
    Call<BeanOrderList> getOldOrderList(@Field("orderStatus") String orderStatus, @Field("startNum") int startIndex, @Field("pageSize") int pageSize);

    /**
     * 获取翼支付签名
     * @param payNo 支付流水号
     */
    @POST("melmeto-order/api/orderpay/orderYZFPaySign")
    @FormUrlEncoded
    Call<BeanBestPay> getBestPaySign(@Field("payNo") String payNo, @Field("payType") String payMethod, @Field("terminal") String terminal);

    /**
     * Logistics are looked up per package by omsPackageCode, the same key that confirmReceive
     * sends, while order detail, close and cancel all take orderNo. A caller therefore needs the
     * package code, not the order number, for tracking and for confirming receipt.
     */
    @POST("melmeto-order/api/order/orderLogistics")
    @FormUrlEncoded
    Call<BeanOrderLogisticsInfo> getOrderLogistics(@Field("omsPackageCode") String omsPackageCode);
    // </editor-fold>


    // <editor-fold desc="支付">
    /**
     * 银联支付签名
     */
    @POST("melmeto-order/api/orderpay/paySign")
    @FormUrlEncoded
    Call<BeanUnionPay> getUnionPaySign(@Field("payNo") String payNo, @Field("payType") String payMethod, @Field("terminal") String terminal);

    /**
     * The only payment call here keyed by orderNo; every signature call in this interface takes
     * payNo instead. getUnionPaySign and getHBPaySign post to the same paySign path with the same
     * three fields and differ only in the bean the reply is parsed into. getAliPaySign and
     * getWxPaySign fix payType and terminal in the query string and put only payNo in the body.
     * getPaySuccessShareCoupon and getShareCoupon also share one path, sending orderId and payNo
     * respectively.
     */
    @POST("melmeto-order/api/orderpay/gopay")
    @FormUrlEncoded
    Call<BeanOrderGoPay> getGoPay(@Field("orderNo") String orderNo);

    /**
     * 获取HB支付签名
     */
    @POST("melmeto-order/api/orderpay/paySign")
    @FormUrlEncoded
    Call<BeanHBPay> getHBPaySign(@Field("payNo") String payNo, @Field("payType") String payMethod, @Field("terminal") String terminal);


    // </editor-fold>

    /**
     * 关闭订单
     */
    @POST("melmeto-order/api/order/orderClose")
    @FormUrlEncoded
    Call<BeanOrderClose> closeOrder(@Field("orderNo") String orderNo);

    /**
     * 取消订单
     */
    @POST("melmeto-order/api/order/orderCancle")
    @FormUrlEncoded
    Call<BeanOrderCancel> cancelOrder(@Field("orderNo") String orderNo);

    /**
     * 获得支付成功后分享页的优惠券信息
     */
    @POST("melmeto-marketing/api/payActivity/shareCoupons")
    @FormUrlEncoded
    Call<BeanOrderPaySuccessShareCoupon> getPaySuccessShareCoupon(@Field("orderId") String orderId);
    /**
     * 确认收货
     */
    @POST("melmeto-order/api/order/orderSure")
    @FormUrlEncoded
    Call<BeanOrderConfirmReceive> confirmReceive(@Field("omsPackageCode") String omsPackageCode);

    /**
     * 获得支付完成后分享页的优惠券信息
     */
    @POST("melmeto-marketing/api/payActivity/shareCoupons")
    @FormUrlEncoded
    Call<BeanShareCoupon> getShareCoupon(@Field("payNo") String payNo);


    /**
     * 获取支付宝签名
     */
    @POST("melmeto-order/api/orderpay/paySign?payType=ALIPAY&terminal=ANDROID")
    @FormUrlEncoded
    Call<BeanAliPay> getAliPaySign(@Field("payNo") String payNo);

    /**
     * 获取微信签名
     */
    @POST("melmeto-order/api/orderpay/paySign?payType=WX&terminal=ANDROID")
    @FormUrlEncoded
    Call<BeanWXPay> getWxPaySign(@Field("payNo") String payNo);

    /**
     * 关闭老数据订单
     */
    @POST("melmeto-order/api/order/closeOldOrder")
    @FormUrlEncoded
    Call<BeanOrderOldConfirmReceive> closeOldOrder(@Field("orderNo") String orderNo);

    /**
     * 获取老数据订单详情
     */
    @POST("melmeto-order/api/order/getOldOrderDetail")
    @FormUrlEncoded
    Call<BeanOrderDetail> getOldOrderDetail(@Field("orderNo") String orderNo);

}
