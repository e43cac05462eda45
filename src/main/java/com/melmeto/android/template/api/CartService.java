/*
 * Declares Retrofit calls for the product service's cart: showing the page, selecting items,
 * adding and updating quantities, plus a marketing-side cart data call. The reads and updateCart
 * use GET with query parameters, while addCart posts a form body.
 */
package com.melmeto.android.template.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.melmeto.android.template.bean.BeanActivityCartList;
import com.melmeto.android.template.bean.BeanCartNum;
import com.melmeto.android.template.bean.BeanCartPage;
import com.melmeto.android.template.bean.BeanResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 购物车相关
 */
@Manager
public interface CartService {

    @GET("melmeto-product/api/cart/showCartPage")
    Call<BeanCartPage> getCartPage();

    @GET("melmeto-product/api/cart/selectAction")
    Call<BeanCartNum> getCartNum(@Query("params")String params);

    /**
     * num is an int and is always sent. A null pprd leaves that field out.
     */
    @Extra
    @FormUrlEncoded
    @POST("melmeto-product/api/cart/addCart")
    Call<BeanResult> addCart(@Field("itemCode") String itemCode, @Field("num") int num, @Field("pprd") String pprd);

    /**
     * num is a String here, unlike addCart's int, so the caller formats the count itself.
     */
    @GET("melmeto-product/api/cart/updateCart")
    Call<BeanCartNum> updateCart(@Query("cid") String cid, @Query("num")String num, @Query("pprd") String pprd);

    @POST("melmeto-marketing/api/activity/getCartData")
    Call<BeanActivityCartList> getCartData();

}
