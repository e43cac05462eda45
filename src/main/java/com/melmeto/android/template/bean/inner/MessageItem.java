package com.melmeto.android.template.bean.inner;

/**
 * A message of the message centre (logistics or property).
 */
public class MessageItem {
    public String title;
    public String content;
    public String createTime;
}
