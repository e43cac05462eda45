package com.dranerel.distribution.api;

import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.BeanDistFindText;
import com.dranerel.distribution.bean.BeanFindRedPoint;
import com.dranerel.distribution.bean.DistBeanHome;
import com.dranerel.distribution.bean.DistBeanHomeAd;
import com.dranerel.distribution.bean.DistBeanHomeCategoryList;
import com.dranerel.distribution.bean.DistBeanHomeQueryAct;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 推广赚钱首页
 */
@Manager
public interface DistMainService {
    /**
     * 推广赚钱首页
     *
     * @return
     */
    @POST("melmeto-rebate/api/homePage/home")
    Call<DistBeanHome> getHomePage();

    /**
     * 最新活动列表
     *
     * @return
     */
    @POST("melmeto-rebate/api/homePage/latestProject")
    Call<DistBeanHomeQueryAct> getHomeQueryActList();

    /**
     * 首页广告
     *
     * @return
     */
    @POST("melmeto-content/api/showNotice/rebateAdvertisement")
    Call<DistBeanHomeAd> getHomeAd();

    /**
     * 分类列表
     *
     * @return
     */
    @POST("melmeto-rebate/api/category/categListFromHome")
    Call<DistBeanHomeCategoryList> getHomeCategoryList();

    /**
     * 推广日记列表
     *
     * @param startNum
     * @param pageSize
     * @param essayType
     * @return
     */
    @POST("melmeto-rebate/api/essay/discover")
    Call<BeanDistFindText> getDistFindList(@Query("startNum") int startNum, @Query("pageSize") int pageSize, @Query("sortType") String essayType);

    /**
     * 推广日记数量
     *
     * @return
     */
    @POST("melmeto-rebate/api/essay/discoverCount")
    Call<BeanFindRedPoint> getFindRedPoint();
}
