/*
 * Carries data in DistBeanMessageSystem.Data: a startNum and a MessageInfo list.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 订单消息列表
 */
public class DistBeanMessageOrder extends BaseResponse {
    public DistBeanMessageSystem.Data data;
}
