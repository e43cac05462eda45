package com.dranerel.distribution.api;

import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.DistBeanShareEssay;
import com.dranerel.distribution.bean.DistBeanShareImgs;
import com.dranerel.distribution.bean.DistBeanShareMallCard;
import com.dranerel.distribution.bean.DistBeanShareProduct;
import com.dranerel.distribution.bean.DistBeanShowMallCard;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 分享
 */
@Manager
public interface DistShareService {

    /**
     * 分享商城卡
     *
     * @param channel
     * @return
     */
    @POST("melmeto-rebate/api/share/shareShopCard")
    Call<DistBeanShareMallCard> shareShopCard(@Query("channel") String channel);

    /**
     * 查询商城卡
     *
     * @return
     */
    @POST("melmeto-rebate/api/share/viewShopCard")
    Call<DistBeanShowMallCard> showShopCard();

    /**
     * 分享商品
     *
     * @param itemCode
     * @param channel
     * @return
     */
    @POST("melmeto-rebate/api/share/shareProduct")
    Call<DistBeanShareProduct> shareProduct(@Query("itemCode") String itemCode, @Query("channel") String channel);

    /***
     * 获取图片分享链接
     *
     * @param itemCode
     * @param channel
     * @return
     */
    @POST("melmeto-rebate/api/share/shareImgs")
    Call<DistBeanShareImgs> shareImgs(@Query("itemCode") String itemCode, @Query("channel") String channel);

    /**
     * 分享文章
     *
     * @param eid
     * @param channel
     * @return
     */
    @POST("melmeto-rebate/api/share/shareEssay")
    Call<DistBeanShareEssay> shareEssay(@Query("eid") String eid, @Query("channel") String channel);
}
