/*
 * Paged list of group-buy orders: data carries a startNum and a list of GrouponOrderItem entries,
 * and each level's toString concatenates its children's. Data and GrouponOrderItem are non-static
 * inner classes, so they are created only through an enclosing BeanGrouponOrder.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanGrouponOrder extends BaseResponse {

    public Data data;

    @Override
    public String toString() {
        return "BeanGrouponList{" +
                "data=" + data +
                '}';
    }

    /**
     * startNum is an int reading 0 when unset; toString prints list first, then startNum.
     */
    public class Data {
        public int startNum;
        public List<GrouponOrderItem> list;

        @Override
        public String toString() {
            return "Data{" +
                    "list=" + list +
                    ", startNum=" + startNum +
                    '}';
        }
    }

    /**
     * groupMember is a String here, and every field is quoted in toString, so a null field prints
     * as 'null'.
     */
    public class GrouponOrderItem {

        public String groupId;    //拼团类型编号
        public String groupImg;   //拼团图片
        public String groupPrice; //拼团价
        public String groupMember;    //当前拼团成员数量
        public String groupOpenId;    //拼团团号
        public String tittle;         //标题
        public String groupStatus;    //拼团状态 Y 拼团成功
        public String groupType;      //拼团类型 NG 新人团 OG 老人团 MG会员团'
        public String orderNo;

        @Override
        public String toString() {
            return "GrouponOrderItem{" +
                    "groupId='" + groupId + '\'' +
                    ", groupImg='" + groupImg + '\'' +
                    ", groupMember='" + groupMember + '\'' +
                    ", groupOpenId='" + groupOpenId + '\'' +
                    ", groupPrice='" + groupPrice + '\'' +
                    ", groupStatus='" + groupStatus + '\'' +
                    ", groupType='" + groupType + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", tittle='" + tittle + '\'' +
                    '}';
        }
    }
}
