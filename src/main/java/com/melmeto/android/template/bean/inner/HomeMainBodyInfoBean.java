package com.melmeto.android.template.bean.inner;

/**
 * One entry of a home floor: a banner, an icon or a theme.
 */
public class HomeMainBodyInfoBean {
    public String activityId;
    public String activityName;
    public String bannerImg;
    public String actLink;
    public String logoImg;
    public String cid;
    public String categName;
}
