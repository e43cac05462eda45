/*
 * Carries a single boolean, result, inside data for an operation.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 操作结果
 */
public class BeanResult extends BaseResponse {
    public Data data;

    public static class Data {
        public boolean result;
    }
}
