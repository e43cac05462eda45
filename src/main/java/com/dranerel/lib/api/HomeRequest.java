/*
 * Home-screen requests: a lazily created singleton wraps the ActivityService returned by
 * getService() from ApiServiceHolder. Each public method builds one Retrofit call, enqueues it at
 * once with a CommonCallback naming the bean class to parse into, and returns that same call.
 * Results reach the caller through what CommonCallback does with them, not through the return
 * value, so the returned call is mainly useful for cancelling it or checking its state. Every
 * method passes false as the callback's second argument. The three WithExtra methods also hand a
 * caller-supplied object to the callback.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.dranerel.commonbusinesslib.hotfix.bean.BeanAppPatch;
import com.melmeto.android.template.api.ActivityService;
import com.melmeto.android.template.bean.BeanActivityList;
import com.melmeto.android.template.bean.BeanAppUpdate;
import com.melmeto.android.template.bean.BeanGetSystem;
import com.melmeto.android.template.bean.BeanHomeMain;
import com.melmeto.android.template.bean.BeanHomeSeckillActivity;
import com.melmeto.android.template.bean.BeanModele;
import com.melmeto.android.template.bean.BeanProductCartList;
import com.melmeto.android.template.bean.BeanProductList;
import com.melmeto.android.template.bean.BeanProductMainList;
import com.melmeto.android.template.bean.BeanThemeSkin;

import retrofit2.Call;

/**
 * 首页数据请求类
 */
public final class HomeRequest extends ApiServiceHolder<ActivityService> {
    /**
     * Shared by every caller in the process; stays null until the first loadService call.
     */
    private static HomeRequest instance;

    /**
     * Synchronized so that two threads calling at the same moment cannot both see null and build
     * separate instances; every later call returns the same object.
     */
    public static synchronized HomeRequest loadService() {
        if (instance == null) {
            instance = new HomeRequest();
        }
        return instance;
    }

    public Call<BeanHomeMain> getHomeMain() {
        Call<BeanHomeMain> call = getService().getHomeMain();
        // Retrofit lets a call run only once, and this one is already enqueued, so callers must
        // not enqueue or execute the returned call again; clone it to retry.
        call.enqueue(new CommonCallback(BeanHomeMain.class, false));
        return call;
    }

    public Call<BeanModele> getModele(String channelCode) {
        Call<BeanModele> call = getService().getChannelData(channelCode);
        call.enqueue(new CommonCallback(BeanModele.class, false));
        return call;
    }

    public Call<BeanProductList> getProductList(String activityId, int startNum, int pageSize) {
        Call<BeanProductList> call = getService().getProductList(activityId, startNum, pageSize);
        call.enqueue(new CommonCallback(BeanProductList.class, false));
        return call;
    }

    /**
     * Sends exactly the same request as getProductList; the only difference is that extra is
     * handed to CommonCallback along with the bean class.
     */
    public Call<BeanProductList> getProductListWithExtra(String activityId, int startNum, int pageSize, Object extra) {
        Call<BeanProductList> call = getService().getProductList(activityId, startNum, pageSize);
        call.enqueue(new CommonCallback(BeanProductList.class, false, extra));
        return call;
    }

    /**
     * Unlike getProductList, no page size is sent; only the activity id and the start offset reach
     * getProductMainList.
     */
    public Call<BeanProductMainList> getProductMainList(String activityId, int startNum) {
        Call<BeanProductMainList> call = getService().getProductMainList(activityId, startNum);
        call.enqueue(new CommonCallback(BeanProductMainList.class, false));
        return call;
    }

    public Call<BeanProductMainList> getProductMainListWithExtra(String activityId, int startNum, Object extra) {
        Call<BeanProductMainList> call = getService().getProductMainList(activityId, startNum);
        call.enqueue(new CommonCallback(BeanProductMainList.class, false, extra));
        return call;
    }

    public Call<BeanActivityList> getActivityList(int startNum, int pageSize) {
        Call<BeanActivityList> call = getService().getActivityList(startNum, pageSize);
        call.enqueue(new CommonCallback(BeanActivityList.class, false));
        return call;
    }

    //获取首页秒杀活动商品
    public Call<BeanHomeSeckillActivity> getSeckillActivity(String activity) {
        Call<BeanHomeSeckillActivity> call = getService().querySeckillActivity(activity);
        call.enqueue(new CommonCallback(BeanHomeSeckillActivity.class, false));
        return call;
    }

    //获取首页秒杀活动商品
    public Call<BeanHomeSeckillActivity> getSeckillActivityWithExtra(String activity, Object extra) {
        Call<BeanHomeSeckillActivity> call = getService().querySeckillActivity(activity);
        call.enqueue(new CommonCallback(BeanHomeSeckillActivity.class, false, extra));
        return call;
    }

    public Call<BeanProductCartList> getProductCartList(String activityId, int startNum, int pageSize) {
        Call<BeanProductCartList> call = getService().getProductCartList(activityId, startNum, pageSize);
        call.enqueue(new CommonCallback(BeanProductCartList.class, false));
        return call;
    }

    public Call<BeanGetSystem> getSystem() {
        Call<BeanGetSystem> call = getService().getSystemVersion();
        call.enqueue(new CommonCallback(BeanGetSystem.class, false));
        return call;
    }

    /**
     * type is passed straight to getSkin with no range check in this class.
     */
    public Call<BeanThemeSkin> getThemeSkin(int type) {
        Call<BeanThemeSkin> call = getService().getSkin(type);
        call.enqueue(new CommonCallback(BeanThemeSkin.class, false));
        return call;
    }

    public Call<BeanAppUpdate> getAppUpdate() {
        Call<BeanAppUpdate> call = getService().checkUpdate();
        call.enqueue(new CommonCallback(BeanAppUpdate.class, false));
        return call;
    }

    /**
     * appVersion is forwarded unchanged to fixPatch; the result bean comes from the hotfix package
     * rather than the template beans used by the other methods.
     */
    public Call<BeanAppPatch> getAppPatch(String appVersion) {
        Call<BeanAppPatch> call = getService().fixPatch(appVersion);
        call.enqueue(new CommonCallback(BeanAppPatch.class, false));
        return call;
    }

}
