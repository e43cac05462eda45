/*
 * Holds one lazily created shared instance whose buyAgain passes param to the service's addToCart
 * call, enqueues it with a CommonCallback for AffoBeanCartBuyAgain, and returns the already
 * enqueued Call.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.afudaojia.bean.AffoBeanCartBuyAgain;
import com.melmeto.android.afudaojia.api.CartBuyAgainApi;

import retrofit2.Call;

public final class CartApi extends ApiServiceHolder<CartBuyAgainApi> {

    private static CartApi instance;

    public static synchronized CartApi loadService() {
        if (instance == null) {
            instance = new CartApi();
        }
        return instance;
    }

    public Call<AffoBeanCartBuyAgain> buyAgain(String param) {
        Call<AffoBeanCartBuyAgain> theCall = getService().addToCart(param);
        theCall.enqueue(new CommonCallback<AffoBeanCartBuyAgain>(AffoBeanCartBuyAgain.class, false));
        return theCall;
    }
}
