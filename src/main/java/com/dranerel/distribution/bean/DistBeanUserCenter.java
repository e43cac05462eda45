/*
 * Response whose data is the same promoter profile shape as the share achievement.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 推广中心
 */
public class DistBeanUserCenter extends BaseResponse {
    public DistBeanShareAchievement.BeanShareAchievement data;
}
