/*
 * Carries, as data, a BeanShareAchievement, the same record the achievement rows use.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 个人主页信息
 */
public class DistBeanPersonalHomeBase extends BaseResponse {
    public DistBeanShareAchievement.BeanShareAchievement data;
}
