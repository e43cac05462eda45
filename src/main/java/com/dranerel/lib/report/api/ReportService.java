/*
 * Retrofit interface for the report endpoint: postReport sends an HTTP GET to a caller-supplied
 * full URL, with each map entry becoming a query parameter.
 */
package com.dranerel.lib.report.api;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * @类名 ReportService
 * @包名 com.dranerel.lib.report.api
 * @描述 数据上报
 */
public interface ReportService {
    @GET
    Call<ResponseBody> postReport(@Url String url, @QueryMap HashMap<String, String> params);
}
