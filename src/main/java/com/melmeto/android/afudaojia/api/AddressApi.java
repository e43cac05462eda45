/*
 * Retrofit declarations for delivery-address endpoints: city list, list, default, add, update and
 * delete. Every call except getAllCities sends one JSON string as "param", as a form field in POST
 * requests and as a query parameter in GET requests. Each method returns a Call that sends nothing
 * until it is executed or enqueued.
 */
package com.melmeto.android.afudaojia.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.melmeto.android.afudaojia.bean.AffoBeanAddressList;
import com.melmeto.android.afudaojia.bean.AffoBeanAddressResult;
import com.melmeto.android.afudaojia.bean.AffoBeanCityList;
import com.melmeto.android.afudaojia.bean.AffoBeanDefaultAddress;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Writes use form-encoded POST bodies; reads use GET with the JSON in the URL.
 */
@Manager
public interface AddressApi {

	/**
	 * 获得所有城市信息
	 */
	@Extra
	@GET("app/api/address/getAllCity")
	Call<AffoBeanCityList> getAllCities();

	/**
	 * 添加配送地址信息
	 */
	@Extra
	@FormUrlEncoded
	@POST("app/api/address/add")
	Call<AffoBeanAddressResult> addAddress(@Field("param") String json);

	/**
	 * 获得配送地址信息列表
	 */
	@GET("app/api/address/getList")
	Call<AffoBeanAddressList> getAddressList(@Query("param") String json);

	/**
	 * 删除配送地址信息
	 */
	@Extra
	@FormUrlEncoded
	@POST("app/api/address/del")
	Call<AffoBeanAddressResult> deleteAddress(@Field("param") String json);

	/**
	 * 更新配送地址信息
	 */
	@Extra
	@FormUrlEncoded
	@POST("app/api/address/update")
	Call<AffoBeanAddressResult> updateAddress(@Field("param") String json);

	/**
	 * 获取缺省地址
	 */
	@GET("app/api/address/getDefaultAddress")
	Call<AffoBeanDefaultAddress> getDefaultAddress(@Query("param") String json);

}
