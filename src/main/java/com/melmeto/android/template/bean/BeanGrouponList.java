/*
 * Paged group-buy listing: data carries a startNum and a list of GrouponListItem entries, and each
 * level's toString concatenates its children's, so printing the bean prints the whole tree. Data
 * and GrouponListItem are non-static inner classes, so instances exist only through an enclosing
 * BeanGrouponList.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanGrouponList extends BaseResponse {

    public Data data;

    /**
     * Delegates to Data.toString through concatenation; a missing data prints as data=null.
     */
    @Override
    public String toString() {
        return "BeanGrouponList{" +
                "data=" + data +
                '}';
    }

    public class Data {
        /**
         * startNum is an int and reads 0 when never assigned.
         */
        public int startNum;
        public List<GrouponListItem> list;

        /**
         * Prints list before startNum; a null list prints as list=null.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "list=" + list +
                    ", startNum=" + startNum +
                    '}';
        }
    }

    /**
     * Every field, including the prices and limitNum, is a String, so callers must parse any
     * number themselves.
     */
    public class GrouponListItem {
        public String endTime;
        public String groupDesc;
        public String groupId;
        public String groupImg;
        public String groupPrice;
        public String groupStatus;   //Y 有效
        public String groupType;
        public String groupValidTime;
        public String itemCode;     //商品编号
        public String limitNum;      //限购数量
        public String marketPrice;   //市场价
        public String originalPrice; //原价
        public String sequence;
        public String startTime;
        public String subtitle;      //标题描述
        public String title;         //拼团活动标题

        /**
         * Prints all sixteen fields, each inside single quotes, so a null value shows as 'null'
         * rather than being skipped.
         */
        @Override
        public String toString() {
            return "GrouponListItem{" +
                    "endTime='" + endTime + '\'' +
                    ", groupDesc='" + groupDesc + '\'' +
                    ", groupId='" + groupId + '\'' +
                    ", groupImg='" + groupImg + '\'' +
                    ", groupPrice='" + groupPrice + '\'' +
                    ", groupStatus='" + groupStatus + '\'' +
                    ", groupType='" + groupType + '\'' +
                    ", groupValidTime='" + groupValidTime + '\'' +
                    ", itemCode='" + itemCode + '\'' +
                    ", limitNum='" + limitNum + '\'' +
                    ", marketPrice='" + marketPrice + '\'' +
                    ", originalPrice='" + originalPrice + '\'' +
                    ", sequence='" + sequence + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
