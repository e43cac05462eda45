/*
 * Lazily created singleton for the discovery home page requests. Each method obtains the discovery
 * service from ApiServiceHolder, makes one Retrofit call, enqueues it immediately with a
 * CommonCallback for the matching bean class, and returns that call.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.dranerel.distribution.api.DistMainService;
import com.dranerel.distribution.bean.BeanDistFindText;
import com.dranerel.distribution.bean.BeanFindRedPoint;
import com.dranerel.distribution.bean.DistBeanHome;
import com.dranerel.distribution.bean.DistBeanHomeAd;
import com.dranerel.distribution.bean.DistBeanHomeCategoryList;
import com.dranerel.distribution.bean.DistBeanHomeQueryAct;
import retrofit2.Call;

/**
 * 发现首页相关接口类
 */
public final class DistHomeRequest extends ApiServiceHolder<DistMainService>{
    private static DistHomeRequest instance;

    /**
     * Synchronized lazy creation; the constructor reads the current Retrofit and builds the
     * service.
     */
    public synchronized static DistHomeRequest getInstance() {
        if(instance == null){
            instance = new DistHomeRequest();
        }
        return instance;
    }

    /**
     * 首页分类列表
     */
    public Call<DistBeanHomeCategoryList> getHomeCategoryList2() {
        // getService may rebuild the service first if the Retrofit hash has changed since the
        // service was built.
        Call<DistBeanHomeCategoryList> call = getService().getHomeCategoryList();
        call.enqueue(new CommonCallback(DistBeanHomeCategoryList.class, false));
        return call;
    }

    /**
     * 发现首页
     */
    public Call<DistBeanHome> getHomePage2() {
        Call<DistBeanHome> call = getService().getHomePage();
        call.enqueue(new CommonCallback(DistBeanHome.class, false));
        return call;
    }

    /**
     * 发现列表
     */
    public Call<BeanDistFindText> getFindList(int startNum, int pageSize , String sortType) {
        // startNum, pageSize and sortType pass to getDistFindList unchanged; sortType is passed
        // through without any check here.
        Call<BeanDistFindText> call = getService().getDistFindList(startNum, pageSize ,sortType);
        call.enqueue(new CommonCallback(BeanDistFindText.class, false));
        return call;
    }

    /**
     * 获取首页QueryAct列表
     */
    public Call<DistBeanHomeQueryAct> getHomeQueryActList2() {
        Call<DistBeanHomeQueryAct> call = getService().getHomeQueryActList();
        call.enqueue(new CommonCallback(DistBeanHomeQueryAct.class, false));
        return call;
    }

    /**
     * 获取发现小红点
     */
    public Call<BeanFindRedPoint> getFindRedPoint2() {
        // Like each method here, this returns a call that is already enqueued. Executing or
        // enqueueing it again throws IllegalStateException, so use clone to repeat the request.
        Call<BeanFindRedPoint> call = getService().getFindRedPoint();
        call.enqueue(new CommonCallback(BeanFindRedPoint.class, false));
        return call;
    }

    /**
     * 获取发现首页广告
     */
    public Call<DistBeanHomeAd> getHomeAd2() {
        Call<DistBeanHomeAd> call = getService().getHomeAd();
        call.enqueue(new CommonCallback(DistBeanHomeAd.class, false));
        return call;
    }
}
