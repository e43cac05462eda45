package com.dranerel.lib.bean;

/**
 * One channel of the share panel: icon, title and the key naming the channel.
 */
public class ShareItem {
    public int icon;
    public String title;
    public String key;

    public ShareItem(int icon, String title, String key) {
        this.icon = icon;
        this.title = title;
        this.key = key;
    }
}
