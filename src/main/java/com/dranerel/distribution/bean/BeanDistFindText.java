/*
 * Carries a page of EssayInfo rows in data.list. Its Data type also serves the draft essay list.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.EssayInfo;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 推广日记列表
 */
public class BeanDistFindText extends BaseResponse {
    public Data data;

    public static class Data {
        public int startNum;
        public List<EssayInfo> list;
    }
}
