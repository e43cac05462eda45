/*
 * Declares GET calls to the content service for the advertisement, notices by type, and saving a
 * device token under an alias.
 */
package com.melmeto.android.template.api;

import com.dranerel.annotation.AutoLogin;
import com.dranerel.annotation.AutoLoginKind;
import com.dranerel.annotation.Manager;
import com.melmeto.android.template.bean.BeanGrouponNotice;
import com.melmeto.android.template.bean.BeanOpenAd;
import com.melmeto.android.template.bean.BeanSaveToken;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 公告相关
 */
@Manager
public interface NoticeService {

    // 广告
    @GET("melmeto-content/api/showNotice/advertisement")
    Call<BeanOpenAd> getAdvertisement();

    @GET("melmeto-content/api/userDevice/saveToken")
    @AutoLogin(value = AutoLoginKind.FALSE)
    public Call<BeanSaveToken> saveToken(@Query("alias") String alias);

    @GET("melmeto-content/api/showNotice/notice")
    Call<BeanGrouponNotice> getNotice(@Query("noticeType") String noticeType);
}
