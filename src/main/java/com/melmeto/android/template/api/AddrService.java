/*
 * Declares Retrofit POST calls to the user service's address book: listing, adding, updating,
 * deleting and choosing a default address, plus province, city and district lookups, ID card data,
 * and a position match by region names. Every method here is a POST. Those with @Field or
 * @FieldMap parameters carry @FormUrlEncoded, which Retrofit requires for form fields. The region
 * lookups take numeric ids, while positionAddr takes the three names as text.
 */
package com.melmeto.android.template.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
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

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 地址相关
 */
@Manager
public interface AddrService {

    // 获取所有地址接口
    @POST("melmeto-user/api/addr/getAddrList")
    Call<BeanAllAddrResponse> getAddrList();

    // 修改地址信息
    @Extra
    @FormUrlEncoded
    @POST("melmeto-user/api/addr/updateAddr")
    Call<BeanResult> updateAddr(@FieldMap HashMap<String, String> params);

    // 添加地址信息
    @Extra
    @FormUrlEncoded
    @POST("melmeto-user/api/addr/addAddr")
    Call<BeanResult> addAddr(@FieldMap HashMap<String, String> params);

    @POST("melmeto-user/api/addr/getProvince")
    Call<BeanProvince> getProvince();

    /**
     * provinceId is a primitive long, so it is always sent, including when it is zero.
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/addr/getCity")
    Call<BeanCity> getCity(@Field("provinceId") long provinceId);

    @FormUrlEncoded
    @POST("melmeto-user/api/addr/getDistrict")
    Call<BeanDistrict> getDistrict(@Field("cityId")long cityId);

    /**
     * The boxed Long lets a null aid drop the field, unlike the primitive long ids in getCity,
     * getDistrict and updateAddrIdCard.
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/addr/getAddrInfo")
    Call<BeanAddrInfo> getAddrInfo(@Field("aid")Long aid);

    @POST("melmeto-user/api/addr/getDefaultAddr")
    Call<BeanAddrInfo> getDefaultAddr();

    /**
     * aid is a String here and in deleteAddr, but a long in updateAddrIdCard, so callers convert
     * the same kind of id differently per call.
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/addr/setDefaultAddr")
    Call<BeanSetDefaultAddrResponse> setDefaultAddr(@Field("aid")String aid);

    @FormUrlEncoded
    @POST("melmeto-user/api/addr/deleteAddr")
    Call<BeanDeleteAddrResult> deleteAddr(@Field("aid")String aid);

    @FormUrlEncoded
    @POST("melmeto-user/api/addr/updateAddrIdCardImg")
    @Extra
    Call<BeanResult> updateAddrIdCardImg(@Field("aid") String aid, @Field("idcardFrontSide") String idcardFrontSide, @Field("idcardBackSide") String idcardBackSide);

    /**
     * aid is always sent. A null receiverIdcard or receiver omits only that field.
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/addr/updateAddrIdCard")
    Call<BeanUpdateId> updateAddrIdCard(@Field("aid") long aid, @Field("receiverIdcard") String receiverIdcard, @Field("receiver") String receiver);

    /**
     * A null name omits its field, so a match can be requested with only some of the three levels.
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/addr/positionAddr")
    Call<BeanPosotionAddr> positionAddr(@Field("provinceName") String provinceName, @Field("cityName") String cityName, @Field("districtName") String districtName);
}
