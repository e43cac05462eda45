/*
 * Response model for a nested home-page layout. Data holds carousel strings and a list of HomeItem
 * sections, and each section holds its own list of HomeSubitem entries.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class AffoBeanHome extends BaseResponse {
    public Data data;

    public static class Data {
        public String[] carouselContent;
        public List<HomeItem> list;
    }

    public static class HomeItem {
        public String link;
        public String linkName;
        public String title;
        public String titleEn;
        public String sequence;
        public String styleCode;
        public String styleTitle;
        /**
         * pageStyleId is the only int here; sequence, margin and the other values are strings.
         */
        public int pageStyleId;
        public String margin;
        public String pprd;
        public List<HomeSubitem> list;
    }

    public static class HomeSubitem {
        public String activityId;  //活动id
        public String activityName; //活动名
        public String bannerImg;  //活动封面
        public String logoImg;  //活动布局小图标
        public String sequence;
        public String tabName;  // 用于制作tab 名称
        public String cid;
        public String imgUrl;
        public String categName;
        public String actLink;
    }
}
