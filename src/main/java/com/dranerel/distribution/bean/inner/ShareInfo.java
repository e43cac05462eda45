package com.dranerel.distribution.bean.inner;

/**
 * 分享内容: what the share sheet sends.
 */
public class ShareInfo {
    public String title;
    public String content;
    public String logo;
    public String shareUrl;
}
