/*
 * Wraps the address service so that each public method does the same three things: it builds a
 * Retrofit Call from getService(), enqueues it at once with a CommonCallback made for the matching
 * response bean class, and returns that same Call. Results arrive only through the callback, never
 * through the return value. The returned Call can still be cancelled, but it is already enqueued,
 * so executing or enqueuing it again makes Retrofit throw IllegalStateException. Callers share one
 * instance obtained from loadService(). Each WithExtra variant differs from its plain twin only in
 * handing an extra object to the callback.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.template.bean.BeanAddrInfo;
import com.melmeto.android.template.bean.BeanAllAddrResponse;
import com.melmeto.android.template.bean.BeanCity;
import com.melmeto.android.template.bean.BeanDeleteAddrResult;
import com.melmeto.android.template.bean.BeanDistrict;
import com.melmeto.android.template.bean.BeanPosotionAddr;
import com.melmeto.android.template.bean.BeanProvince;
import com.melmeto.android.template.bean.BeanResult;
import com.melmeto.android.template.bean.BeanSetDefaultAddrResponse;
import com.melmeto.android.template.bean.BeanUpdateId;
import com.melmeto.android.template.api.AddrService;

import java.util.HashMap;

import retrofit2.Call;

public final class AddressApi extends ApiServiceHolder<AddrService> {

    /**
     * Shared instance, created lazily and assigned only inside the synchronized loadService.
     */
    private static AddressApi instance;

    /**
     * Synchronized on the class, so two threads making the first call together cannot each create
     * an instance; every later call returns the stored one.
     */
    public static synchronized AddressApi loadService() {
        if (instance == null) {
            instance = new AddressApi();
        }
        return instance;
    }

    /**
     * The call is enqueued before it is returned, so the reply reaches the CommonCallback whether
     * or not the caller keeps the Call.
     */
    public Call<BeanAddrInfo> getDefaultAddress() {
        Call<BeanAddrInfo> theCall = getService().getDefaultAddr();
        theCall.enqueue(new CommonCallback<BeanAddrInfo>(BeanAddrInfo.class, false));
        return theCall;
    }

    /**
     * Address ids are typed differently across methods: a boxed Long here, a primitive long in
     * updateReceiver, and a String in setDefaultAddress and deleteAddress; each method passes its
     * id to the service as given.
     */
    public Call<BeanAddrInfo> getAddress(Long aid) {
        Call<BeanAddrInfo> theCall = getService().getAddrInfo(aid);
        theCall.enqueue(new CommonCallback<BeanAddrInfo>(BeanAddrInfo.class, false));
        return theCall;
    }

    public Call<BeanAllAddrResponse> getAllAddresses() {
        Call<BeanAllAddrResponse> theCall = getService().getAddrList();
        theCall.enqueue(new CommonCallback<BeanAllAddrResponse>(BeanAllAddrResponse.class, false));
        return theCall;
    }

    public Call<BeanSetDefaultAddrResponse> setDefaultAddress(String aid) {
        Call<BeanSetDefaultAddrResponse> theCall = getService().setDefaultAddr(aid);
        theCall.enqueue(new CommonCallback<BeanSetDefaultAddrResponse>(BeanSetDefaultAddrResponse.class, false));
        return theCall;
    }

    public Call<BeanDeleteAddrResult> deleteAddress(String aid) {
        Call<BeanDeleteAddrResult> theCall = getService().deleteAddr(aid);
        theCall.enqueue(new CommonCallback<BeanDeleteAddrResult>(BeanDeleteAddrResult.class, false));
        return theCall;
    }

    /**
     * The map's entries go to addAddr unchanged; BaseRequest.toFieldMap produces a HashMap<String,
     * String> of this shape from a request bean's non-null fields.
     */
    public Call<BeanResult> addAddress(HashMap<String, String> addr) {
        Call<BeanResult> theCall = getService().addAddr(addr);
        theCall.enqueue(new CommonCallback<BeanResult>(BeanResult.class, false));
        return theCall;
    }

    /**
     * Sends the same addAddr request as addAddress. The only difference is the extra object passed
     * as the callback's third constructor argument; in BaseCallback, the matching constructor
     * stores such an object and copies it onto the bean it posts.
     */
    public Call<BeanResult> addAddressWithExtra(HashMap<String, String> addr, Object extra) {
        Call<BeanResult> theCall = getService().addAddr(addr);
        theCall.enqueue(new CommonCallback<BeanResult>(BeanResult.class, false, extra));
        return theCall;
    }

    public Call<BeanResult> updateAddress(HashMap<String, String> addr) {
        Call<BeanResult> theCall = getService().updateAddr(addr);
        theCall.enqueue(new CommonCallback<BeanResult>(BeanResult.class, false));
        return theCall;
    }

    public Call<BeanResult> updateAddressWithExtra(HashMap<String, String> addr, Object extra) {
        Call<BeanResult> theCall = getService().updateAddr(addr);
        theCall.enqueue(new CommonCallback<BeanResult>(BeanResult.class, false, extra));
        return theCall;
    }

    /**
     * Both image strings are passed to updateAddrIdCardImg unchanged, together with the address
     * id.
     */
    public Call<BeanResult> uploadIdCard(String aid, String idcardFrontSide, String idcardBackSide) {
        Call<BeanResult> theCall = getService().updateAddrIdCardImg(aid, idcardFrontSide, idcardBackSide);
        theCall.enqueue(new CommonCallback<BeanResult>(BeanResult.class, false));
        return theCall;
    }

    public Call<BeanResult> uploadIdCardWithExtra(String aid, String idcardFrontSide, String idcardBackSide, Object extra) {
        Call<BeanResult> theCall = getService().updateAddrIdCardImg(aid, idcardFrontSide, idcardBackSide);
        theCall.enqueue(new CommonCallback<BeanResult>(BeanResult.class, false, extra));
        return theCall;
    }

    public Call<BeanPosotionAddr> getPositionAddress(String provinceName, String cityName, String districtName) {
        Call<BeanPosotionAddr> theCall = getService().positionAddr(provinceName, cityName, districtName);
        theCall.enqueue(new CommonCallback<BeanPosotionAddr>(BeanPosotionAddr.class, false));
        return theCall;
    }

    public Call<BeanProvince> getProvinces() {
        Call<BeanProvince> theCall = getService().getProvince();
        theCall.enqueue(new CommonCallback<BeanProvince>(BeanProvince.class, false));
        return theCall;
    }

    /**
     * Region lookups chain together: getProvinces gives the ids that getCities takes as
     * provinceId, and getDistricts takes a city id.
     */
    public Call<BeanCity> getCities(long provinceId) {
        Call<BeanCity> theCall = getService().getCity(provinceId);
        theCall.enqueue(new CommonCallback<BeanCity>(BeanCity.class, false));
        return theCall;
    }

    public Call<BeanDistrict> getDistricts(long cityId) {
        Call<BeanDistrict> theCall = getService().getDistrict(cityId);
        theCall.enqueue(new CommonCallback<BeanDistrict>(BeanDistrict.class, false));
        return theCall;
    }

    /**
     * Unlike the map-based address updates, this sends the id, id card and receiver as separate
     * arguments and expects a BeanUpdateId reply rather than a BeanResult.
     */
    public Call<BeanUpdateId> updateReceiver(long aid, String receiverIdcard, String receiver) {
        Call<BeanUpdateId> theCall = getService().updateAddrIdCard(aid, receiverIdcard, receiver);
        theCall.enqueue(new CommonCallback<BeanUpdateId>(BeanUpdateId.class, false));
        return theCall;
    }
}
