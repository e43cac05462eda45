/*
 * Carries the user's name and phone and, in list, the bank names offered for binding.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 个人信息及可绑定的银行
 */
public class DistBeanBankList extends BaseResponse {
    public Data data;

    public static class Data {
        public String userName;
        public String phone;
        public List<String> list;
    }
}
