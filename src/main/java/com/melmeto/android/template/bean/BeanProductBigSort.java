package com.melmeto.android.template.bean;

/**
 * One main category of the category page, with its two banners and their links.
 */
public class BeanProductBigSort {
    public String categId;
    public String categName;
    public String banner1;
    public String bannerurl1;
    public String banner2;
    public String bannerurl2;
}
