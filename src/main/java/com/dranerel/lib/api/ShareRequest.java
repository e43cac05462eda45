/*
 * Lazily created singleton for shared-essay requests. Each method takes the share service from
 * ApiServiceHolder, builds one Retrofit call, enqueues it at once with a CommonCallback for the
 * response bean class, and returns the enqueued call.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.dranerel.distribution.api.DistHaveShareService;
import com.dranerel.distribution.bean.BeanDeleteSharedEssay;
import com.dranerel.distribution.bean.BeanHaveShare;
import com.dranerel.distribution.bean.BeanIncomeOrderList;
import com.dranerel.distribution.bean.BeanIncomeStatisticsProduct;
import com.dranerel.distribution.bean.BeanShareAgain;
import retrofit2.Call;

/**
 * 我已分享相关接口类
 */
public final class ShareRequest extends ApiServiceHolder<DistHaveShareService>{
    private static ShareRequest instance;

    /**
     * Synchronized lazy creation; the first call also builds the service from the current
     * Retrofit.
     */
    public synchronized static ShareRequest getInstance() {
        if(instance == null){
            instance = new ShareRequest();
        }
        return instance;
    }

    /**
     * 查询我已分享列表
     */
    public Call<BeanHaveShare> getHaveShare2(String shareType,String sortType, int startNum, int pageSize) {
        // Arguments pass to getHaveShare in the same order; the paging values and sort type are
        // not checked here.
        Call<BeanHaveShare> call = getService().getHaveShare(shareType,sortType,startNum, pageSize);
        call.enqueue(new CommonCallback(BeanHaveShare.class, false));
        return call;
    }

    /**
     * 再次分享
     */
    public Call<BeanShareAgain> shareAgain2(String shareId) {
        Call<BeanShareAgain> call = getService().shareAgain(shareId);
        call.enqueue(new CommonCallback(BeanShareAgain.class, false));
        return call;
    }

    /**
     * 删除我已分享文章
     */
    public Call<BeanDeleteSharedEssay> deleteSharedEssay2(String shareids) {
        // shareids goes to deleteSharedEssay unchanged as one string; the result comes back
        // through the callback for BeanDeleteSharedEssay.
        Call<BeanDeleteSharedEssay> call = getService().deleteSharedEssay(shareids);
        call.enqueue(new CommonCallback(BeanDeleteSharedEssay.class, false));
        return call;
    }

    /**
     * 查询分享文章的收益统计
     */
    public Call<BeanIncomeStatisticsProduct> getIncomeStatistics2(String shareid) {
        Call<BeanIncomeStatisticsProduct> call = getService().getIncomeStatistics(shareid);
        call.enqueue(new CommonCallback(BeanIncomeStatisticsProduct.class, false));
        return call;
    }

    /**
     * 查询分享文章的收益列表
     */
    public Call<BeanIncomeOrderList> getIncomeList2(String contentId, int startNum, int pageSize) {
        // contentId, startNum and pageSize pass straight to getIncomeList; the returned call is
        // already enqueued and cannot be executed again.
        Call<BeanIncomeOrderList> call = getService().getIncomeList(contentId, startNum, pageSize);
        call.enqueue(new CommonCallback(BeanIncomeOrderList.class, false));
        return call;
    }
}
