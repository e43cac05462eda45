/*
 * Retrofit calls for the home page data, store lookup and home product list. Both POST methods put
 * their JSON "param" in the URL query, with no request body.
 */
package com.melmeto.android.afudaojia.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.melmeto.android.afudaojia.bean.AffoBeanFindStore;
import com.melmeto.android.afudaojia.bean.AffoBeanHome;
import com.melmeto.android.afudaojia.bean.AffoBeanHomeProduct;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

@Manager
public interface HomeApi {

    /**
     * 获取首页数据
     */
    @GET("app/api/activity/getHeadPageData")
    Call<AffoBeanHome> getHomeData();

    /**
     * 查找门店
     */
    @POST("app/api/store/findStore")
    Call<AffoBeanFindStore> findStore(@Query("param") String param);

    /**
     * Like findStore, this POST carries its JSON in the query string, not in a form body.
     */
    @Extra
    @POST("app/api/activity/getAppProductList")
    Call<AffoBeanHomeProduct> getProductList(@Query("param") String param);

}
