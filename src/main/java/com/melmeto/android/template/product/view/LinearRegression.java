/*
 * Fits y = slope·x + intercept by least squares over paired arrays. Both values are computed once
 * in the constructor and read through the two accessors.
 */
package com.melmeto.android.template.product.view;

/**
 * Least-squares line through the points (x[i], y[i]).
 */
class LinearRegression {
    private final double slope;
    private final double intercept;

    LinearRegression(float[] x, float[] y) {
        int n = x.length;
        double sumX = 0, sumY = 0;
        for (int i = 0; i < n; i++) {
            sumX += x[i];
            sumY += y[i];
        }
        double meanX = sumX / n, meanY = sumY / n;
        double xx = 0, xy = 0;
        for (int i = 0; i < n; i++) {
            xx += (x[i] - meanX) * (x[i] - meanX);
            xy += (x[i] - meanX) * (y[i] - meanY);
        }
        // If every x is equal, xx is 0 and the slope is set to 0, giving a flat line at the mean
        // of y. Example: x = {1,2,3} and y = {2,4,6} give means 2 and 4, xx = 2 and xy = 4, so the
        // slope is 2 and the intercept is 0.
        slope = xx == 0 ? 0 : xy / xx;
        intercept = meanY - slope * meanX;
    }

    double slope() {
        return slope;
    }

    double intercept() {
        return intercept;
    }
}
