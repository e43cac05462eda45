/*
 * Gives one lazily created, shared entry point to the home service. Each method obtains a Call
 * from getService(), enqueues it straight away with a CommonCallback built for its response bean,
 * and returns the Call. Results therefore come back through the callback, while the caller can
 * still cancel.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.afudaojia.bean.AffoBeanFindStore;
import com.melmeto.android.afudaojia.bean.AffoBeanHome;
import com.melmeto.android.afudaojia.bean.AffoBeanHomeProduct;

import retrofit2.Call;

/**
 * The service type parameter has the same simple name as this class, so it is written fully
 * qualified.
 */
public final class HomeApi extends ApiServiceHolder<com.melmeto.android.afudaojia.api.HomeApi> {

    private static HomeApi instance;

    public static synchronized HomeApi loadService() {
        if (instance == null) {
            instance = new HomeApi();
        }
        return instance;
    }

    public Call<AffoBeanHome> getHomeData() {
        Call<AffoBeanHome> theCall = getService().getHomeData();
        theCall.enqueue(new CommonCallback<AffoBeanHome>(AffoBeanHome.class, false));
        return theCall;
    }

    public Call<AffoBeanFindStore> findStore(String param) {
        Call<AffoBeanFindStore> theCall = getService().findStore(param);
        theCall.enqueue(new CommonCallback<AffoBeanFindStore>(AffoBeanFindStore.class, false));
        return theCall;
    }

    /**
     * getHomeProducts and getHomeProductsWithExtra send the same getProductList request with the
     * caller's param; only the extra passed to the callback differs.
     */
    public Call<AffoBeanHomeProduct> getHomeProducts(String param) {
        Call<AffoBeanHomeProduct> theCall = getService().getProductList(param);
        theCall.enqueue(new CommonCallback<AffoBeanHomeProduct>(AffoBeanHomeProduct.class, false));
        return theCall;
    }

    public Call<AffoBeanHomeProduct> getHomeProductsWithExtra(String param, Object extra) {
        Call<AffoBeanHomeProduct> theCall = getService().getProductList(param);
        theCall.enqueue(new CommonCallback<AffoBeanHomeProduct>(AffoBeanHomeProduct.class, false, extra));
        return theCall;
    }
}
