/*
 * Response whose data, an Update, carries the change log, download link, version and two update
 * flags, all as Strings.
 */
package com.melmeto.android.template.bean;

import com.dranerel.lib.bean.BaseResponse;

public class BeanAppUpdate extends BaseResponse {

    public Update data;

    public static class Update {
        public String log;//更新日志
        public String linkUrl;//更新地址
        /**
         * version is kept as a String, so any ordering comparison is left to the caller.
         */
        public String version;
        public String updateSystem;//是否需要更新 y表示需要更新，n 表示不需要更新
        public String updateSystemForce;//是否强制更新
    }
}
