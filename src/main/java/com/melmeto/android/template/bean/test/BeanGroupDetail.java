/*
 * Response for one group-buying offer, read by GrouponProductDetailActivity. The image, titles and
 * description fill the screen, groupId and itemCode feed judgeGroup and checkout, and
 * groupNeedMember fills the member text.
 */
package com.melmeto.android.template.bean.test;

import com.dranerel.lib.bean.BaseResponse;

public class BeanGroupDetail extends BaseResponse {
    public Data data;

    /** A group-buying offer; prices as text, like BeanGrouponList. */
    public static class Data {
        public String groupId;
        public String itemCode;
        public String title;
        public String subtitle;
        public String groupDesc;
        public String groupImg;
        public String groupPrice;
        public String originalPrice;
        public int groupNeedMember;
    }
}
