/*
 * The data is a list of pay types, each with a name, a type code, a tag logo and a default flag,
 * all as strings.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.util.List;

public class BeanOrderPayType extends BaseResponse {
    public List<OrderPayTypeInfo> data;

    public static class OrderPayTypeInfo {
        public String ptname;
        public String ptype;
        public String payTagLogo;
        /**
         * "1" marks the default pay type.
         */
        public String defaultpay;
    }
}
