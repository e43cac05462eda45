/*
 * A process-wide singleton that sends page-view and click reports through ReportManager.
 * initReporting must run first: it stores the application context, the "width*height" screen size
 * and the enable flag, and initializes ReportManager. reportPage and reportProductEvent then call
 * ReportManager.report with type 0 or 1. Each report refreshes a shared session and passes the
 * referer state kept by updateReferer.
 */
package com.dranerel.lib.report.tracker;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.lib.net.RetrofitManager.ResponseListener;
import com.dranerel.lib.report.bean.SessionBean;
import com.dranerel.lib.report.api.ReportManager;
import com.dranerel.lib.report.util.NetworkUtil;

/**
 * <b>功能描述：</b>Report 工具类<br/>
 *
 * <b>使用说明：</b>传递PTag统计用户操作信息<br/>
 */
public class ReportTracker {

    private String screenSize; // 屏幕分辨率

    private static ReportTracker instance = null;

    private SessionBean session;

    private String referer; // 上个页面PRD

    private String previousReferer;
    /**
     * 对应页面的Ptag
     */
    public String pTag;

    private boolean reportEnabled; // 是否允许上报

    private Context appContext;

    private final int eventLimit = 10000;

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, counted from sessionStart, not from the last activity.
     */
    public static final long SESSION_TIMEOUT = 30 * 60 * 1000; // Session
    // 会话默认时间
    // 半小时

    private ReportTracker() {
    }

    /**
     * 更新referer
     *
     * @param url
     */
    public void updateReferer(String url) {
        // Null or empty urls are ignored, which keeps the referer chain intact; otherwise the
        // current referer shifts into previousReferer.
        if (!TextUtils.isEmpty(url)) {
            previousReferer = referer;
            referer = url;
        }

    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the other methods are
     * not synchronized.
     */
    public static synchronized ReportTracker getInstance() {
        if (instance == null) {
            instance = new ReportTracker();
        }
        return instance;
    }

    public void initReporting(Context context, String reportUrl,
                              boolean isReport, String source,
                              ResponseListener listener) {
        // Keeping the application context rather than the caller's context stops the singleton
        // from holding on to an Activity.
        this.appContext = context.getApplicationContext();

        if (listener == null) {
            ReportManager.getInstance().init(this.appContext, reportUrl,
                    source);
        } else {
            ReportManager.getInstance().init(this.appContext, reportUrl,
                    source, listener);
        }
        // For example, a 1080 by 1920 display gives "1080*1920".
        this.screenSize = getScreenSize(this.appContext);

        this.reportEnabled = isReport;
    }

    public SessionBean refreshSession() {
        long now = System.currentTimeMillis();
        // isSessionActive creates the SessionBean on the first call, so session is non-null below;
        // a new ID digests the device serial plus the current millis.
        if (!this.isSessionActive()) {
            this.session.sessionID = AppInfo.digest(Build.SERIAL + now);
            this.session.sessionStart = now;
            // 新打开，重新从0开始计数
            this.session.sessionSeq = 0;
        }
        /*
         * 计数器加1, 每隔request 生成一个seq的日志
		 */
        this.session.sessionSeq += 1;
        // The session expires 30 minutes after sessionStart even with constant activity: calls at
        // 0 and 29 minutes give seq 1 and 2, while a call at 31 minutes resets seq and yields 1.
        this.session.sessionEnd = now;
        return this.session;
    }

    /**
     * Returns false and allocates an empty session when none exists yet.
     */
    private boolean isSessionActive() {
        boolean retValue = false;
        if (this.session != null) {
            if (System.currentTimeMillis()
                    - this.session.sessionStart < SESSION_TIMEOUT) {
                retValue = true;
            }
        } else {
            this.session = new SessionBean();
        }

        return retValue;
    }

    /**
     * 返回上个页面
     *
     * @return
     */
    public String getReferer() {
        return referer;
    }

    public static String getDeviceSerial() {
        return Build.SERIAL;
    }

    /**
     * 返回当前的屏幕size
     *
     * @param context
     * @return
     */
    public String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public void setPTag(String pTag) {
        this.pTag = NetworkUtil.normalizeUrl(pTag);
    }

    /**
     * 根据url初始化,目的是要由调用者传入页面ptag
     *
     * @param reportUrl
     * @param source
     */
    public void initWithUrl(String reportUrl, String source) {
        // Reuses the stored context and enable flag, so initReporting must already have run; with
        // a null appContext the call fails.
        initReporting(this.appContext, reportUrl, this.reportEnabled,
                source, null);
        ReportManager.getInstance().releaseReportService();

    }

    /**
     * 上报PV统计
     *
     * @param inPtag
     * @param otPtag
     * @param url
     * @param pid
     * @param shopId
     * @param uin
     */
    public void reportPage(String inPtag, String otPtag, String url, String pid, String shopId, String uin) {
        if (!TextUtils.isEmpty(url) && this.reportEnabled) {
            // The built tag replaces the field, so the next page report builds from it.
            pTag = NetworkUtil.buildPTag(otPtag, inPtag, pTag);
            ReportManager.getInstance().report(0, this.pTag, url,
                    this.referer, pid, shopId, uin, refreshSession(), getDeviceSerial(),
                    this.screenSize);
        }
    }

    /**
     * 上报product点击事件
     *
     * @param prd
     * @param uin
     */
    public void reportProductEvent(String prd, String uin) {
        if (!TextUtils.isEmpty(prd) && this.reportEnabled) {
            // Click reports use type 1 with prd as the tag, the current referer in the url slot,
            // previousReferer as the referer, and no pid or shopId.
            ReportManager.getInstance().report(1, prd, this.referer,
                    this.previousReferer, null, null, uin, refreshSession(),
                    getDeviceSerial(), this.screenSize);
        }
    }
}
