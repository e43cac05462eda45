package com.dranerel.distribution.api;

import com.dranerel.annotation.Manager;
import com.dranerel.distribution.bean.DistBeanCategoryMainList;
import com.dranerel.distribution.bean.DistBeanCategorySecondList;
import com.dranerel.distribution.bean.DistBeanHotSearch;
import com.dranerel.distribution.bean.DistBeanProductDetail;
import com.dranerel.distribution.bean.DistBeanProductSearchList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 商品搜索
 */
@Manager
public interface DistProductService {

    /**
     * 推广赚钱搜索分类
     *
     * @return
     */
    @POST("melmeto-rebate/api/category/categList")
    Call<DistBeanCategoryMainList> getCategList();

    /**
     * 二级分类列表
     *
     * @return
     */
    @POST("melmeto-rebate/api/category/secondCategList")
    Call<DistBeanCategorySecondList> getSecondCategList(@Query("categId") String key);

    /**
     * 搜索商品列表
     *
     * @param qry
     * @param sort
     * @param start
     * @param pageSize
     * @return
     */
    @POST("melmeto-rebate/api/product/getList")
    Call<DistBeanProductSearchList> getProductSearchList(@Query("qryText") String qry, @Query("sortType") String sort, @Query("categId") String categid,
                                                      @Query("secondCategId") String secid, @Query("startNum") int start, @Query("pageSize") int pageSize);

    /**
     * 商品详情
     *
     * @param itemCode
     * @return
     */
    @GET("melmeto-rebate/api/product/getProductDetail")
    Call<DistBeanProductDetail> getProductDetail(@Query("itemCode") String itemCode);

    /**
     * 热门搜索列表
     *
     * @param type
     * @return
     */
    @POST("melmeto-rebate/api/product/hotSearch")
    Call<DistBeanHotSearch> getHotSearch(@Query("type") int type);
}
