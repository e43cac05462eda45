/*
 * Wraps the order service behind one lazily created instance from loadService. Each method fetches
 * a Call from getService(), enqueues it at once with a CommonCallback for its own response bean,
 * and returns the Call. Every method except getOrderPayType and getPayTypes forwards a single
 * String param unchanged. No method waits for another, so any order a flow needs, such as pre-info
 * before creation, has to come from the caller reacting to each callback.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderCancel;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderCatchDetail;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderConfirmReceive;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderCreate;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderDetail;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderList;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderPayType;
import com.melmeto.android.afudaojia.bean.AffoBeanOrderPreInfo;
import com.melmeto.android.afudaojia.bean.AffoBeanPayTypes;

import retrofit2.Call;

public final class OrderApi extends ApiServiceHolder<com.melmeto.android.afudaojia.api.OrderApi> {

    /**
     * Written only inside the synchronized loadService, so there is at most one instance.
     */
    private static OrderApi instance;

    /**
     * The first call creates the instance; all later calls return it.
     */
    public static synchronized OrderApi loadService() {
        if (instance == null) {
            instance = new OrderApi();
        }
        return instance;
    }

    /**
     * getOrderPayType and getPayTypes hit different service methods and return different beans;
     * neither takes a param.
     */
    public Call<AffoBeanOrderPayType> getOrderPayType() {
        Call<AffoBeanOrderPayType> theCall = getService().getOrderPayTypes();
        theCall.enqueue(new CommonCallback<AffoBeanOrderPayType>(AffoBeanOrderPayType.class, false));
        return theCall;
    }

    public Call<AffoBeanOrderList> getOrderList(String param) {
        Call<AffoBeanOrderList> theCall = getService().getOrderList(param);
        theCall.enqueue(new CommonCallback<AffoBeanOrderList>(AffoBeanOrderList.class, false));
        return theCall;
    }

    /**
     * Cancelling is itself a request: its outcome arrives as an AffoBeanOrderCancel through the
     * callback, not from this return value.
     */
    public Call<AffoBeanOrderCancel> cancelOrder(String param) {
        Call<AffoBeanOrderCancel> theCall = getService().cancelOrder(param);
        theCall.enqueue(new CommonCallback<AffoBeanOrderCancel>(AffoBeanOrderCancel.class, false));
        return theCall;
    }

    public Call<AffoBeanOrderDetail> getOrderDetail(String param) {
        Call<AffoBeanOrderDetail> theCall = getService().getOrderDetail(param);
        theCall.enqueue(new CommonCallback<AffoBeanOrderDetail>(AffoBeanOrderDetail.class, false));
        return theCall;
    }

    /**
     * Confirming receipt is sent through the service's signOrder call.
     */
    public Call<AffoBeanOrderConfirmReceive> confirmReceive(String param) {
        Call<AffoBeanOrderConfirmReceive> theCall = getService().signOrder(param);
        theCall.enqueue(new CommonCallback<AffoBeanOrderConfirmReceive>(AffoBeanOrderConfirmReceive.class, false));
        return theCall;
    }

    /**
     * Uses getOrderCatchDetail on the service, a request separate from getOrderDetail, and returns
     * a different bean.
     */
    public Call<AffoBeanOrderCatchDetail> getOrderCatchDetail(String param) {
        Call<AffoBeanOrderCatchDetail> theCall = getService().getOrderCatchDetail(param);
        theCall.enqueue(new CommonCallback<AffoBeanOrderCatchDetail>(AffoBeanOrderCatchDetail.class, false));
        return theCall;
    }

    /**
     * Pre-info and order creation are independent enqueued calls; a caller that needs the pre-info
     * first must wait for its callback before calling createOrder.
     */
    public Call<AffoBeanOrderPreInfo> getOrderPreInfo(String param) {
        Call<AffoBeanOrderPreInfo> theCall = getService().getOrderPreInfo(param);
        theCall.enqueue(new CommonCallback<AffoBeanOrderPreInfo>(AffoBeanOrderPreInfo.class, false));
        return theCall;
    }

    public Call<AffoBeanOrderCreate> createOrder(String param) {
        Call<AffoBeanOrderCreate> theCall = getService().createOrder(param);
        theCall.enqueue(new CommonCallback<AffoBeanOrderCreate>(AffoBeanOrderCreate.class, false));
        return theCall;
    }

    public Call<AffoBeanPayTypes> getPayTypes() {
        Call<AffoBeanPayTypes> theCall = getService().getPayTypes();
        theCall.enqueue(new CommonCallback<AffoBeanPayTypes>(AffoBeanPayTypes.class, false));
        return theCall;
    }
}
