/*
 * Wraps product endpoints: main and second-level categories, product detail, hot searches and a
 * filtered product search. Each method asks the holder's Retrofit service for a Call, enqueues it
 * asynchronously with a CommonCallback keyed to the response class, and returns it. Results
 * therefore arrive through that callback, not through the return value. loadService provides the
 * single shared, lazily built instance.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.dranerel.distribution.api.DistProductService;
import com.dranerel.distribution.bean.DistBeanCategoryMainList;
import com.dranerel.distribution.bean.DistBeanCategorySecondList;
import com.dranerel.distribution.bean.DistBeanHotSearch;
import com.dranerel.distribution.bean.DistBeanProductDetail;
import com.dranerel.distribution.bean.DistBeanProductSearchList;

/**
 * 商品接口
 * <p/>
 */
public final class ProductRequest extends ApiServiceHolder<DistProductService> {
    private static ProductRequest instance;

    public static synchronized ProductRequest loadService() {
        if (instance == null) {
            instance = new ProductRequest();
        }
        return instance;
    }


    public retrofit2.Call<DistBeanCategoryMainList> getCategoryList() {
        retrofit2.Call<DistBeanCategoryMainList> call = getService().getCategList();
        call.enqueue(new CommonCallback(DistBeanCategoryMainList.class, false));
        return call;
    }

    /**
     * categId is passed to getSecondCategList as is; nothing here checks it against earlier
     * getCategoryList results.
     */
    public retrofit2.Call<DistBeanCategorySecondList> getSecondCategoryList(String categId) {
        retrofit2.Call<DistBeanCategorySecondList> call = getService().getSecondCategList(categId);
        call.enqueue(new CommonCallback(DistBeanCategorySecondList.class, false));
        return call;
    }

    public retrofit2.Call<DistBeanProductDetail> getProductDetail2(String itemCode) {
        retrofit2.Call<DistBeanProductDetail> call = getService().getProductDetail(itemCode);
        call.enqueue(new CommonCallback(DistBeanProductDetail.class, false));
        return call;
    }


    public retrofit2.Call<DistBeanHotSearch> getHotSearch2(int type) {
        retrofit2.Call<DistBeanHotSearch> call = getService().getHotSearch(type);
        call.enqueue(new CommonCallback(DistBeanHotSearch.class, false));
        return call;
    }


    /**
     * All six arguments go to getProductSearchList in the same order. startNum and pageSize are
     * passed on as plain ints, and no argument is validated or defaulted here.
     */
    public retrofit2.Call<DistBeanProductSearchList> searchProducts(String qryText, String sortType, String categId, String secondCategId, int startNum, int pageSize) {
        retrofit2.Call<DistBeanProductSearchList> call = getService().getProductSearchList(qryText, sortType, categId, secondCategId, startNum, pageSize);
        call.enqueue(new CommonCallback(DistBeanProductSearchList.class, false));
        return call;
    }
}
