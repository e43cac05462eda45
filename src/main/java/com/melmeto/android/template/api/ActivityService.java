/*
 * Declares Retrofit calls to the marketing and content services for activity lists, channel data,
 * the home page, skins, seckill activities, product lists, and app version, update and patch
 * checks. Each method only builds a Call. Nothing goes over the network until the caller executes
 * or enqueues it, and each Call can run only once. The paths have no leading slash, so Retrofit
 * appends them to the base URL's path.
 */
package com.melmeto.android.template.api;

import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.dranerel.commonbusinesslib.hotfix.bean.BeanAppPatch;
import com.melmeto.android.template.bean.BeanActivityList;
import com.melmeto.android.template.bean.BeanAppUpdate;
import com.melmeto.android.template.bean.BeanGetSystem;
import com.melmeto.android.template.bean.BeanHomeMain;
import com.melmeto.android.template.bean.BeanHomeSeckillActivity;
import com.melmeto.android.template.bean.BeanModele;
import com.melmeto.android.template.bean.BeanProductCartList;
import com.melmeto.android.template.bean.BeanProductList;
import com.melmeto.android.template.bean.BeanProductMainList;
import com.melmeto.android.template.bean.BeanThemeSkin;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

@Manager
public interface ActivityService {

    /**
     * The paging values go in the query string even though this is a POST. Both ints are
     * primitive, so they are always sent, even when zero.
     */
    @POST("melmeto-marketing/api/activity/getActList")
    Call<BeanActivityList> getActivityList(@Query("startNum") int startNum, @Query("pageSize") int pageSize);

    @GET("melmeto-marketing/api/activity/getChannelData")
    Call<BeanModele> getChannelData(@Query("channelCode") String channelCode);

    @POST("melmeto-content/api/version/change")
    Call<BeanGetSystem> getSystemVersion();

    /**
     * getProductList, getProductCartList and getProductMainList all call this same path. They
     * differ in the bean the response body is converted into. getProductMainList also sends no
     * pageSize.
     */
    @POST("melmeto-marketing/api/activity/getProductList")
    @Extra
    Call<BeanProductList> getProductList(@Query("activityId") String activityId, @Query("startNum") int startNum, @Query("pageSize") int pageSize);

    @POST("melmeto-marketing/api/activity/getProductList")
    Call<BeanProductCartList> getProductCartList(@Query("activityId") String activityId, @Query("startNum") int startNum, @Query("pageSize") int pageSize);

    @GET("melmeto-marketing/api/activity/getHeadPageData")
    Call<BeanHomeMain> getHomeMain();

    /**
     * type is a primitive int, so it is always present in the query string.
     */
    @POST("melmeto-marketing/api/activity/getSkin")
    Call<BeanThemeSkin> getSkin(@Query("type") int type);

    @POST("melmeto-content/api/version/update")
    Call<BeanAppUpdate> checkUpdate();

    @FormUrlEncoded
    @POST("melmeto-marketing/api/activity/querySeckillActivity")
    @Extra
    Call<BeanHomeSeckillActivity> querySeckillActivity(@Field("activityId") String activityId);


    @POST("melmeto-marketing/api/activity/getProductList")
    @Extra
    Call<BeanProductMainList> getProductMainList(@Query("activityId") String activityId, @Query("startNum") int startNum);

    /**
     * A null appVersion drops the query parameter, so the request then carries no version at all.
     */
    @POST("melmeto-content/api/version/fix")
    Call<BeanAppPatch> fixPatch(@Query("appVersion") String appVersion);
}
