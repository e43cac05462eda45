package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

/**
 * 分享业绩
 */
public class DistBeanShareAchievement extends BaseResponse {
    public BeanShareAchievement data;

    /**
     * The promoter's profile and share counts; comission is a decimal amount as text.
     */
    public static class BeanShareAchievement {
        public String headImgurl;
        public String nicName;
        public String createTime;
        public String shareNum;
        public String comission;
        public String shareUrl;
    }
}
