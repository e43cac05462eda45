/*
 * Times each request through the rest of the chain, then writes its headers, method, URL, POST
 * form parameters and up to one mebibyte of the response body to the Android error log under the
 * tag mess.
 */
package com.dranerel.lib.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @说明: Log拦截器
 */
public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long t1 = System.currentTimeMillis();
        // The response is awaited before anything is logged, so the measured time covers the whole
        // downstream exchange.
        Response response = chain.proceed(request);

        long t2 = System.currentTimeMillis();
        long tTime = t2 - t1;

        Log.e("mess", "\n");
        Log.e("mess", "----------Start-----------");
        Log.e("mess", String.format("RequestHeaders:%n%s", request.headers()));
        Log.e("mess", String.format("Request:{method = %s url = %s}", request.method(), request.url(), request.headers()));
        String method = request.method();
        if ("POST".equals(method)) {
            StringBuilder sb = new StringBuilder();
            if (request.body() instanceof FormBody) {
                FormBody formBody = (FormBody) request.body();
                for (int i = 0; i < formBody.size(); i++) {
                    // Joins encoded name=value pairs with commas, then drops the trailing comma;
                    // for example, a=1,b=2, becomes a=1,b=2. A form with no fields logs no
                    // parameter line.
                    sb.append(formBody.encodedName(i) + "=" + formBody.encodedValue(i) + ",");
                }
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                    Log.e("mess", String.format("RequestParams:{%s}", sb.toString()));
                }
            }
        }

        // peekBody copies at most 1024*1024 bytes into a separate body, so the original response
        // stream is left unread for the caller.
        ResponseBody responseBody = response.peekBody(1024 * 1024);
        if (responseBody != null)
            Log.e("mess", String.format("Response:%s", responseBody.string()));

        Log.e("mess", "----------End:" + tTime + "毫秒----------");
        return response;
    }
}
