/*
 * Declares one GET whose address comes entirely from the caller. A full URL passed through @Url
 * replaces the base URL, and the unconverted ResponseBody is returned.
 */
package com.melmeto.android.template.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 按完整URL请求，返回原始响应
 */
public interface UrlService {

    @GET
    Call<ResponseBody> fetchUrl(@Url String redirectUrl);
}
