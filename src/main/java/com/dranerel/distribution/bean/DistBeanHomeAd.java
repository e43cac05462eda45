/*
 * Carries the home adverts. The home tab shows only the first advert's image and link.
 */
package com.dranerel.distribution.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

/**
 * 推广首页广告
 */
public class DistBeanHomeAd extends BaseResponse {
    public List<AdInfo> data;

    public static class AdInfo {
        public String imgUrl;
        public String actLink;
    }
}
