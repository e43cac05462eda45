/*
 * Carries a page of MessageInfo rows. The order and withdrawal message replies reuse its Data.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.MessageInfo;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 系统消息列表
 */
public class DistBeanMessageSystem extends BaseResponse {
    public Data data;

    public static class Data {
        public int startNum;
        public List<MessageInfo> list;
    }
}
