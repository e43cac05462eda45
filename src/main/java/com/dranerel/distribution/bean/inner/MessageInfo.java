package com.dranerel.distribution.bean.inner;

import java.math.BigDecimal;

/**
 * 推广消息: one row of the system, order and finance message lists.
 */
public class MessageInfo {
    public String title;
    public String content;
    /**
     * Epoch milliseconds as text; finance messages send a time already written out, which their list
     * shows as sent.
     */
    public String notifyTime;
    public String titleImg;
    public String isRead;
    public String orderId;
    public BigDecimal commission;
    public String orderSource;
    /**
     * PRODUCT, ESSAY, SHOPCARD or HOMEPAGE; orderSourceContent holds the item code or essay id.
     */
    public String orderSourceType;
    public String orderSourceContent;
}
