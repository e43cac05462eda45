/*
 * Holds a three-level response: data wraps a list of ActivityList groups, and each group carries
 * its own list of ActivityListItem entries. Readers walk data.list and then each group's list, and
 * any unassigned level stays null.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanActivityCartList extends BaseResponse {

    public Data data;

    public static class Data {
        public List<ActivityList> list;
    }

    public static class ActivityList {
        public String link;
        public String linkName;
        public String margin;
        /**
         * pageStyleId is an int, so it reads 0 when never assigned, while the String fields stay
         * null.
         */
        public int pageStyleId;
        public String sequence;
        public String styleCode;
        public String title;
        public List<ActivityListItem> list;
    }

    public static class ActivityListItem {
        public String cid;
        public String activityId;
        public String logoImg;
        //角标文字
        public String categName;
        public String bannerImg;
        //跳转链接
        public String actLink;
        public String activityName;
    }

}
