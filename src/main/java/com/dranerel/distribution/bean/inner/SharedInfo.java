/*
 * One past share; its shareId keys the share-again, income and delete requests.
 */
package com.dranerel.distribution.bean.inner;

/**
 * 已分享记录
 */
public class SharedInfo {
    public String shareId;
    public String title;
    public String titleImg;
    public String createTime;
}
