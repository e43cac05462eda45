package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 推广者信息: data is null for a user who is not a promoter
 */
public class DistBeanUserInfo extends BaseResponse {
    public DistBeanShareAchievement.BeanShareAchievement data;
}
