/*
 * Order and payment-signing requests against OrderApi, held as a lazily built singleton in the
 * same way as the other request classes in this package. Each method maps to one service call,
 * enqueues it immediately with a CommonCallback naming the bean to parse into, and returns the
 * running call so the caller can cancel or inspect it. The parsed result arrives through the
 * callback, not through the return value. Two pairs of methods reach the same bean through
 * different service methods: the order list through getOrderList or getOldOrderList, and the order
 * detail through getOrderDetail or getOldOrderDetail. Code that receives a result by its class
 * therefore cannot tell which endpoint answered.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.template.api.OrderApi;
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

/**
 * 订单数据请求类
 */
public final class OrderRequest extends ApiServiceHolder<OrderApi> {
    /**
     * Null until the first loadService call. There is one instance per process, separate from the
     * HomeRequest and PayRequest singletons.
     */
    private static OrderRequest instance;

    /**
     * Synchronized lazy creation: without the lock, two threads could each find null and build
     * their own instance.
     */
    public static synchronized OrderRequest loadService() {
        if (instance == null) {
            instance = new OrderRequest();
        }
        return instance;
    }

    public Call<BeanOrderList> getOrderList(String orderStatus, int startNum) {
        Call<BeanOrderList> call = getService().getOrderList(orderStatus, startNum);
        // The call is enqueued before it is returned, so it has already been used. Enqueuing or
        // executing it again makes Retrofit throw, but cancel still works.
        call.enqueue(new CommonCallback(BeanOrderList.class, false));
        return call;
    }

    /**
     * 获取订单详细:
     */
    public Call<BeanOrderDetail> getOrderDetail(String orderNo) {
        Call<BeanOrderDetail> call = getService().getOrderDetail(orderNo);
        call.enqueue(new CommonCallback(BeanOrderDetail.class, false));
        return call;
    }

    /**
     * Logistics lookups and confirmReceive below are keyed by omsPackageCode, not by the orderNo
     * that the other order methods take.
     */
    public Call<BeanOrderLogisticsInfo> getLogisticsInfo(String omsPackageCode) {
        Call<BeanOrderLogisticsInfo> call = getService().getOrderLogistics(omsPackageCode);
        call.enqueue(new CommonCallback(BeanOrderLogisticsInfo.class, false));
        return call;
    }

    public Call<BeanOrderGoPay> getGoPay(String orderNo) {
        Call<BeanOrderGoPay> call = getService().getGoPay(orderNo);
        call.enqueue(new CommonCallback(BeanOrderGoPay.class, false));
        return call;
    }

    /**
     * closeOrder and cancelOrder take the same order number but go to separate service methods and
     * parse into separate beans.
     */
    public Call<BeanOrderClose> closeOrder(String orderNo) {
        Call<BeanOrderClose> call = getService().closeOrder(orderNo);
        call.enqueue(new CommonCallback(BeanOrderClose.class, false));
        return call;
    }

    public Call<BeanOrderCancel> cancelOrder(String orderNo) {
        Call<BeanOrderCancel> call = getService().cancelOrder(orderNo);
        call.enqueue(new CommonCallback(BeanOrderCancel.class, false));
        return call;
    }

    public Call<BeanOrderPayType> getPayTypeList() {
        Call<BeanOrderPayType> call = getService().getPayTypeList();
        call.enqueue(new CommonCallback(BeanOrderPayType.class, false));
        return call;
    }

    public Call<BeanOrderPaySuccessShareCoupon> getPaySuccessShareCoupon(String orderId) {
        Call<BeanOrderPaySuccessShareCoupon> call = getService().getPaySuccessShareCoupon(orderId);
        call.enqueue(new CommonCallback(BeanOrderPaySuccessShareCoupon.class, false));
        return call;
    }


    public Call<BeanOrderConfirmReceive> confirmReceive(String omsPackageCode) {
        Call<BeanOrderConfirmReceive> call = getService().confirmReceive(omsPackageCode);
        call.enqueue(new CommonCallback(BeanOrderConfirmReceive.class, false));
        return call;
    }

    /**
     * The share-coupon and payment-signing requests from here on take the pay number, not the
     * orderNo or orderId used above.
     */
    public Call<BeanShareCoupon> getShareCoupon(String payNo) {
        Call<BeanShareCoupon> call = getService().getShareCoupon(payNo);
        call.enqueue(new CommonCallback(BeanShareCoupon.class, false));
        return call;
    }

    /**
     * Only the pay number is sent here; the three signing methods further down also send payType
     * and terminal.
     */
    public Call<BeanAliPay> getAliPay(String payNo) {
        Call<BeanAliPay> call = getService().getAliPaySign(payNo);
        call.enqueue(new CommonCallback(BeanAliPay.class, false));
        return call;
    }

    public Call<BeanWXPay> getWXPay(String payNo) {
        Call<BeanWXPay> call = getService().getWxPaySign(payNo);
        call.enqueue(new CommonCallback(BeanWXPay.class, false));
        return call;
    }


    /**
     * payType and terminal are forwarded unchanged; this class checks none of the three values.
     */
    public Call<BeanBestPay> getBestPay(String payNo, String payType, String terminal) {
        Call<BeanBestPay> call = getService().getBestPaySign(payNo, payType, terminal);
        call.enqueue(new CommonCallback(BeanBestPay.class, false));
        return call;
    }

    public Call<BeanUnionPay> getUnionPay(String payNo, String payType, String terminal) {
        Call<BeanUnionPay> call = getService().getUnionPaySign(payNo, payType, terminal);
        call.enqueue(new CommonCallback(BeanUnionPay.class, false));
        return call;
    }

    public Call<BeanHBPay> getHBPay(String payNo, String payType, String terminal) {
        Call<BeanHBPay> call = getService().getHBPaySign(payNo, payType, terminal);
        call.enqueue(new CommonCallback(BeanHBPay.class, false));
        return call;
    }


    /**
     * Returns the same BeanOrderList as getOrderList, but goes through getOldOrderList and also
     * sends a page size.
     */
    public Call<BeanOrderList> getOrderListPaged(String orderStatus, int startNum, int pageSize) {
        Call<BeanOrderList> call = getService().getOldOrderList(orderStatus, startNum, pageSize);
        call.enqueue(new CommonCallback(BeanOrderList.class, false));
        return call;
    }

    /**
     * 确认收货
     */
    public Call<BeanOrderOldConfirmReceive> getOldConfirmReceive(String orderNo) {
        // Goes through the service's closeOldOrder method and parses the reply as
        // BeanOrderOldConfirmReceive.
        Call<BeanOrderOldConfirmReceive> call = getService().closeOldOrder(orderNo);
        call.enqueue(new CommonCallback(BeanOrderOldConfirmReceive.class, false));
        return call;
    }

    /**
     * 获取订单详情
     */
    public Call<BeanOrderDetail> getOrderDetailByOrderNo(String orderNo) {
        // Returns the same result bean as getOrderDetail, but fetches it through
        // getOldOrderDetail.
        Call<BeanOrderDetail> call = getService().getOldOrderDetail(orderNo);
        call.enqueue(new CommonCallback(BeanOrderDetail.class, false));
        return call;
    }
}
