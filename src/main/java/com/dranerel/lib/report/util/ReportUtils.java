package com.dranerel.lib.report.util;

import android.text.TextUtils;

public class ReportUtils {

    /**
     * A page tag from a link: a leading "2" is dropped, as the router does.
     */
    public static String processPtag(String ptag) {
        if (!TextUtils.isEmpty(ptag) && ptag.startsWith("2")) {
            return ptag.substring(1);
        }
        return ptag;
    }
}
