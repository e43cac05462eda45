/*
 * Describes one group-buy: data holds its price, image, required and current member counts,
 * status, remaining time and a list of GroupMemberList entries. Both nested types print themselves
 * field by field, so printing the bean prints the whole tree. Data is static, while
 * GroupMemberList is a non-static inner class tied to an enclosing BeanGrouponDetail.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanGrouponDetail extends BaseResponse {

    public Data data;

    /**
     * Concatenates Data.toString, so a missing data prints as data=null.
     */
    @Override
    public String toString() {
        return "BeanGrouponDetail{" +
                "data=" + data +
                '}';
    }

    public static class Data {
        public String groupId;    //拼团类型编号
        public String groupImg;   //拼团图片
        public String groupPrice; //拼团价
        /**
         * groupMember and groupNeedMember are ints and read 0 when never assigned, unlike the
         * String fields around them.
         */
        public int groupMember;    //当前拼团成员数量
        public List<GroupMemberList> groupMemberList;
        public int groupNeedMember;    //拼团人数要求
        public String tittle;         //标题
        public String tittleMsg;      //标题描述
        public String msg;            //任务描述
        public String groupStatus;    //拼团状态 Y 拼团成功
        public String groupType;      //拼团类型 NG 新人团 OG 老人团 MG会员团'
        public String groupOpenId;    //拼团团号
        public String itemCode;
        public String valiTime;       //拼团剩余时间 秒为单位
        public String isJoin;

        public String orderNo;

        /**
         * Wraps every value in single quotes, even the int counts, so groupMember 3 prints as
         * groupMember='3' and a null field as 'null'. tittleMsg and itemCode are not printed, and
         * the list is printed through each entry's own toString.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "groupId='" + groupId + '\'' +
                    ", groupImg='" + groupImg + '\'' +
                    ", groupMember='" + groupMember + '\'' +
                    ", groupMemberList=" + groupMemberList +
                    ", groupNeedMember='" + groupNeedMember + '\'' +
                    ", groupOpenId='" + groupOpenId + '\'' +
                    ", groupPrice='" + groupPrice + '\'' +
                    ", groupStatus='" + groupStatus + '\'' +
                    ", groupType='" + groupType + '\'' +
                    ", isJoin='" + isJoin + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", msg='" + msg + '\'' +
                    ", tittle='" + tittle + '\'' +
                    ", valiTime='" + valiTime + '\'' +
                    '}';
        }
    }

    /**
     * Non-static inner class, so each member entry holds a reference to an enclosing
     * BeanGrouponDetail and can only be created through one.
     */
    public class GroupMemberList {
        public String joinTime;  //参团时间
        public String nickName;  //用户昵称
        public String role;      //用户角色 M 团长 C 普通参团人员
        public String userId;    //用户编号
        public String userImg;   //用户头像

        /**
         * Prints all five fields in single quotes; a null field shows as 'null' inside the quotes.
         */
        @Override
        public String toString() {
            return "GroupMemberList{" +
                    "joinTime='" + joinTime + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", role='" + role + '\'' +
                    ", userId='" + userId + '\'' +
                    ", userImg='" + userImg + '\'' +
                    '}';
        }
    }
}
