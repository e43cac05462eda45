/*
 * Level page data: current and next level icons, a logo, an avatar, a progress percent, a score
 * and two privilege lists. levelPrivilege and nextLevelPrivilege share LevelPrivilegeItem, which
 * is a logo with three text fields. The maxLevel flag is text.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanUserLevelPrivilege extends BaseResponse {
    public Data data;

    public static class Data {
        /**
         * "Y" at the top level.
         */
        public String maxLevel;
        public String levelIcon;
        public String nextLevelIcon;
        public String levelLogo;
        public String headImgUrl;
        /**
         * Progress to the next level, 0 to 100.
         */
        public float percent;
        public String description;
        public int score;
        public List<LevelPrivilegeItem> levelPrivilege;
        public List<LevelPrivilegeItem> nextLevelPrivilege;
    }

    public static class LevelPrivilegeItem {
        public String logo;
        public String title;
        public String description;
        public String text;
    }
}
