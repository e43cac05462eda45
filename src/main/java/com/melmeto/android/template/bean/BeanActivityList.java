/*
 * Holds a paged three-level response: data carries startNum and a list of ActivityList groups, and
 * each group carries its own list of ActivityListItem entries. Any unassigned list or object stays
 * null, so readers check each level.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanActivityList extends BaseResponse {

    public Data data;

    public static class Data {
        /**
         * startNum is an int and reads 0 when never assigned.
         */
        public int startNum;
        public List<ActivityList> list;
    }

    public static class ActivityList {
        public String link;
        public String linkName;
        public String margin;
        /**
         * pageStyleId is the only int in the group and reads 0 when unset.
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
