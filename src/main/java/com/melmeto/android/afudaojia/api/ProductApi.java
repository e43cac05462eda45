/*
 * Retrofit calls for products and the shopping cart: hot search words, product detail, categories,
 * product search, and cart totals, list, add, delete, update and checked state. Calls with an
 * argument pass one JSON "param" string. searchProducts sends it as a form field in the body;
 * every other call puts it in the URL query. Three methods carry AutoLogin: FALSE on the two cart
 * reads and TRUE on addCartItem.
 */
package com.melmeto.android.afudaojia.api;

import com.dranerel.annotation.AutoLogin;
import com.dranerel.annotation.AutoLoginKind;
import com.dranerel.annotation.Manager;
import com.melmeto.android.afudaojia.bean.AffoBeanAddToCart;
import com.melmeto.android.afudaojia.bean.AffoBeanAddToCartNotAnimation;
import com.melmeto.android.afudaojia.bean.AffoBeanCartList;
import com.melmeto.android.afudaojia.bean.AffoBeanCartTotal;
import com.melmeto.android.afudaojia.bean.AffoBeanDeleteCart;
import com.melmeto.android.afudaojia.bean.AffoBeanHotSearch;
import com.melmeto.android.afudaojia.bean.AffoBeanProductDetail;
import com.melmeto.android.afudaojia.bean.AffoBeanProductSearchResult;
import com.melmeto.android.afudaojia.bean.AffoBeanSortMain;
import com.melmeto.android.afudaojia.bean.AffoBeanUpdateCart;
import com.melmeto.android.afudaojia.bean.AffoBeanUpdateCheckState;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getSortCategories and getSubCategories share one path; the first sends no param, the second
 * sends the JSON param.
 */
@Manager
public interface ProductApi {

    /**
     * 获取热门搜索
     * 返回值 Call<AffoBeanHotSearch>
     */
    @POST("app/api/activity/getSearchBox")
    Call<AffoBeanHotSearch> getSearchHotWords();

    /**
     * 获取商品详情
     *
     * @return Call<AffoBeanProductDetail>
     */
    @POST("app/api/item/get")
    Call<AffoBeanProductDetail> getProductDetail(@Query("param") String itemId);

    /**
     * 获取商品分类
     *
     * @return Call<AffoBeanSortMain>
     */
    @POST("app/api/itemCate/getList")
    Call<AffoBeanSortMain> getSortCategories();

    /**
     * 获取商品列表
     *
     * @return Call<AffoBeanProductSearchResult>
     */
    @FormUrlEncoded
    @POST("app/api/item/getList")
    Call<AffoBeanProductSearchResult> searchProducts(@Field("param") String param);

    /**
     * 获取商品分类
     *
     * @return Call<AffoBeanSortMain>
     */
    @POST("app/api/itemCate/getList")
    Call<AffoBeanSortMain> getSubCategories(@Query("param") String param);

    /**
     * 获取购物车汇总信息
     *
     * @return Call<AffoBeanCartTotal>
     */
    @POST("app/api/shoppingChart/getTotalInfo")
    @AutoLogin(AutoLoginKind.FALSE)
    Call<AffoBeanCartTotal> getCartTotal(@Query("param") String param);

    /**
     * 获取购物车列表
     *
     * @return Call<AffoBeanCartList>
     */
    @POST("app/api/shoppingChart/getList")
    @AutoLogin(AutoLoginKind.FALSE)
    Call<AffoBeanCartList> getCartList(@Query("param") String param);

    /**
     * 添加商品到购物车
     * 返回值 Call<AffoBeanAddToCart>
     */
    @POST("app/api/shoppingChart/add")
    @AutoLogin(AutoLoginKind.TRUE)
    Call<AffoBeanAddToCart> addCartItem(@Query("param") String param);

    /**
     * Cart delete POST with the JSON in the query; it has no AutoLogin annotation, unlike add.
     */
    @POST("app/api/shoppingChart/del")
    Call<AffoBeanDeleteCart> deleteCartItem(@Query("param") String param);

    /**
     * updateCart, updateCartNoAnimation and updateCartItemDetail all call the same update path.
     * They differ only in the bean the reply is parsed into, so a caller picks the reply type by
     * choosing the method.
     */
    @POST("app/api/shoppingChart/update")
    Call<AffoBeanAddToCart> updateCart(@Query("param") String param);

    /**
     * Same request as updateCart; the reply is parsed as AffoBeanAddToCartNotAnimation instead of
     * AffoBeanAddToCart.
     */
    @POST("app/api/shoppingChart/update")
    Call<AffoBeanAddToCartNotAnimation> updateCartNoAnimation(@Query("param") String param);

    /**
     * 增加或者减少购物车数量
     *
     * @return Call<AffoBeanUpdateCart>
     */
    @POST("app/api/shoppingChart/update")
    Call<AffoBeanUpdateCart> updateCartItemDetail(@Query("param") String param);

    /**
     * Separate endpoint for changing a cart line's checked state, parsed as
     * AffoBeanUpdateCheckState.
     */
    @POST("app/api/shoppingChart/updateCheckedState")
    Call<AffoBeanUpdateCheckState> updateCheckedState(@Query("param") String param);

}
