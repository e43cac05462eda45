/*
 * Carries data in DistBeanMessageSystem.Data: a startNum and a MessageInfo list.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 提现消息列表
 */
public class DistBeanMessageFortune extends BaseResponse {
    public DistBeanMessageSystem.Data data;
}
