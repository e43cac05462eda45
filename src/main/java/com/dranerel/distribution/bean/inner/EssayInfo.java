package com.dranerel.distribution.bean.inner;

/**
 * 推广日记
 */
public class EssayInfo {
    public String eid;
    public String title;
    public String titleImg;
    public String content;
    public String createTime;
    /** "1" when others may quote it. */
    public String canQuote;
}
