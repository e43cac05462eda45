/*
 * Lazily created singleton. Each method fetches the notice service from ApiServiceHolder, builds
 * one Retrofit call, enqueues it at once with a CommonCallback for the response bean class, and
 * returns the call.
 */
package com.dranerel.lib.api;

import com.dranerel.commonbusinesslib.callback.CommonCallback;
import com.melmeto.android.template.api.NoticeService;
import com.melmeto.android.template.bean.BeanGrouponNotice;
import com.melmeto.android.template.bean.BeanOpenAd;
import com.melmeto.android.template.bean.BeanSaveToken;
import retrofit2.Call;

public final class AppConfigRequest extends ApiServiceHolder<NoticeService> {
    private static AppConfigRequest instance;

    /**
     * Synchronized, so concurrent first callers share one instance.
     */
    public synchronized static AppConfigRequest getInstance() {
        if (instance == null) {
            instance = new AppConfigRequest();
        }
        return instance;
    }

    /**
     * The returned call is already enqueued, so a second execute or enqueue on it throws
     * IllegalStateException; use clone to retry.
     */
    public Call<BeanSaveToken> saveToken(String alias) {
        Call<BeanSaveToken> call = getService().saveToken(alias);
        call.enqueue(new CommonCallback(BeanSaveToken.class, false));
        return call;
    }

    public Call<BeanGrouponNotice> getGrouponNotice(String noticeType) {
        Call<BeanGrouponNotice> call = getService().getNotice(noticeType);
        call.enqueue(new CommonCallback(BeanGrouponNotice.class, false));
        return call;
    }

    public Call<BeanOpenAd> getOpenAd() {
        Call<BeanOpenAd> call = getService().getAdvertisement();
        call.enqueue(new CommonCallback(BeanOpenAd.class, false));
        return call;
    }
}
