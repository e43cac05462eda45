/*
 * Response model listing payment method categories, each with a display name, a type code, a
 * default marker, tip text and an icon address.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 支付方式分类
 */
public class AffoBeanPayTypes extends BaseResponse {
    public static class AffoPayTypeInfo {
        public String ptname;           //类型名称
        public String ptype;            //类型码
        public String defaultpay;       //默认类型
        public String payTagTips;       //文案
        public String payTagLogo;       //图标Url
    }
    public ArrayList<AffoPayTypeInfo> data;
}
