package com.dranerel.lib.bean;

/**
 * A marketing activity in a list: title, discount (a fraction such as "0.85") and image.
 */
public class ActivityInfo {
    public String title2;
    public String discount;
    public String acturl;
}
