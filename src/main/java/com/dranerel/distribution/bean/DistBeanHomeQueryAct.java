/*
 * Carries the activities, each with a name and a link. The activity tab lists the names.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 最新活动列表
 */
public class DistBeanHomeQueryAct extends BaseResponse {
    public List<HomeQueryActInfo> data;

    public static class HomeQueryActInfo {
        public String activityName;
        public String actLink;
    }
}
