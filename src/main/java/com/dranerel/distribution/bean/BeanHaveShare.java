/*
 * Carries one page of shared items: a startNum and a list of SharedInfo inside data.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.SharedInfo;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 已分享列表
 */
public class BeanHaveShare extends BaseResponse {
    public Data data;

    public static class Data {
        public int startNum;
        public List<SharedInfo> list;
    }
}
