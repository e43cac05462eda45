/*
 * Collects page-view data into a string map and sends it to a configured report URL through a
 * lazily built Retrofit service, held by one shared instance. init must run before report. It
 * stores the application context, the URL and a source label, which it may replace with a name
 * taken from the URL's host. report copies the session fields, network type and caller values into
 * the map. It then enqueues the request, logging the response code and ignoring failures.
 */
package com.dranerel.lib.report.api;

import android.content.Context;
import android.text.TextUtils;

import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.net.RetrofitManager;
import com.dranerel.lib.report.bean.SessionBean;
import com.dranerel.lib.report.util.NetworkUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @类名 ReportManager
 * @包名 com.dranerel.lib.report.api
 * @描述 数据上报api
 */
public class ReportManager {

    public RetrofitManager.ResponseListener reportListener;
    public HashMap<String, String> reportParams;
    /**
     * Null until init runs; report uses it both as the initialization check and to query the
     * network type.
     */
    private Context appContext;
    private String reportUrl;
    private String source;
    private ReportService reportService;

    private static ReportManager instance;

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    /**
     * Runs the three-argument init first, then sets the listener. Calling the three-argument form
     * later keeps any listener set before.
     */
    public void init(Context context, String reportUrl, String source, RetrofitManager.ResponseListener reportListener) {
        init(context, reportUrl, source);
        this.reportListener = reportListener;
    }

    /**
     * 初始化ReportManager
     *
     * @param context   保存其ApplicationContext
     * @param reportUrl report user behaviour url
     * @param source    report source, replaced by the second-level domain of reportUrl when its host has at least three parts
     */
    public void init(Context context, String reportUrl, String source) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held by the singleton.
        appContext = context.getApplicationContext();
        this.reportUrl = reportUrl;
        this.source = source;

        String host = null;
        try {
            URL url = new URL(reportUrl);
            host = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(host)) {
            String[] domains = host.split("\\.");
            if (domains.length >= 3) this.source = domains[domains.length - 2];
        }
    }

    private ReportManager() {
    }

    /**
     * Built once from RetrofitManager's current Retrofit and then reused; releaseReportService
     * clears it so that the next call builds a new one.
     */
    public ReportService getReportService() {
        if (reportService == null) {
            reportService = RetrofitManager.getInstance().getRetrofit().create(ReportService.class);
        }
        return reportService;
    }

    public void releaseReportService() {
        reportService = null;
    }

    /**
     * 上报页面数据
     *
     * @param reportedType 为0时附带pid和shopId
     */
    public void report(int reportedType, String pprd, String url, String refer, String pid, String shopId, String uin, SessionBean sessionBean, String uuid, String screen) {
        // init must run first with a non-empty reportUrl. sessionBean must be non-null,
        // since its fields are read below; a null url (no referer yet) is sent as "null".
        if (appContext == null || TextUtils.isEmpty(reportUrl))
            throw new IllegalStateException("uninitialized, The init function called!");

        // Values concatenated with an empty string turn null into the text null, while uuid and
        // uin are stored as given.
        HashMap<String, String> submitInfo = new HashMap<String, String>();
        submitInfo.put("reportedType", reportedType + "");

        submitInfo.put("uuid", uuid);
        submitInfo.put("sessionID", sessionBean.sessionID + "");
        submitInfo.put("sessionSeq", sessionBean.sessionSeq + "");
        submitInfo.put("sessionStart", sessionBean.sessionStart + "");
        submitInfo.put("sessionEnd", sessionBean.sessionEnd + "");

        submitInfo.put("pprd", pprd + "");
        submitInfo.put("refer", refer + "");
        submitInfo.put("url", url + "");
        submitInfo.put("screen", screen + "");

        submitInfo.put("net", NetworkUtil.getNetworkType(appContext) + "");
        submitInfo.put("type", "Android");
        // String.valueOf keeps a null url from failing here. Only a url starting with Affo
        // switches the source to Afdj; otherwise the value from init is used.
        submitInfo.put("source", String.valueOf(url).startsWith("Affo") ? "Afdj" : source);
        submitInfo.put("uin", uin);

        // pid and shopId are added only for type 0 and only when non-empty, so for other types
        // they are dropped even if given.
        if (reportedType == 0) {
            if (!TextUtils.isEmpty(pid)) {
                submitInfo.put("pid", pid);
            }

            if (!TextUtils.isEmpty(shopId)) {
                submitInfo.put("shopId", shopId);
            }
        }

        // reportUrl is passed as the full request URL, so the map entries travel as query
        // parameters of that address.
        Call<ResponseBody> postReport = getReportService().postReport(reportUrl, submitInfo);
        postReport.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Logger.d("--------------------<>>>>report:code" + response.code() + "url:" + call.request().url());
            }

            // Failures are dropped with no retry and no log.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
