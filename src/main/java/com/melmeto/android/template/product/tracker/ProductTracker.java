package com.melmeto.android.template.product.tracker;

import com.dranerel.lib.report.tracker.ReportTracker;

/**
 * Reports a page view of a product screen, named by its class.
 */
public class ProductTracker {
    private final String className;

    private ProductTracker(String className) {
        this.className = className;
    }

    public static ProductTracker forActivity(String className) {
        return new ProductTracker(className);
    }

    public void sendPageView() {
        ReportTracker.getInstance().reportPage(null, null, className, null, null, null);
    }
}
