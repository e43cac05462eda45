/*
 * Tracking for an order: the carrier name and tracking number, plus dataList, whose entries are
 * each a remark with its trackTime string.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanOrderLogisticsInfo extends BaseResponse {
    public Data data;

    public static class Data {
        public String company;
        public String trackNo;
        public List<LogisticsInfo> dataList;
    }

    public static class LogisticsInfo {
        public String remark;
        public String trackTime;
    }
}
