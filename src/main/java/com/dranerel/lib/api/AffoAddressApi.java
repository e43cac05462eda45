/*
 * Exposes a second address service through the same enqueue-and-return pattern: each method asks
 * getService() for a Call, enqueues it with a CommonCallback built for the response bean class,
 * and returns the Call already in flight. Every request except getAllCities and
 * getCityListWithExtra takes one String param, which is passed through unchanged. Add, update and
 * delete all reply with AffoBeanAddressResult, so a receiver cannot tell those operations apart by
 * type alone. The WithExtra variants also pass an extra object to the callback; BaseCallback
 * copies such an object onto the bean it posts.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.afudaojia.bean.AffoBeanAddressList;
import com.melmeto.android.afudaojia.bean.AffoBeanAddressResult;
import com.melmeto.android.afudaojia.bean.AffoBeanCityList;
import com.melmeto.android.afudaojia.bean.AffoBeanDefaultAddress;

import retrofit2.Call;

public final class AffoAddressApi extends ApiServiceHolder<com.melmeto.android.afudaojia.api.AddressApi> {

    /**
     * Shared instance, created on the first loadService call.
     */
    private static AffoAddressApi instance;

    /**
     * The class lock makes creation happen once, even when the first calls come from several
     * threads.
     */
    public static synchronized AffoAddressApi loadService() {
        if (instance == null) {
            instance = new AffoAddressApi();
        }
        return instance;
    }

    public Call<AffoBeanAddressList> getAddressList(String param) {
        Call<AffoBeanAddressList> theCall = getService().getAddressList(param);
        theCall.enqueue(new CommonCallback<AffoBeanAddressList>(AffoBeanAddressList.class, false));
        return theCall;
    }

    public Call<AffoBeanAddressResult> addAddress(String param) {
        Call<AffoBeanAddressResult> theCall = getService().addAddress(param);
        theCall.enqueue(new CommonCallback<AffoBeanAddressResult>(AffoBeanAddressResult.class, false));
        return theCall;
    }

    /**
     * Issues exactly the same addAddress request as the plain method; only the callback's extra
     * argument differs.
     */
    public Call<AffoBeanAddressResult> addAddressWithExtra(String param, Object extra) {
        Call<AffoBeanAddressResult> theCall = getService().addAddress(param);
        theCall.enqueue(new CommonCallback<AffoBeanAddressResult>(AffoBeanAddressResult.class, false, extra));
        return theCall;
    }

    public Call<AffoBeanAddressResult> updateAddress(String param) {
        Call<AffoBeanAddressResult> theCall = getService().updateAddress(param);
        theCall.enqueue(new CommonCallback<AffoBeanAddressResult>(AffoBeanAddressResult.class, false));
        return theCall;
    }

    /**
     * Issues the same updateAddress request as the plain method, with the extra handed to the
     * callback.
     */
    public Call<AffoBeanAddressResult> updateAddressWithExtra(String param, Object extra) {
        Call<AffoBeanAddressResult> theCall = getService().updateAddress(param);
        theCall.enqueue(new CommonCallback<AffoBeanAddressResult>(AffoBeanAddressResult.class, false, extra));
        return theCall;
    }

    public Call<AffoBeanAddressResult> deleteAddress(String param) {
        Call<AffoBeanAddressResult> theCall = getService().deleteAddress(param);
        theCall.enqueue(new CommonCallback<AffoBeanAddressResult>(AffoBeanAddressResult.class, false));
        return theCall;
    }

    /**
     * Same deleteAddress request as deleteAddress; the extra travels only with the callback, not
     * to the server.
     */
    public Call<AffoBeanAddressResult> deleteAddressWithExtra(String param, Object extra) {
        Call<AffoBeanAddressResult> theCall = getService().deleteAddress(param);
        theCall.enqueue(new CommonCallback<AffoBeanAddressResult>(AffoBeanAddressResult.class, false, extra));
        return theCall;
    }

    /**
     * Unlike the service's other parameterless lookups, the default address request still carries
     * the caller's param string.
     */
    public Call<AffoBeanDefaultAddress> getDefaultAddress(String param) {
        Call<AffoBeanDefaultAddress> theCall = getService().getDefaultAddress(param);
        theCall.enqueue(new CommonCallback<AffoBeanDefaultAddress>(AffoBeanDefaultAddress.class, false));
        return theCall;
    }

    public Call<AffoBeanCityList> getAllCities() {
        Call<AffoBeanCityList> theCall = getService().getAllCities();
        theCall.enqueue(new CommonCallback<AffoBeanCityList>(AffoBeanCityList.class, false));
        return theCall;
    }

    /**
     * Calls the same getAllCities endpoint as getAllCities, so both return an AffoBeanCityList;
     * the extra given to the callback is the only difference.
     */
    public Call<AffoBeanCityList> getCityListWithExtra(Object extra) {
        Call<AffoBeanCityList> theCall = getService().getAllCities();
        theCall.enqueue(new CommonCallback<AffoBeanCityList>(AffoBeanCityList.class, false, extra));
        return theCall;
    }
}
