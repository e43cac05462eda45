/*
 * Lazily created singleton for coupon orders and their payment signing. Each method takes the card
 * coupon service from ApiServiceHolder, builds one Retrofit call from its arguments, enqueues it
 * at once with a CommonCallback for the response bean class, and returns the already enqueued
 * call.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.template.api.CardCouponService;
import com.melmeto.android.template.bean.BeanOrderCardCouponCancel;
import com.melmeto.android.template.bean.BeanOrderCardCouponDetail;
import com.melmeto.android.template.bean.BeanOrderCardCouponList;
import com.melmeto.android.wxapi.bean.BeanAliPay;
import com.melmeto.android.wxapi.bean.BeanBestPay;
import com.melmeto.android.wxapi.bean.BeanUnionPay;
import com.melmeto.android.wxapi.bean.BeanWXPay;
import retrofit2.Call;

public final class CouponPayRequest extends ApiServiceHolder<CardCouponService> {
    private static CouponPayRequest instance;

    /**
     * Synchronized so only one instance is created; construction builds the service from the
     * current Retrofit.
     */
    public synchronized static CouponPayRequest getInstance() {
        if (instance == null) {
            instance = new CouponPayRequest();
        }
        return instance;
    }

    /**
     * startNum and pageSize pass straight to getOrderList; no range check is made here.
     */
    public Call<BeanOrderCardCouponList> getCouponList(String orderStatus, int startNum, int pageSize) {
        Call<BeanOrderCardCouponList> call = getService().getOrderList(orderStatus, startNum, pageSize);
        // Unlike the other methods in this class, this one also hands orderStatus to
        // CommonCallback as a third argument, alongside the bean class.
        call.enqueue(new CommonCallback(BeanOrderCardCouponList.class, false, orderStatus));
        return call;
    }

    public Call<BeanOrderCardCouponDetail> getCouponDetail(String sellCouponOrderNo) {
        Call<BeanOrderCardCouponDetail> call = getService().getOrderDetail(sellCouponOrderNo);
        call.enqueue(new CommonCallback(BeanOrderCardCouponDetail.class, false));
        return call;
    }

    /**
     * cancelOrder takes the same order number as getCouponDetail; the result arrives through the
     * callback, since the returned call cannot be executed again.
     */
    public Call<BeanOrderCardCouponCancel> cancelCoupon(String sellCouponOrderNo) {
        Call<BeanOrderCardCouponCancel> call = getService().cancelOrder(sellCouponOrderNo);
        call.enqueue(new CommonCallback(BeanOrderCardCouponCancel.class, false));
        return call;
    }

    /**
     * The four payment-sign methods differ only in endpoint and bean type. AliPay and WeChat Pay
     * also send businessType, while BestPay and UnionPay take only payNo, payType and terminal.
     */
    public Call<BeanAliPay> requestAliPay(String payNo, String payType, String terminal, String businessType) {
        Call<BeanAliPay> call = getService().getAliPaySign(payNo, payType, terminal, businessType);
        call.enqueue(new CommonCallback(BeanAliPay.class, false));
        return call;
    }

    public Call<BeanWXPay> requestWxPay(String payNo, String payType, String terminal, String businessType) {
        Call<BeanWXPay> call = getService().getWxPaySign(payNo, payType, terminal, businessType);
        call.enqueue(new CommonCallback(BeanWXPay.class, false));
        return call;
    }

    public Call<BeanBestPay> requestBestPay(String payNo, String payType, String terminal) {
        Call<BeanBestPay> call = getService().getBestPaySign(payNo, payType, terminal);
        call.enqueue(new CommonCallback(BeanBestPay.class, false));
        return call;
    }

    public Call<BeanUnionPay> requestUnionPay(String payNo, String payType, String terminal) {
        Call<BeanUnionPay> call = getService().getUnionPaySign(payNo, payType, terminal);
        call.enqueue(new CommonCallback(BeanUnionPay.class, false));
        return call;
    }
}
