package com.dranerel.distribution.api;

import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.BeanDeleteEssay;
import com.dranerel.distribution.bean.BeanDistFindText;
import com.dranerel.distribution.bean.DistBeanAddEssay;
import com.dranerel.distribution.bean.DistBeanEssayDetail;
import com.dranerel.distribution.bean.DistBeanTextQuote;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 推广文章编辑及详情
 */
@Manager
public interface DistEditService {

    /**
     * 发布文章
     *
     * @param plist
     * @param titile
     * @param titileImg
     * @param content
     * @param canQuote
     * @param status
     * @return
     */
    @POST("melmeto-rebate/api/essay/releaseEssay")
    @FormUrlEncoded
    Call<DistBeanAddEssay> releaseEssay(@Field("plist") String plist, @Field("title") String titile, @Field("titleImg") String titileImg,
                                     @Field("content") String content, @Field("canQuote") String canQuote, @Field("status") String status);

    /**
     * 修改文章
     *
     * @param eid
     * @param plist
     * @param titile
     * @param titileImg
     * @param content
     * @param canQuote
     * @param status
     * @return
     */
    @POST("melmeto-rebate/api/essay/alterEssay")
    @FormUrlEncoded
    Call<DistBeanAddEssay> alterEssay(@Field("eid") String eid, @Field("plist") String plist, @Field("title") String titile,
                                   @Field("titleImg") String titileImg, @Field("content") String content, @Field("canQuote") String canQuote, @Field("status") String status);


    /**
     * 获取文章列表
     *
     * @param startNum 列表起始位置
     * @param pageSize 每页条数
     * @return
     */
    @POST("melmeto-rebate/api/essay/choiceness")
    @FormUrlEncoded
    Call<BeanDistFindText> getDistFindTextList(@Field("startNum") int startNum, @Field("pageSize") int pageSize);

    /**
     * 删除推广日记
     *
     * @param eid
     * @return
     */
    @POST("melmeto-rebate/api/essay/deleteEssay")
    @FormUrlEncoded
    Call<BeanDeleteEssay> deleteEssay(@Field("eid") String eid);

    /**
     * 推广日记点赞
     *
     * @param eid
     * @return
     */
    @POST("melmeto-rebate/api/essay/likeEssay")
    @FormUrlEncoded
    Call<DistBeanTextQuote> quoteText(@Field("eid") String eid);


    /**
     * 推广日记引用
     *
     * @param eid
     * @return
     */
    @POST("melmeto-rebate/api/essay/quoteEssay")
    @FormUrlEncoded
    Call<DistBeanAddEssay> quoteEssay(@Field("eid") String eid);


    /**
     * 获取文章详情
     *
     * @param eid
     * @return
     */
    @POST("melmeto-rebate/api/essay/viewEssay")
    @FormUrlEncoded
    Call<DistBeanEssayDetail> getEssayDetail(@Field("eid") String eid);

}
