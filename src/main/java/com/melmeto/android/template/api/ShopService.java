/*
 * Declares a broad set of Retrofit calls spanning orders, addresses, cart, products, categories,
 * users and payment signing, all built as Calls that send nothing until executed. Several paths
 * also appear in AddrService and CartService. There they are posted as forms or take other
 * parameter types, whereas here most are GETs with query strings. Unlike those interfaces, this
 * one carries no @Manager annotation. Query and field values that are null are left out of the
 * request, while primitive long ids are always sent.
 */
package com.melmeto.android.template.api;

import com.dranerel.lib.bean.BaseResponse;
import com.melmeto.android.template.bean.BeanAddrCityList;
import com.melmeto.android.template.bean.BeanAddrDistrictList;
import com.melmeto.android.template.bean.BeanAddrInfo;
import com.melmeto.android.template.bean.BeanAddrList;
import com.melmeto.android.template.bean.BeanAddrProvinceList;
import com.melmeto.android.template.bean.BeanCartPage;
import com.melmeto.android.template.bean.BeanCategoryMainList;
import com.melmeto.android.template.bean.BeanCategorySecondList;
import com.melmeto.android.template.bean.BeanLocationDefault;
import com.melmeto.android.template.bean.BeanOrdersPage;
import com.melmeto.android.template.bean.BeanPayInfo;
import com.melmeto.android.template.bean.BeanPayTypes;
import com.melmeto.android.template.bean.BeanPreOrderInfo;
import com.melmeto.android.template.bean.BeanProductDetail;
import com.melmeto.android.template.bean.BeanProductGraphicDetail;
import com.melmeto.android.template.bean.BeanProductList;
import com.melmeto.android.template.bean.BeanResult;
import com.melmeto.android.template.bean.BeanShareCoupon;
import com.melmeto.android.template.bean.BeanUserInfo;
import com.melmeto.android.template.bean.BeanUserInvitedList;
import com.melmeto.android.template.bean.BeanUserMobileLogin;
import com.melmeto.android.template.bean.BeanUserMobileRegister;
import com.melmeto.android.wxapi.bean.BeanAliPay;
import com.melmeto.android.wxapi.bean.BeanWXPay;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ShopService {

    /**
     * startNum is a String, so the caller formats the paging offset. A null status or startNum
     * drops that parameter.
     */
    @GET("melmeto-order/api/b2corder/orderList")
    Call<BeanOrdersPage> getOrdersPage(@Query("orderStatus") String orderStatus, @Query("startNum") String startNum);

    /**
     * Same path as AddrService.getAddrInfo, but sent as a GET with aid in the query string. A null
     * aid omits it.
     */
    @GET("melmeto-user/api/addr/getAddrInfo")
    Call<BeanAddrInfo> getAddrInfo(@Query("aid") Long aid);

    /**
     * Every address field, including the ID card number and image values, goes into the form
     * body. The long IDs are always sent, and a null String is left out.
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/addr/addAddr")
    Call<BeanResult> addAddr(@Field("provinceId") long provinceId, @Field("receiverProvince") String receiverProvince, @Field("cityId") long cityId,
                          @Field("receiverCity") String receiverCity, @Field("districtId") long districtId, @Field("receiverDistrict") String receiverDistrict,
                          @Field("receiverZip") String receiverZip, @Field("receiverAddress") String receiverAddress, @Field("receiver") String receiver,
                          @Field("receiverPhone") String receiverPhone, @Field("receiverIdcard") String receiverIdcard, @Field("idcardBackSide") String idcardBackSide,
                          @Field("idcardFrontSide") String idcardFrontSide);

    /**
     * A GET with a boxed Long aid, whereas AddrService.deleteAddr posts aid as a String form field
     * to the same path.
     */
    @GET("melmeto-user/api/addr/deleteAddr")
    Call<BeanResult> deleteAddr(@Query("aid") Long aid);

    /**
     * Sends num as a String query value and no pprd, unlike CartService.addCart, which posts a
     * form with an int num.
     */
    @GET("melmeto-product/api/cart/addCart")
    Call<BeanResult> addCart(@Query("itemCode") String itemCode, @Query("num") String num);

    /**
     * Shares its path with CartService.updateCart but sends no pprd and converts the body into
     * BeanCartPage instead of BeanCartNum.
     */
    @GET("melmeto-product/api/cart/updateCart")
    Call<BeanCartPage> updateCart(@Query("cid") String cid, @Query("num") String num);

    /**
     * Mirrors addAddr with a leading aid. The long ids, aid included, are always sent. Passing
     * null for a String omits that field rather than sending an empty value.
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/addr/updateAddr")
    Call<BeanResult> updateAddr(@Field("aid") long aid, @Field("provinceId") long provinceId, @Field("receiverProvince") String receiverProvince,
                             @Field("cityId") long cityId, @Field("receiverCity") String receiverCity, @Field("districtId") long districtId,
                             @Field("receiverDistrict") String receiverDistrict, @Field("receiverZip") String receiverZip, @Field("receiverAddress") String receiverAddress,
                             @Field("receiver") String receiver, @Field("receiverPhone") String receiverPhone, @Field("receiverIdcard") String receiverIdcard,
                             @Field("idcardBackSide") String idcardBackSide, @Field("idcardFrontSide") String idcardFrontSide);

    @GET("melmeto-user/api/addr/setDefaultAddr")
    Call<BeanResult> setDefaultAddr(@Query("aid") Long aid);

    /**
     * All six profile values go in the query string of a GET. Each null one is omitted and the
     * rest are URL-encoded by Retrofit.
     */
    @GET("melmeto-user/api/b2c/users/updateUserBaseInfo")
    Call<BeanResult> updateUserBaseInfo(@Query("nickName") String nickName, @Query("phone") String phone, @Query("email") String email,
                                     @Query("sex") String sex, @Query("birthday") String birthday, @Query("constellatory") String constellatory);

    @GET("melmeto-user/api/addr/getDefaultAddr")
    Call<BeanAddrInfo> getDefaultAddr();

    @GET("melmeto-user/api/b2c/users/getUsersInfo")
    Call<BeanUserInfo> getUsersInfo();

    @GET("melmeto-user/api/b2c/users/getUsersList")
    Call<BeanUserInvitedList> getInvitedUsersList();

    @GET("melmeto-user/api/addr/getAddrList")
    Call<BeanAddrList> getAddrList();

    @GET("melmeto-product/api/cart/showCartPage")
    Call<BeanCartPage> getCartPage();

    /**
     * Same path as CartService.getCartNum, but the body is converted into BeanCartPage.
     */
    @GET("melmeto-product/api/cart/selectAction")
    Call<BeanCartPage> selectCart(@Query("params") String params);

    /**
     * sortType, startNum and categId are Strings, so any of them can be omitted by passing null.
     */
    @GET("melmeto-product/api/item/itemList")
    Call<BeanProductList> getProductList(@Query("sortType") String sortType, @Query("startNum") String startNum, @Query("categId") String categId);

    @GET("melmeto-product/api/b2ccateg/itemCategList")
    Call<BeanCategoryMainList> getCategMainList();

    @GET("melmeto-product/api/b2ccateg/itemSecondCategList")
    Call<BeanCategorySecondList> getSecondCategList(@Query("categId") String categId);

    /**
     * aid is a primitive long and always sent, while params is a single String the caller builds.
     */
    @GET("melmeto-product/api/order/showFeePage")
    Call<BeanPreOrderInfo> getPreOrderInfo(@Query("aid") long aid, @Query("params") String params);

    @GET("melmeto-order/api/order/saveorder")
    Call<BeanPayInfo> getPayInfo(@Query("params") String params);

    @GET("melmeto-order/api/orderpay/payTypeList")
    Call<BeanPayTypes> getPayTypes();

    /**
     * payType and terminal are fixed in the relative path, and Retrofit appends payNo after them.
     * For example, payNo 123 gives paySign?payType=ALIPAY&terminal=ANDROID&payNo=123.
     */
    @GET("melmeto-order/api/orderpay/paySign?payType=ALIPAY&terminal=ANDROID")
    Call<BeanAliPay> getAlipaySign(@Query("payNo") String payNo);

    /**
     * Same as getAlipaySign, with payType fixed to WX in the path, and the body converted into
     * BeanWXPay.
     */
    @GET("melmeto-order/api/orderpay/paySign?payType=WX&terminal=ANDROID")
    Call<BeanWXPay> getWxPaySign(@Query("payNo") String payNo);

    @GET("melmeto-user/api/addr/getProvince")
    Call<BeanAddrProvinceList> getProvince();

    /**
     * The id is a primitive long here, whereas AddrService.getCity posts it as a form field.
     */
    @GET("melmeto-user/api/addr/getCity")
    Call<BeanAddrCityList> getAddrCityList(@Query("provinceId") long provinceId);

    @GET("melmeto-user/api/addr/getDistrict")
    Call<BeanAddrDistrictList> getDistrictList(@Query("cityId") long cityId);

    @GET("melmeto-product/api/b2citem/itemDetail")
    Call<BeanProductDetail> getProductDetail(@Query("itemCode") String itemCode);

    /**
     * A form POST, so phone, pwd and vCode travel in the request body instead of the URL.
     */
    @FormUrlEncoded
    @POST("melmeto-user/api/b2c/users/register")
    Call<BeanUserMobileRegister> register(@Field("phone") String phone, @Field("pwd") String pwd, @Field("vCode") String vCode);

    //mobile-login
    @FormUrlEncoded
    @POST("melmeto-user/api/b2c/users/login")
    Call<BeanUserMobileLogin> login(@Field("phone") String phone, @Field("pwd") String pwd);

    //update user info
    @GET("melmeto-user/api/b2c/users/updateUserImportInfo")
    Call<BeanResult> updateUserImportInfo(@Query("idCard") String idCard, @Query("uname") String uname);

    @GET("melmeto-product/api/b2citem/itemGraphicDetail")
    Call<BeanProductGraphicDetail> getProductGraphicDetail(@Query("itemCode") String itemCode);

    /**
     * Same parameters as getProductList, but a different path, b2citem/itemList, and the body is
     * converted into the generic BaseResponse.
     */
    @GET("melmeto-product/api/b2citem/itemList")
    Call<BaseResponse> getItemList(@Query("sortType") String sortType, @Query("startNum") String startNum, @Query("categId") String categId);

    @GET("melmeto-marketing/api/payActivity/shareCoupons")
    Call<BeanShareCoupon> getShareCoupons(@Query("orderId") String orderId);

    /**
     * A general form of getAlipaySign and getWxPaySign, with payType and terminal taken from the
     * caller. The body is always converted into BeanAliPay, whatever payType is sent.
     */
    @GET("melmeto-order/api/orderpay/paySign")
    Call<BeanAliPay> getPaySign(@Query("payNo") String payNo, @Query("payType") String payType, @Query("terminal") String terminal);

    /**
     * The GET form of AddrService.positionAddr on the same path, converting the body into
     * BeanLocationDefault instead.
     */
    @GET("melmeto-user/api/addr/positionAddr")
    Call<BeanLocationDefault> getPositionAddr(@Query("provinceName") String provinceName, @Query("cityName") String cityName, @Query("districtName") String districtName);

}
