/*
 * Response model whose data returns a mainId, a payNo and a totelPrice, all as strings.
 */
package com.melmeto.android.afudaojia.bean;

import com.dranerel.lib.bean.BaseResponse;

public class AffoBeanOrderCreate extends BaseResponse {
    public AffoOrderCreateInfo data;

    public static class AffoOrderCreateInfo {
        public String mainId;
        public String payNo;
        public String totelPrice;
    }
}
