/*
 * Response reusing the promoter profile shape; TemplateMallCardActivity draws avatar, name and QR
 * code.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 商城卡
 */
public class DistBeanShowMallCard extends BaseResponse {
    public DistBeanShareAchievement.BeanShareAchievement data;
}
