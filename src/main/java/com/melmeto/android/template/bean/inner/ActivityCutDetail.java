package com.melmeto.android.template.bean.inner;

/**
 * A promotion applied at checkout, e.g. 49 off over 200.
 */
public class ActivityCutDetail {
    public String title;
    public String activityName;
    public String freeMoney;
}
