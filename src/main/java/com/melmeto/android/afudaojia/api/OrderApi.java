/*
 * Retrofit calls for orders: pay types, list, detail, cancel, sign, log and picture details,
 * pre-order price info and creation. Every call with an argument sends it as one JSON string named
 * "param". All of them put it in the URL query except createOrder, which sends a form-encoded
 * body.
 */
package com.melmeto.android.afudaojia.api;

import com.dranerel.annotation.Manager;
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
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getOrderPayTypes and getPayTypes call the same path with no argument and differ only in the bean
 * the reply is parsed into.
 */
@Manager
public interface OrderApi {

    /**
     * 获取支付方式
     *
     * @return Call<AffoBeanOrderPayType>
     */
    @POST("app/api/order/payTypeList")
    Call<AffoBeanOrderPayType> getOrderPayTypes();

    /**
     * @return Call<AffoBeanOrderList>
     */
    @GET("app/api/order/getMainOrderListApp")
    Call<AffoBeanOrderList> getOrderList(@Query("param") String param);

    /**
     * 获取支付方式
     *
     * @return Call<AffoBeanPayTypes>
     */
    @POST("app/api/order/payTypeList")
    Call<AffoBeanPayTypes> getPayTypes();

    /**
     * 取消订单
     *
     * @return Call<AffoBeanOrderCancel>
     */
    @POST("app/api/order/cancelOrder")
    Call<AffoBeanOrderCancel> cancelOrder(@Query("param") String param);

    /**
     * @return Call<AffoBeanOrderDetail>
     */
    @GET("app/api/order/getMainOrderDetailApp")
    Call<AffoBeanOrderDetail> getOrderDetail(@Query("param") String param);

    /**
     * POST with the JSON in the query; the reply is parsed as AffoBeanOrderConfirmReceive.
     */
    @POST("app/api/order/signOrder")
    Call<AffoBeanOrderConfirmReceive> signOrder(@Query("param") String param);

    /**
     * GET for the order's log and picture data, parsed as AffoBeanOrderCatchDetail.
     */
    @GET("app/api/order/getLogAndPicture")
    Call<AffoBeanOrderCatchDetail> getOrderCatchDetail(@Query("param") String param);

    /**
     * GET for order price and product data, parsed as AffoBeanOrderPreInfo.
     */
    @GET("app/api/order/getOrderPriceAndProduct")
    Call<AffoBeanOrderPreInfo> getOrderPreInfo(@Query("param") String param);

    /**
     * The only order call whose "param" travels as a form field in the request body.
     */
    @FormUrlEncoded
    @POST("app/api/order/createOrder")
    Call<AffoBeanOrderCreate> createOrder(@Field("param") String param);
}
