/*
 * Declares one POST that adds to the shopping cart, passing its JSON in the "param" query
 * parameter rather than in a form body.
 */
package com.melmeto.android.afudaojia.api;

import com.dranerel.annotation.Manager;
import com.melmeto.android.afudaojia.bean.AffoBeanCartBuyAgain;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

@Manager
public interface CartBuyAgainApi {

    @POST("app/api/shoppingChart/add")
    Call<AffoBeanCartBuyAgain> addToCart(@Query("param") String param);
}
