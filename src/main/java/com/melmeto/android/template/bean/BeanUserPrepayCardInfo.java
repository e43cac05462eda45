/*
 * A page of bound prepay cards with startNum and sumBalance, a BigDecimal total. Each card has a
 * code, a bind time and a status string.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

import java.math.BigDecimal;
import java.util.List;

public class BeanUserPrepayCardInfo extends BaseResponse {
    public Data data;

    public static class Data {
        public BigDecimal sumBalance;
        public int startNum;
        public List<PrepayCardItem> list;
    }

    public static class PrepayCardItem {
        public String cardCode;
        public String bindTime;
        /**
         * "valid" when usable.
         */
        public String status;
    }
}
