package com.dranerel.distribution.api;

import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.BeanDeleteSharedEssay;
import com.dranerel.distribution.bean.BeanHaveShare;
import com.dranerel.distribution.bean.BeanIncomeOrderList;
import com.dranerel.distribution.bean.BeanIncomeStatisticsProduct;
import com.dranerel.distribution.bean.BeanShareAgain;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 推广中心首页
 */
@Manager
public interface DistHaveShareService {
    /**
     * 已分享列表
     *
     * @param shareType
     * @param sortType
     * @param staryNum  分页
     * @param pageSize
     * @return
     */
    @POST("melmeto-rebate/api/share/sharedList")
    Call<BeanHaveShare> getHaveShare(@Query("shareType") String shareType, @Query("sortType") String sortType, @Query("startNum") int staryNum, @Query("pageSize") int pageSize);

    /**
     * 分享再发
     * @param shareId
     * @return
     */
    @POST("melmeto-rebate/api/share/againShare")
    Call<BeanShareAgain> shareAgain(@Query("shareId") String shareId);

    /**
     * 删除已分享日记
     * @param shareIds 标记id
     * @return
     */
    @POST("melmeto-rebate/api/share/deleteShareLogs")
    Call<BeanDeleteSharedEssay> deleteSharedEssay(@Query("shareids") String shareIds);
    /**
     * 分享商品统计列表
     *
     * @param shareId 分享id
     * @return
     */

    @POST("melmeto-rebate/api/rebateuser/incomeStatistics")
    Call<BeanIncomeStatisticsProduct> getIncomeStatistics(@Query("shareId") String shareId);


    /**
     * 收益清单列表
     *
     * @param content
     * @param start
     * @param pageSize
     * @return
     */
    @POST("melmeto-rebate/api/rebateuser/incomeOrderList")
    Call<BeanIncomeOrderList> getIncomeList( @Query("content") String content,  @Query("startNum") int start,   @Query("pageSize") int pageSize);


}
