/*
 * Declares product-side calls: group-buy detail and joining lists, cart page and count, hot
 * searches, recommendations, item and graphic detail, channel product lists, full-text and
 * category searches, first- and second-level category lists, multi-spec data, brand lists and
 * brand info. Unlike the order and pay interfaces, every parameter here is an @Query, so even the
 * POST endpoints carry their arguments in the URL and send no form body. Items are keyed by
 * itemCode, categories by categId and brands by brandId. The paged searches and recommendations
 * take a startNum offset together with a page size.
 */
package com.melmeto.android.template.api;

import com.dranerel.annotation.AutoLogin;
import com.dranerel.annotation.AutoLoginKind;
import com.dranerel.annotation.Extra;
import com.dranerel.annotation.Manager;
import com.melmeto.android.template.bean.BeanBrandInfo;
import com.melmeto.android.template.bean.BeanCartCount;
import com.melmeto.android.template.bean.BeanCartPage;
import com.melmeto.android.template.bean.BeanCategoryBrand;
import com.melmeto.android.template.bean.BeanJudgeGroup;
import com.melmeto.android.template.bean.BeanMoreStandard;
import com.melmeto.android.template.bean.BeanOtherGroupon;
import com.melmeto.android.template.bean.BeanProductBigSortList;
import com.melmeto.android.template.bean.BeanProductDetail;
import com.melmeto.android.template.bean.BeanProductGraphicDetail;
import com.melmeto.android.template.bean.BeanProductList;
import com.melmeto.android.template.bean.BeanProductRecommend;
import com.melmeto.android.template.bean.BeanProductSearchHotSearch;
import com.melmeto.android.template.bean.BeanProductSearchItemList;
import com.melmeto.android.template.bean.BeanProductSearchLinkWord;
import com.melmeto.android.template.bean.BeanProductSmallSortList;
import com.melmeto.android.template.bean.test.BeanGroupDetail;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

@Manager
public interface ProductApi {

    //<editor-fold desc="拼团">
    @POST("melmeto-marketing/api/group/groupDetail")
    Call<BeanGroupDetail> getGroupDetail(@Query("groupId") String groupId);

    /**
     * Joining lists are looked up by groupOpenId while getGroupDetail uses groupId; judgeGroup
     * takes both, and the same two names appear as form fields in PayApi.getPreOrderInfo. A null
     * id is dropped from the query string rather than sent empty.
     */
    @POST("melmeto-marketing/api/group/joinGroupList")
    Call<BeanOtherGroupon> getJoinGroupList(@Query("groupOpenId") String groupOpenId);
    //</editor-fold>


    // <editor-fold desc="购物车">
    // 购物车相关
    @GET("melmeto-product/api/cart/showCartPage")
    Call<BeanCartPage> getCartPage();
    // </editor-fold>

    // <editor-fold desc="搜索-以及相关的品类列表">
    // 搜索-以及相关的品类列表

    /**
     * 热门搜索词组
     */
    @Extra
    @POST("melmeto-product/api/item/hotSearch")
    Call<BeanProductSearchHotSearch> getHotSearch(@Query("type") int type);


    /**
     * 获取商品推荐
     */
    @POST("melmeto-product/api/recommend/productRecommend")
    @Extra
    Call<BeanProductRecommend> getProductRecommend(@Query("startNum") int startIndex,@Query("itemCode") String itemCode, @Query("pageSize") int pageSize);
    // </editor-fold>

    /**
     * 获取特定商品详情
     */
    @GET("melmeto-product/api/item/itemDetail")
    Call<BeanProductDetail> getItemDetail(@Query("itemCode") String itemCode);

    /**
     * 查询渠道商品列表,活动渠道商品列表
     *
     */
    @POST("melmeto-marketing/api/activity/queryChannelProductList")
    Call<BeanProductList> getChannelProductList(@Query("channelCode") String channelCode, @Query("pageSize") int pageSize);

    /**
     * 查团ID
     *
     */
    @POST("melmeto-marketing/api/group/judgeGroup")
    @AutoLogin(AutoLoginKind.FALSE)
    Call<BeanJudgeGroup> judgeGroup(@Query("groupId") String groupId,@Query("groupOpenId") String groupOpenId);


    /**
     * 全文搜索，与搜索词获取列表接口
     *
     */
    @POST("melmeto-product/api/item/searchItemList")
    Call<BeanProductSearchItemList> searchItemList(@Query("sortType") String sortType,
                                                @Query("scope") String scope,
                                                @Query("startNum") int startIndex,
                                                @Query("pageSzie") int pageSize,
                                                @Query("qryText") String qryText);

    /**
     * 普通搜索与二级分类列表
     *
     */
    @POST("melmeto-product/api/item/itemList")
    Call<BeanProductSearchItemList> getItemList(@Query("sortType") String sortType,
                                          @Query("scope") String scope,
                                          @Query("startNum") int startIndex,
                                          @Query("pageSzie") int pageSize,
                                          @Query("categId") String categId,
                                          @Query("secondCategId") String secondCategId);

    /**
     * 一级分类列表
     */
    @GET("melmeto-product/api/categ/itemCategList")
    Call<BeanProductBigSortList> getItemBigSortList();


    /**
     * 商品多规格
     */
    @Extra
    @POST("melmeto-product/api/item/itemMoreStandard")
    Call<BeanMoreStandard> getMoreStandard(@Query("itemCode") String itemCode);

    /**
     * 品类里面的品牌列表
     */
    @POST("melmeto-product/api/brand/getAllShowBrand")
    Call<BeanCategoryBrand> getAllShowBrands();

    /**
     * 商品图文详情
     */
    @GET("melmeto-product/api/item/itemGraphicDetail")
    Call<BeanProductGraphicDetail> getGraphicDetail(@Query("itemCode") String itemCode);

    /**
     * 购物车商品数量
     */
    @GET("melmeto-product/api/cart/getCartCount")
    @AutoLogin(AutoLoginKind.FALSE)
    Call<BeanCartCount> getCartCount();

    /**
     * 品类里面的二级分类列表
     */
    @GET("melmeto-product/api/categ/itemSecondCategList")
    Call<BeanProductSmallSortList> getSmallSortList(@Query("categId") String categId);

    /**
     * 搜索联想词
     */
    @POST("melmeto-product/api/item/linkWord")
    Call<BeanProductSearchLinkWord> getLinkWords(@Query("linkWord") String linkWord);

    /**
     * 品牌详细资料
     */
    @Extra
    @POST("melmeto-product/api/brand/getBrandByid")
    Call<BeanBrandInfo> getBrandInfo(@Query("brandId") String brandId);

}
