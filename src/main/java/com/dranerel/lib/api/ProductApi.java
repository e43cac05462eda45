/*
 * Wraps a Retrofit service for product, cart, category, search, brand, recommendation and
 * group-buy requests behind one lazily created shared instance. Each public method asks
 * getService() for a Call and enqueues it at once with a CommonCallback built for the expected
 * response class. It then returns that same Call. Callers therefore get a request that is already
 * running: they may cancel it, but enqueueing or executing it again makes Retrofit throw
 * IllegalStateException. The WithExtra variants send the same request as their plain twins and
 * differ only in handing an extra object to the callback.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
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

/**
 * @类名ProductApi
 * @包名 com.dranerel.lib.net.retrofit.api
 */
public final class ProductApi extends ApiServiceHolder<com.melmeto.android.template.api.ProductApi> {

    /**
     * Shared instance, null until the first loadService call creates it.
     */
    private static ProductApi instance;

    /**
     * Synchronized so that two threads making the first call together do not both see null and
     * build separate instances; later calls just return the stored one.
     */
    public static synchronized ProductApi loadService() {
        if (instance == null) {
            instance = new ProductApi();
        }
        return instance;
    }

    //----------------------------------------------------------------------------------------------------------------


    /**
     * 获取商品详情
     */
    public Call<BeanProductDetail> getProductDetail(String itemCode) {
        // The enqueue happens before the return, so the response is delivered to the
        // CommonCallback when it completes. The returned Call is for cancelling or inspecting the
        // request, not for running it again.
        Call<BeanProductDetail> call = getService().getItemDetail(itemCode);
        call.enqueue(new CommonCallback<BeanProductDetail>(BeanProductDetail.class, false));
        return call;
    }

    /**
     * 获取多规格
     */
    public Call<BeanMoreStandard> getMoreStandard(String itemCode) {
        Call<BeanMoreStandard> call = getService().getMoreStandard(itemCode);
        call.enqueue(new CommonCallback<BeanMoreStandard>(BeanMoreStandard.class, false));
        return call;
    }

    /**
     * Same endpoint and argument as getMoreStandard. The only difference is that object is passed
     * as a third argument to the CommonCallback constructor, so whatever the callback does with it
     * applies to this response only.
     */
    public Call<BeanMoreStandard> getMoreStandardWithExtra(String itemCode, Object object) {
        Call<BeanMoreStandard> call = getService().getMoreStandard(itemCode);
        call.enqueue(new CommonCallback<BeanMoreStandard>(BeanMoreStandard.class, false, object));
        return call;
    }

    /**
     * 获取详情图片
     */
    public Call<BeanProductGraphicDetail> getGraphicDetail(String itemCode) {
        Call<BeanProductGraphicDetail> call = getService().getGraphicDetail(itemCode);
        call.enqueue(new CommonCallback<BeanProductGraphicDetail>(BeanProductGraphicDetail.class, false));
        return call;
    }

    /**
     * 购物车
     */
    public Call<BeanCartPage> getCartPage() {
        Call<BeanCartPage> call = getService().getCartPage();
        call.enqueue(new CommonCallback<BeanCartPage>(BeanCartPage.class, false));
        return call;
    }

    /**
     * 商品分类
     */
    public Call<BeanProductBigSortList> getBigSortList() {
        Call<BeanProductBigSortList> call = getService().getItemBigSortList();
        call.enqueue(new CommonCallback<BeanProductBigSortList>(BeanProductBigSortList.class, false));
        return call;
    }

    /**
     * categId is forwarded unchanged; no null or empty check is made here.
     */
    public Call<BeanProductSmallSortList> getSmallSortList(String categId) {
        Call<BeanProductSmallSortList> call = getService().getSmallSortList(categId);
        call.enqueue(new CommonCallback<BeanProductSmallSortList>(BeanProductSmallSortList.class, false));
        return call;
    }

    public Call<BeanCategoryBrand> getCategoryBrand() {
        // The wrapper and service names differ here: getCategoryBrand calls the service's
        // getAllShowBrands, with no arguments.
        Call<BeanCategoryBrand> call = getService().getAllShowBrands();
        call.enqueue(new CommonCallback<BeanCategoryBrand>(BeanCategoryBrand.class, false));
        return call;
    }

    public Call<BeanCartCount> getCartCount() {
        Call<BeanCartCount> call = getService().getCartCount();
        call.enqueue(new CommonCallback<BeanCartCount>(BeanCartCount.class, false));
        return call;
    }

    /**
     * All five arguments go to searchItemList unchanged and in the same order. startNum and
     * pageSize are not range-checked, so the page is chosen purely by what the caller passes; for
     * example, startNum 20 with pageSize 10 is sent as is.
     */
    public Call<BeanProductSearchItemList> searchProducts(String sortType, String scope, int startNum, int pageSize, String qryText) {
        Call<BeanProductSearchItemList> call = getService().searchItemList(sortType, scope, startNum, pageSize, qryText);
        call.enqueue(new CommonCallback<BeanProductSearchItemList>(BeanProductSearchItemList.class, false));
        return call;
    }

    /**
     * Unlike searchProducts, this calls getItemList and filters by the two category ids instead of
     * a query text. sortType, scope, startNum and pageSize are forwarded the same way.
     */
    public Call<BeanProductSearchItemList> searchProductsByCategory(String sortType, String scope, int startNum, int pageSize, String categId, String secondCategId) {
        Call<BeanProductSearchItemList> call = getService().getItemList(sortType, scope, startNum, pageSize, categId, secondCategId);
        call.enqueue(new CommonCallback<BeanProductSearchItemList>(BeanProductSearchItemList.class, false));
        return call;
    }

    /**
     * type is forwarded as an int with no check of its value.
     */
    public Call<BeanProductSearchHotSearch> getHotSearch(int type) {
        Call<BeanProductSearchHotSearch> call = getService().getHotSearch(type);
        call.enqueue(new CommonCallback<BeanProductSearchHotSearch>(BeanProductSearchHotSearch.class, false));
        return call;
    }

    /**
     * Extra-object twin of getHotSearch; the request itself is identical.
     */
    public Call<BeanProductSearchHotSearch> getHotSearchWithExtra(int type, Object object) {
        Call<BeanProductSearchHotSearch> call = getService().getHotSearch(type);
        call.enqueue(new CommonCallback<BeanProductSearchHotSearch>(BeanProductSearchHotSearch.class, false, object));
        return call;
    }

    public Call<BeanProductSearchLinkWord> getSearchLinkWords(String linkWord) {
        Call<BeanProductSearchLinkWord> call = getService().getLinkWords(linkWord);
        call.enqueue(new CommonCallback<BeanProductSearchLinkWord>(BeanProductSearchLinkWord.class, false));
        return call;
    }

    public Call<BeanBrandInfo> getBrandInfo(String brandId) {
        Call<BeanBrandInfo> call = getService().getBrandInfo(brandId);
        call.enqueue(new CommonCallback<BeanBrandInfo>(BeanBrandInfo.class, false));
        return call;
    }

    /**
     * Extra-object twin of getBrandInfo; only the callback construction differs.
     */
    public Call<BeanBrandInfo> getBrandInfoWithExtra(String brandId, Object object) {
        Call<BeanBrandInfo> call = getService().getBrandInfo(brandId);
        call.enqueue(new CommonCallback<BeanBrandInfo>(BeanBrandInfo.class, false, object));
        return call;
    }

    /**
     * Maps to getChannelProductList with just a channel code and a page size; no start offset is
     * sent in this request.
     */
    public Call<BeanProductList> getProductList(String channelCode, int pageSize) {
        Call<BeanProductList> call = getService().getChannelProductList(channelCode, pageSize);
        call.enqueue(new CommonCallback<BeanProductList>(BeanProductList.class, false));
        return call;
    }

    /**
     * Arguments are passed in the order startNum, itemCode, pageSize, matching the service method.
     * Swapping the two ints at a call site would still compile.
     */
    public Call<BeanProductRecommend> getRecommendProducts(int startNum, String itemCode, int pageSize) {
        Call<BeanProductRecommend> call = getService().getProductRecommend(startNum, itemCode, pageSize);
        call.enqueue(new CommonCallback<BeanProductRecommend>(BeanProductRecommend.class, false));
        return call;
    }

    /**
     * Extra-object twin of getRecommendProducts with the same argument order.
     */
    public Call<BeanProductRecommend> getRecommendProductsWithExtra(int startNum, String itemCode, int pageSize, Object object) {
        Call<BeanProductRecommend> call = getService().getProductRecommend(startNum, itemCode, pageSize);
        call.enqueue(new CommonCallback<BeanProductRecommend>(BeanProductRecommend.class, false, object));
        return call;
    }

    /***********************************************拼团相关*****************************************/

    /**
     * 获取团购详情
     */
    public Call<BeanGroupDetail> getGroupDetail(String groupId) {
        Call<BeanGroupDetail> call = getService().getGroupDetail(groupId);
        call.enqueue(new CommonCallback<BeanGroupDetail>(BeanGroupDetail.class, false));
        return call;
    }

    /**
     * 获取其他团
     */
    public Call<BeanOtherGroupon> getOtherGroupons(String groupOpenId) {
        // getOtherGroupons maps to the service's getJoinGroupList and is keyed by groupOpenId
        // rather than groupId.
        Call<BeanOtherGroupon> call = getService().getJoinGroupList(groupOpenId);
        call.enqueue(new CommonCallback<BeanOtherGroupon>(BeanOtherGroupon.class, false));
        return call;
    }

    /**
     * 判断拼团
     */
    public Call<BeanJudgeGroup> judgeGroup(String groupId, String groupOpenId) {
        // Sends both ids together in one request; neither is checked for null here.
        Call<BeanJudgeGroup> call = getService().judgeGroup(groupId, groupOpenId);
        call.enqueue(new CommonCallback<BeanJudgeGroup>(BeanJudgeGroup.class, false));
        return call;
    }

    /**************************************拼团相关********************************************************/

    //----------------------------------------------------------------------------------------------------------------
}
