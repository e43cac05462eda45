/*
 * Lazily created singleton for product, search, category and cart requests. Each method passes its
 * argument to one ProductApi endpoint, enqueues the call at once with a CommonCallback for the
 * response bean class, and returns the enqueued call. Most pass false as the second CommonCallback
 * argument; addToCartAnimated is the only one that passes true.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.afudaojia.api.ProductApi;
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

public final class ProductCartRequest extends ApiServiceHolder<ProductApi> {
    private static ProductCartRequest instance;

    /**
     * Synchronized lazy creation; the constructor builds ProductApi from the current Retrofit.
     */
    public synchronized static ProductCartRequest getInstance() {
        if (instance == null) {
            instance = new ProductCartRequest();
        }
        return instance;
    }

    // 获取商品详情
    public Call<AffoBeanProductDetail> getProductDetail(String param) {
        // getService rebuilds ProductApi first if the Retrofit hash has changed since it was last
        // built.
        Call<AffoBeanProductDetail> call = getService().getProductDetail(param);
        call.enqueue(new CommonCallback(AffoBeanProductDetail.class, false));
        return call;
    }

    // 搜索商品列表
    public Call<AffoBeanProductSearchResult> searchProducts(String param) {
        Call<AffoBeanProductSearchResult> call = getService().searchProducts(param);
        call.enqueue(new CommonCallback(AffoBeanProductSearchResult.class, false));
        return call;
    }

    public Call<AffoBeanHotSearch> getHotSearch() {
        Call<AffoBeanHotSearch> call = getService().getSearchHotWords();
        call.enqueue(new CommonCallback(AffoBeanHotSearch.class, false));
        return call;
    }

    /**
     * Calls getSortCategories with no argument, while getSortMainOf below uses getSubCategories
     * with a param; both parse into AffoBeanSortMain.
     */
    public Call<AffoBeanSortMain> getSortMain() {
        Call<AffoBeanSortMain> call = getService().getSortCategories();
        call.enqueue(new CommonCallback(AffoBeanSortMain.class, false));
        return call;
    }

    public Call<AffoBeanSortMain> getSortMainOf(String param) {
        Call<AffoBeanSortMain> call = getService().getSubCategories(param);
        call.enqueue(new CommonCallback(AffoBeanSortMain.class, false));
        return call;
    }

    // 获取商品购物车数量
    public Call<AffoBeanCartTotal> getCartTotal(String param) {
        Call<AffoBeanCartTotal> call = getService().getCartTotal(param);
        call.enqueue(new CommonCallback(AffoBeanCartTotal.class, false));
        return call;
    }

    // 获取商品购物车列表
    public Call<AffoBeanCartList> getCartList(String param) {
        Call<AffoBeanCartList> call = getService().getCartList(param);
        call.enqueue(new CommonCallback(AffoBeanCartList.class, false));
        return call;
    }

    // 添加到购物车
    public Call<AffoBeanAddToCart> addToCartAnimated(String param) {
        // Calls addCartItem; this is the only request here that gives CommonCallback true as its
        // second argument.
        Call<AffoBeanAddToCart> call = getService().addCartItem(param);
        call.enqueue(new CommonCallback(AffoBeanAddToCart.class, true));
        return call;
    }

    // 删除购物车商品
    public Call<AffoBeanDeleteCart> deleteFromCart(String param) {
        // The param string is passed through as is; this class builds no request fields itself.
        Call<AffoBeanDeleteCart> call = getService().deleteCartItem(param);
        call.enqueue(new CommonCallback(AffoBeanDeleteCart.class, false));
        return call;
    }

    // 添加到购物车
    public Call<AffoBeanAddToCart> addToCartQuietly(String param) {
        // Calls updateCart rather than addCartItem as addToCartAnimated does, yet parses into the
        // same AffoBeanAddToCart type with false as the second argument.
        Call<AffoBeanAddToCart> call = getService().updateCart(param);
        call.enqueue(new CommonCallback(AffoBeanAddToCart.class, false));
        return call;
    }

    public Call<AffoBeanAddToCartNotAnimation> addToCartNotAnimation(String param) {
        // Calls updateCartNoAnimation and parses into its own AffoBeanAddToCartNotAnimation type.
        Call<AffoBeanAddToCartNotAnimation> call = getService().updateCartNoAnimation(param);
        call.enqueue(new CommonCallback(AffoBeanAddToCartNotAnimation.class, false));
        return call;
    }

    public Call<AffoBeanUpdateCart> updateCart(String param) {
        // This method is named updateCart but calls updateCartItemDetail; the service's own
        // updateCart endpoint is reached through addToCartQuietly.
        Call<AffoBeanUpdateCart> call = getService().updateCartItemDetail(param);
        call.enqueue(new CommonCallback(AffoBeanUpdateCart.class, false));
        return call;
    }

    public Call<AffoBeanUpdateCheckState> updateCheckState(String param) {
        // Sends the param to updateCheckedState. Like every method here, it returns a call that is
        // already enqueued, which throws IllegalStateException if executed or enqueued again.
        Call<AffoBeanUpdateCheckState> call = getService().updateCheckedState(param);
        call.enqueue(new CommonCallback(AffoBeanUpdateCheckState.class, false));
        return call;
    }
}
