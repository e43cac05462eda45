package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 发现小红点: the number of new essays
 */
public class BeanFindRedPoint extends BaseResponse {
    public Data data;

    public static class Data {
        public int count;
    }
}
