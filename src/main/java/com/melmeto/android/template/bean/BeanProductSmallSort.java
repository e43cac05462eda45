package com.melmeto.android.template.bean;

/**
 * One sub-category of the category page.
 */
public class BeanProductSmallSort {
    public String scid;
    public String categName;
    public String logourl;
}
