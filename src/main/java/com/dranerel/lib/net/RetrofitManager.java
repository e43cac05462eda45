/*
 * Keeps one process-wide Retrofit, built on an OkHttpClient whose first interceptor copies
 * listener-supplied headers onto every request and whose second logs the exchange. init must run
 * first, because building Retrofit needs baseUrl. changeBaseUrl rebuilds both the client and
 * Retrofit, and retrofitHash is recorded from each newly built instance. dispatchResponse forwards
 * beans to the same listener that supplies the headers.
 */
package com.dranerel.lib.net;

import com.dranerel.lib.bean.BaseResponse;
import com.dranerel.lib.log.LogInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @说明: Retrofit统一化管理类
 */
public class RetrofitManager {

    public static RetrofitManager instance;
    public static OkHttpClient client;
    private Retrofit retrofit;

    /**
     * Hash of the Retrofit built most recently, refreshed on every rebuild.
     */
    private int retrofitHash;
    public String baseUrl;
    public ResponseListener listener;
    public HashMap<String, String> params;

    // Singleton class
    private RetrofitManager() {
    }

    // singleton
    public static RetrofitManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /**
     * The client is built before Retrofit because buildRetrofit reads the static client field. The
     * interceptor reads listener on each request, so setting it after the client is built still
     * takes effect.
     */
    public void init(String url, ResponseListener linstener) {
        baseUrl = url;
        client = buildClient();
        listener = linstener;
        buildRetrofit();
    }

    // build a common client.
    private OkHttpClient buildClient() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // Headers are refreshed from the listener on every request. Without a
                        // listener, the last fetched params are reused, and with none at all only
                        // Content-Type is set. header() replaces same-named headers, so a listener
                        // entry named Content-Type overrides the form type.
                        if (listener != null) params = listener.getParams();
                        Request.Builder builder = chain.request().newBuilder().header("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                        HashMap<String, String> current = params != null ? params : new HashMap<String, String>();
                        Iterator<Map.Entry<String, String>> entries = current.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry<String, String> entry = entries.next();
                            builder.header(entry.getKey(), entry.getValue());
                        }
                        Request newRequest = builder.build();
                        return chain.proceed(newRequest);
                    }
                })
                .addInterceptor(new LogInterceptor())
                .build();
        return client;
    }

    private void buildRetrofit() {
        retrofit = null;
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        retrofitHash = retrofit.hashCode();
    }

    /**
     * 同步方法创建与基础信息连接
     */
    public synchronized Retrofit getRetrofit() {
        // Rebuilds from the current baseUrl and client when no Retrofit exists yet, which needs
        // baseUrl to have been set by init or changeBaseUrl.
        if (retrofit == null) {
            buildRetrofit();
        }
        return retrofit;
    }

    public int getRetrofitHash() {
        return retrofitHash;
    }

    /**
     * Rebuilds the client as well, so headers and logging continue on the new base URL; services
     * created from the previous Retrofit keep the old base URL.
     */
    public void changeBaseUrl(String url) {
        baseUrl = url;
        client = null;
        client = buildClient();
        buildRetrofit();
    }

    public interface ResponseListener {
        HashMap<String, String> getParams();

        void onResponse(BaseResponse bean, boolean is2Login);
    }

    /**
     * Does nothing until init has set a listener.
     */
    public void dispatchResponse(BaseResponse bean, boolean is2Login) {
        if (listener != null) {
            listener.onResponse(bean, is2Login);
        }
    }
}
