package com.dranerel.lib.base.util;

import android.app.Activity;

import com.dranerel.lib.report.tracker.ReportTracker;

/**
 * Reports a screen as a page view while it is shown; the screen left becomes the referer.
 */
public class ActivityTracker {

    public static void start(Activity activity) {
        ReportTracker.getInstance().reportPage(null, null, activity.getClass().getName(), null, null, null);
    }

    public static void stop(Activity activity) {
        ReportTracker.getInstance().updateReferer(activity.getClass().getName());
    }
}
