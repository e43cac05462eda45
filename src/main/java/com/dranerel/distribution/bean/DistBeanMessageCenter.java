package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.MessageInfo;
import com.dranerel.lib.bean.BaseResponse;

/**
 * 消息中心: the latest system, order and finance message
 */
public class DistBeanMessageCenter extends BaseResponse {
    public Data data;

    public static class Data {
        public MessageInfo notice;
        public MessageInfo order;
        public MessageInfo finance;
    }
}
