/*
 * Fetches message-center data: a summary, plus system, order and fortune message lists that each
 * take a startNum. Every method builds its Call from the holder's Retrofit service, enqueues it
 * with a CommonCallback for its response class, and returns the running Call. loadService supplies
 * the single lazily created instance.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.dranerel.distribution.api.DistMessageService;
import com.dranerel.distribution.bean.DistBeanMessageCenter;
import com.dranerel.distribution.bean.DistBeanMessageFortune;
import com.dranerel.distribution.bean.DistBeanMessageOrder;
import com.dranerel.distribution.bean.DistBeanMessageSystem;

/**
 * 信息
 * <p/>
 */
public final class MessageRequest extends ApiServiceHolder<DistMessageService> {
    private static MessageRequest instance;

    /**
     * synchronized makes the null check and the creation one step, so concurrent first callers
     * cannot end up with two instances.
     */
    public static synchronized MessageRequest loadService() {
        if (instance == null) {
            instance = new MessageRequest();
        }
        return instance;
    }


    public retrofit2.Call<DistBeanMessageCenter> getMessageCenter() {
        retrofit2.Call<DistBeanMessageCenter> call = getService().showMessageCenter();
        call.enqueue(new CommonCallback(DistBeanMessageCenter.class, false));
        return call;
    }

    /**
     * startNum is forwarded unchanged to showSystemMessageList with no range check; the order and
     * fortune lists below take it the same way.
     */
    public retrofit2.Call<DistBeanMessageSystem> getSystemMessages(int startNum) {
        retrofit2.Call<DistBeanMessageSystem> call = getService().showSystemMessageList(startNum);
        call.enqueue(new CommonCallback(DistBeanMessageSystem.class, false));
        return call;
    }


    public retrofit2.Call<DistBeanMessageOrder> getOrderMessages(int startNum) {
        retrofit2.Call<DistBeanMessageOrder> call = getService().showOrderMessageList(startNum);
        call.enqueue(new CommonCallback(DistBeanMessageOrder.class, false));
        return call;
    }

    public retrofit2.Call<DistBeanMessageFortune> getFortuneMessages(int startNum) {
        retrofit2.Call<DistBeanMessageFortune> call = getService().showFortuneMessageList(startNum);
        call.enqueue(new CommonCallback(DistBeanMessageFortune.class, false));
        return call;
    }
}
