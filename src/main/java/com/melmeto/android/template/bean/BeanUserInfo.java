/*
 * Profile fields under data, all strings, including birthday and sex; sex uses the letter codes
 * listed on that field.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanUserInfo extends BaseResponse {
    public Data data;

    public static class Data {
        public String uin;
        public String nickName;
        public String headImgUrl;
        public String email;
        public String phone;
        public String birthday;
        public String constellatory;
        /**
         * "M", "W" or "N" (secret).
         */
        public String sex;
    }
}
