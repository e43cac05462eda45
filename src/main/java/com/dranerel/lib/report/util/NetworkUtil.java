package com.dranerel.lib.report.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dranerel.lib.report.bean.ReportEventCode;

/**
 * Network type and page tags for the reports.
 */
public class NetworkUtil {

    /**
     * "WIFI", "MOBILE", or "NONE" without a connection.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "NONE";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static boolean isNetworkAvailable(Context context) {
        return !"NONE".equals(getNetworkType(context));
    }

    /**
     * The url without its query and fragment.
     */
    public static String normalizeUrl(String url) {
        if (url == null) return null;
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) end = query;
        if (fragment >= 0 && fragment < end) end = fragment;
        return url.substring(0, end);
    }

    /**
     * The page tag "OT.<ot>-IN.<in>"; without either tag the previous one stays.
     */
    public static String buildPTag(String otPtag, String inPtag, String prevPTag) {
        if (TextUtils.isEmpty(otPtag) && TextUtils.isEmpty(inPtag)) return prevPTag;
        return String.format(ReportEventCode.PPRD_FORMAT, otPtag == null ? "" : otPtag, inPtag == null ? "" : inPtag);
    }
}
