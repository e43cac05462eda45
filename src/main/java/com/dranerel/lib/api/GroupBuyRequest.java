/*
 * Builds group-buy requests from the Retrofit service held by the base holder. Each method starts
 * its request asynchronously with a CommonCallback bound to the expected response class, then
 * returns the Call. loadService lazily creates one shared instance, which callers reuse.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.template.api.GrouponService;
import com.melmeto.android.template.bean.BeanGrouponDetail;
import com.melmeto.android.template.bean.BeanGrouponList;
import com.melmeto.android.template.bean.BeanGrouponOrder;

/**
 * 拼团接口
 * <p/>
 */
public final class GroupBuyRequest extends ApiServiceHolder<GrouponService> {
    /**
     * Shared singleton; stays null until the first loadService call creates it.
     */
    private static GroupBuyRequest instance;

    public static synchronized GroupBuyRequest loadService() {
        if (instance == null) {
            instance = new GroupBuyRequest();
        }
        return instance;
    }

    /**
     * The returned Call has already been enqueued, so the caller may cancel it, but enqueueing or
     * executing it again makes Retrofit throw.
     */
    public retrofit2.Call<BeanGrouponList> getGroupList(int startNum) {
        retrofit2.Call<BeanGrouponList> call = getService().getGrouponList(startNum);
        call.enqueue(new CommonCallback(BeanGrouponList.class, false));
        return call;
    }

    public retrofit2.Call<BeanGrouponOrder> getGroupOrders(int startNum, String groupStatus) {
        retrofit2.Call<BeanGrouponOrder> call = getService().getUserGroupList(startNum, groupStatus);
        call.enqueue(new CommonCallback(BeanGrouponOrder.class, false));
        return call;
    }


    public retrofit2.Call<BeanGrouponDetail> getGroupDetail(String groupOpenId) {
        retrofit2.Call<BeanGrouponDetail> call = getService().getGrouponDetail(groupOpenId);
        call.enqueue(new CommonCallback(BeanGrouponDetail.class, false));
        return call;
    }
}
