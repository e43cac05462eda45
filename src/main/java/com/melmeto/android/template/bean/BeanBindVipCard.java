/*
 * Response whose data holds two Y/N flags, exposed as booleans through two accessors.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanBindVipCard extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public String isInfoFull; //会员卡资料是否完整 Y=完整 N=不完整
        public String isVip;      // 会员卡是否已经绑定 ,Y=已经绑定， N=未绑定
    }

    /**
     * Returns true only when data is present and isInfoFull is exactly "Y"; null data, "N",
     * lowercase "y" or a null field all give false.
     */
    public boolean isInfoFull() {
        return data == null ? false : "Y".equals(data.isInfoFull);
    }

    /**
     * Same rule as isInfoFull, applied to the isVip flag.
     */
    public boolean isVip() {
        return data == null ? false : "Y".equals(data.isVip);
    }
}
