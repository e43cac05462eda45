/*
 * Carries a page of RecordInfo rows. The income order list and income details replies reuse its
 * Data.
 */
package com.dranerel.distribution.bean;

import com.dranerel.distribution.bean.inner.RecordInfo;
import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 金币收益列表
 */
public class DistBeanCoinRecord extends BaseResponse {
    public Data data;

    public static class Data {
        public int startNum;
        public List<RecordInfo> list;
    }
}
