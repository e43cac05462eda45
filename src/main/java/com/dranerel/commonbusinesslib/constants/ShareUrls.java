/*
 * Builds the app's share links, the captcha image link and the request headers, and switches the
 * app's hosts at runtime. configureHosts picks BASE_URL, BASE_URL_SHARE and REPORT_REPORT_URL from
 * the stored HostStatus, or from AppConstants.HOST_STATUS when the status is DEFAULT. It then
 * points the report tracker and Retrofit at those values and calls AppConstants.reset. Share links
 * carry a t_id made of a one-letter type prefix and an id, plus a g_chan holding the sharer id.
 * buildHeaders combines the A-CID value, the string from userAgent, the stored session id and the
 * app version name.
 */
package com.dranerel.commonbusinesslib.constants;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dranerel.commonbusinesslib.base.application.BaseApplication;
import com.dranerel.commonbusinesslib.util.AppPrefs;
import com.dranerel.lib.base.util.AppInfo;
import com.dranerel.lib.base.util.DeviceInfo;
import com.dranerel.lib.base.util.Logger;
import com.dranerel.lib.net.RetrofitManager;
import com.dranerel.lib.report.tracker.ReportTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class ShareUrls {
    /**
     * 分销店铺分享
     */
    public static String shareBusinessCardUrl(String bcsId, String sharerid) {
        // Unencoded fallback, kept only if UTF-8 encoding throws. For example, bcsId "12" and
        // sharerid "a b" encode to "t_id=S_12&g_chan=a+b", because URLEncoder turns spaces into
        // '+'.
        String params = "t_id=S_" + bcsId + "&g_chan=" + sharerid;
        try {
            params = "t_id=" + URLEncoder.encode("S_" + bcsId, "UTF-8") + "&g_chan=" + URLEncoder.encode(sharerid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return AppConstants.URL_DIST_SHARE_BUSINESS_CARD + "?" + params;
    }

    /**
     * 佣金商品分享
     */
    public static String rebateProductShareUrl(String pid, String sharerId) {
        // "#id-" plus the pid is appended after the query, so it ends the URL as a fragment. For
        // example, pid "7" and sharerId "u1" give "?t_id=P_7&g_chan=u1#id-7".
        String str = "t_id=P_" + pid + "&g_chan=" + sharerId + "#id-" + pid;
        // Logs both the raw and the encoded string, so the effect of encoding shows side by side.
        Logger.log("MELMETO", "str = " + str);
        try {
            str = "t_id=" + URLEncoder.encode("P_" + pid, "UTF-8") + "&g_chan=" + URLEncoder.encode(sharerId, "UTF-8") + "#id-" + URLEncoder.encode(pid, "UTF-8");
            Logger.log("MELMETO", "str2 = " + str);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return AppConstants.URL_REBATE_DIST_SHARE_PRODUCT + "?" + str;
    }

    /**
     * 添加推广渠道后缀
     */
    public static String appendChannelParam(String httpUrl, String sharerId) {
        // Null or empty input yields "", not a URL.
        if (TextUtils.isEmpty(httpUrl)) {
            return "";
        }
        Uri uri = Uri.parse(httpUrl);
        String channel = uri.getQueryParameter("g_chan");
        if (TextUtils.isEmpty(channel)) {
            uri = uri.buildUpon().appendQueryParameter("g_chan", sharerId).build();
            return uri.toString();
        }
        return httpUrl;
    }

    /**
     * 分销编辑页
     */
    public static String editPreviewUrl(String materialid, String sharerid) {
        // Unlike the other share builders, the ids are inserted exactly as given, without URL
        // encoding.
        return AppConstants.URL_DIST_EDIT_PREVIEW + "?t_id=E_" + materialid + "&g_chan=" + sharerid;
    }

    /**
     * 分销商品分享
     */
    public static String productShareUrl(String pid, String sharerId) {
        String str = "t_id=P_" + pid + "&g_chan=" + sharerId + "#id-" + pid;
        try {
            // Same query and fragment shape as rebateProductShareUrl, but built on the plain
            // distribution product base URL.
            str = "t_id=" + URLEncoder.encode("P_" + pid, "UTF-8") + "&g_chan=" + URLEncoder.encode(sharerId, "UTF-8") + "#id-" + URLEncoder.encode(pid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return AppConstants.URL_DIST_SHARE_PRODUCT + "?" + str;
    }

    /**
     * 验证码图片的URL
     */
    public static String imageCodeUrl(String imageCodeId) {
        // BASE_URL is read at call time, so the link follows the host most recently set by
        // configureHosts.
        return AppConstants.BASE_URL + "/melmeto-user/api/imageCode/showImageCode?imageCodeId=" + imageCodeId;
    }

    /**
     * 设置URL的HOST
     */
    public static void configureHosts() {
        // With DEFAULT, the HOST_STATUS flag decides the report endpoint: true picks pv.jsp and
        // false picks test.jsp. A status that matches no branch leaves all three fields as they
        // were.
        HostStatus status = AppPrefs.getHostStatus();
        // 已经在这里设置了是正式环境还是测试环境，如果要修改环境直接修改AppConstants.HOST_STATUS的值
        if (status == HostStatus.DEFAULT) {
            if (AppConstants.HOST_STATUS) {
                AppConstants.BASE_URL = "https://app.shopcloud.example";
            } else {
                AppConstants.BASE_URL = "https://app.shopcloud.example";
            }

            if (AppConstants.HOST_STATUS) {
                AppConstants.BASE_URL_SHARE = "https://m.shopcloud.example";
            } else {
                AppConstants.BASE_URL_SHARE = "https://m.shopcloud.example";
            }

            if (AppConstants.HOST_STATUS) {
                AppConstants.REPORT_REPORT_URL = "https://app.shopcloud.example/data_report/api/pv/pv.jsp";
            } else {
                AppConstants.REPORT_REPORT_URL = "https://app.shopcloud.example/data_report/api/pv/test.jsp";
            }
        } else if (status == HostStatus.RELEASE) {
            AppConstants.BASE_URL = "https://app.shopcloud.example";
            AppConstants.BASE_URL_SHARE = "https://m.shopcloud.example";
            AppConstants.REPORT_REPORT_URL = "https://app.shopcloud.example/data_report/api/pv/pv.jsp";
        } else if (status == HostStatus.DEBUG) {
            AppConstants.BASE_URL = "https://app.shopcloud.example";
            AppConstants.BASE_URL_SHARE = "https://m.shopcloud.example";
            AppConstants.REPORT_REPORT_URL = "https://app.shopcloud.example/data_report/api/pv/test.jsp";
        } else if (status == HostStatus.PRE) {
            AppConstants.BASE_URL = "https://app.shopcloud.example";
            AppConstants.BASE_URL_SHARE = "https://m.shopcloud.example";
            AppConstants.REPORT_REPORT_URL = "https://app.shopcloud.example/data_report/api/pv/test.jsp";
        }


        // A_CID is set only after BASE_URL has been chosen, because the check reads the new value.
        if (AppConstants.BASE_URL.equals("https://app.shopcloud.example")) {
            AppConstants.A_CID = "MELMETO";
        } else {
            AppConstants.A_CID = "MELMETO";
        }

        // The tracker and Retrofit are re-initialised only after the fields are assigned, so they
        // pick up the new hosts; running this earlier would leave them on the old ones.
        ReportTracker.getInstance().initWithUrl(AppConstants.REPORT_REPORT_URL, "Melmeto");
        // 重新初始化Retrofit的地址
        RetrofitManager.getInstance().changeBaseUrl(AppConstants.BASE_URL);

        try {
            // An IllegalAccessException from reset is printed and ignored, so the tracker and
            // Retrofit still use the new hosts.
            AppConstants.reset();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * A-UA请求头的设备信息
     */
    public static String userAgent() {
        // Produces
        // "V1/<app>/android&<sdk>/<device>&<deviceId>/<channel>/<versionCode>/<deviceId>/<model>",
        // with the device id appearing twice. Only the device name is URL-encoded, and it falls
        // back to the raw name if encoding throws.
        StringBuffer str = new StringBuffer();
        str.append("V1/").append("melmeto").append("/").append("android&").append(Build.VERSION.SDK_INT + "/");
        String device;
        try {
            device = URLEncoder.encode(Build.DEVICE, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            device = Build.DEVICE;
        }
        str.append(device + "&");
        str.append(DeviceInfo.getDeviceId(BaseApplication.getAppContext()) + "/");

        str.append(AppInfo.getChannel(BaseApplication.getAppContext()) + "/");

        str.append(AppInfo.getVersionCode(BaseApplication.getAppContext()) + "/");
        str.append(DeviceInfo.getDeviceId(BaseApplication.getAppContext()) + "/");
        str.append(DeviceInfo.getDeviceModel());

        String sA_UA = str.toString();
        Logger.log("sA_UA:" + sA_UA);
        return sA_UA;
    }

    /**
     * Returns a new map on each call and recomputes the user agent each time. The context is used
     * only for the version name.
     */
    public static HashMap<String, String> buildHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("A-CID", AppConstants.A_CID);
        headers.put("A-UA", userAgent());
        headers.put("A-SID", AppPrefs.getSid());
        headers.put("A-AppVersion", AppInfo.getVersionName(context));
        return headers;
    }
}
