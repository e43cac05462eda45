/*
 * Base Retrofit callback that turns every reply into a BaseResponse posted on the default
 * EventBus. On HTTP success it stamps the body with the server time from the Date header and that
 * time's offset from local time, attaches any extra, posts the body, and then hands it to the
 * subclass's handleResponse. A non-2xx status is routed to onFailure. Unless the call was
 * cancelled, onFailure fills a bean, pre-created from the constructor's class, with CODE_FAILURE
 * and the subclass's getErrorDesc text, then posts it.
 */
package com.dranerel.lib.net;

import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.bean.BaseResponse;
import com.dranerel.lib.code.ErrorCodes;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T extends BaseResponse> implements Callback<T> {

    /**
     * Pre-built instance used only on the failure path; onResponse works on the response body
     * instead. It stays null if reflective creation fails.
     */
    T bean;
    /**
     * Matches the HTTP Date header layout (day name, day, month name, year, time, zone) in US
     * English; the constructor pins it to GMT.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
    private Object extra;
    protected boolean isLoginRequired = true;

    public BaseCallback(Class<? extends BaseResponse> cls, boolean isLoginRequired, Object extra) {
        this.extra = extra;
        try {
            // Reflective creation needs an accessible no-argument constructor. On failure the
            // exception is only printed and bean stays null, which onFailure later replaces with a
            // plain BaseResponse.
            bean = (T) cls.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        this.isLoginRequired = isLoginRequired;
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public BaseCallback(Class<? extends BaseResponse> cls, boolean isLoginRequired) {
        this(cls, isLoginRequired, null);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Logger.d("ApCallBack onResponse code:" + response.code() + ",url:" + call.request().url());
        if (response.isSuccessful()) {
            T bean = response.body();
            try {
                // timeDifference is server time minus local time; for example, a server 1000 ms
                // ahead gives +1000. If the header cannot be parsed, the ParseException is printed
                // and both fields keep their prior values.
                bean.serverDate = dateFormat.parse(response.headers().get("date")).getTime();
                bean.timeDifference = bean.serverDate - System.currentTimeMillis();
                Logger.d("ApCallBack onResponse timeDifference:" + bean.timeDifference);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The bean is posted before handleResponse runs, so EventBus subscribers receive it
            // before the subclass reacts.
            if (extra != null) bean.extra = extra;
            EventBus.getDefault().post(bean);
            handleResponse(bean, isLoginRequired);
        } else {
            // Non-2xx statuses become a failure whose message carries the status code, so they
            // follow the same path as network errors.
            onFailure(call, new Throwable("HTTP STATUS CODE " + response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Logger.d("onFailure:" + t.getMessage() + ",  url:" + call.request().url());
        // A call the app cancelled was replaced by a newer request, whose answer is the one shown.
        if (call.isCanceled()) {
            return;
        }
        // Falls back to a plain BaseResponse when the constructor could not create the subclass
        // bean.
        if (bean == null) {
            bean = (T) new BaseResponse();
        }
        if (extra != null) bean.extra = extra;
        bean.code = ErrorCodes.CODE_FAILURE;
        bean.desc = getErrorDesc();
        EventBus.getDefault().post(bean);
    }

    /**
     * 请求失败时返回的描述文字
     */
    protected abstract String getErrorDesc();

    /**
     * Receives each successful body after it has been posted, together with the flag given at
     * construction.
     */
    protected abstract void handleResponse(BaseResponse bean, boolean isLoginRequired);

}
