/*
 * Response whose data carries three strings, groupId, groupType and itemCode, with no logic.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanCouponProInfo extends BaseResponse {
    public CouponProInfo data;

    public static class CouponProInfo {
        public String groupId;
        public String groupType;
        public String itemCode;
    }
}
